/*
 * Host activity for every SDK flow. It reads an int action from the launch intent, dealAction
 * turns it into pages pushed through HonorFragmentManager or into service calls, and notifyResult
 * in onDestroy reports one result built from DataCache entries. Actions combine as bits: a login
 * or switch-account bit selects the login report, while bind and unbind select the bind report.
 * Callbacks may rewrite mAction before destruction to steer that report, and
 * destroyActivityByUserCancel, set by the manager's finishActivity, turns it into a cancel.
 * Platform objects from ThirdFactory receive the new intents, activity results and the destroy.
 */
package com.dorbebex.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dorbebex.common.adapter.NotchScreenAdapter;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.data.HsURL;
import com.dorbebex.sdk.entity.BindResult;
import com.dorbebex.sdk.entity.Code;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.MessageBox;
import com.dorbebex.sdk.entity.OrderResult;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.entity.ThirdPayResult;
import com.dorbebex.sdk.servers.BindService;
import com.dorbebex.sdk.servers.HttpService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.servers.PayService;
import com.dorbebex.sdk.third.IThird;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.ui.fragment.mainland.HistoryAccountFragment;
import com.dorbebex.sdk.ui.fragment.mainland.MessageBoxFragment;
import com.dorbebex.sdk.ui.fragment.oversea.OverseaBindFragment;
import com.dorbebex.sdk.ui.fragment.oversea.OverseaThirdFragment;
import com.dorbebex.sdk.utils.HsUtils;

public class HonorMainActivity extends AppCompatActivity {
    public static final String ACTION = "action";
    public static final String KEY_FIRST_LOGIN = "first_login";

    /**
     * Pages read this through BaseFragment.getAction and notifyResult reads it too, so its final
     * value decides the report.
     */
    private int mAction;
    /**
     * Written by HonorFragmentManager.finishActivity(activity, true) and read in notifyResult.
     */
    public boolean destroyActivityByUserCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id(R.layout.honor_sdk_activity_main));
        // The check comes after setContentView. With the SDK uninitialised, the activity finishes
        // before the manager is bound, and onDestroy then logs an error instead of reporting.
        if (!HsSDK.isInit()) {
            finish();
            return;
        }
        // This must come before dealAction, since every page that is added goes into this
        // container.
        HonorFragmentManager.getInstance().init(getSupportFragmentManager(), id(R.id.honor_root));
        Intent intent = getIntent();
        // A missing extra reads as 0.
        mAction = intent.getIntExtra(ACTION, 0);
        dealAction(mAction);
        NotchScreenAdapter.getNotchScreenSize(this, new Callback<NotchScreenInfo>() {
            @Override
            public void onFinish(NotchScreenInfo notchScreenInfo) {
                Log.e("HonorMainActivity", "NotchScreenInfo:" + notchScreenInfo.toString());
            }
        });
        Utils.hideSystemUi(getWindow());
    }

    /**
     * Hiding the system bars is repeated on every focus change, not only at creation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.hideSystemUi(getWindow());
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Also re-entered from onNewIntent and from the tip callback, and it calls itself for combined
     * identify or message-box actions.
     */
    private void dealAction(int action) {
        switch (action) {
            case HsSDK.ACTION_LOGIN:
                // The first-login flag defaults to true when HsUtils has no stored value.
                boolean firstLogin = HsUtils.getBoolean(this, KEY_FIRST_LOGIN, true);
                LoginService.login(this, firstLogin);
                break;
            case HsSDK.ACTION_SWITCH_ACCOUNT:
                // The oversea area goes straight to the third-platform page. Other areas show the
                // history accounts with back hidden, so the system back key is ignored there.
                if (HsConfig.getConfig().getArea() == HsConfig.OVERSEA) {
                    HonorFragmentManager.getInstance().add(new OverseaThirdFragment());
                } else {
                    final HistoryAccountFragment historyAccountFragment = new HistoryAccountFragment();
                    historyAccountFragment.isShowBack(false);
                    HonorFragmentManager.getInstance().add(historyAccountFragment);
                }
                break;
            case HsSDK.ACTION_OPEN_FLOAT_VIEW:
                // Without cached user info the method returns and adds no page.
                HsUserInfo userInfo = DataCache.getInstance().get("user_info");
                if (userInfo == null) {
                    return;
                }
                // The user-center URL is filled with the getPkId value and the access token. The
                // page has no back button but can still be closed.
                String userCenterUrl = String.format(HsURL.USER_CENTER.url(), HsConfig.getConfig().getPkId(), userInfo.getAccessToken());
                WebViewFragment userCenterFragment = new WebViewFragment();
                userCenterFragment.isShowBack(false);
                userCenterFragment.setUrl(userCenterUrl);
                HonorFragmentManager.getInstance().add(userCenterFragment);
                break;
            case HsSDK.ACTION_ALERT_AGREEMENT: {
                HonorFragmentManager.getInstance().add(new UserAgreementFragment());
            }
            break;
            case HsSDK.ACTION_PAY:
                // The order must already be in DataCache under order_info when the activity
                // starts.
                final HsOrderInfo orderInfo = DataCache.getInstance().get("order_info");
                HttpService.payOrder(this, orderInfo, new Callback<OrderResult>() {
                    @Override
                    public void onFinish(OrderResult result) {
                        // The message box is pushed first, so a web pay page from orderFinish
                        // lands above it.
                        if (result.getMessagebox() != null) {
                            showMessageBox(result.getMessagebox());
                        }
                        orderFinish(result, orderInfo);
                    }
                });
                break;
            // mAction keeps the original value, so the identity page ends by reporting a login
            // result.
            case HsSDK.ACTION_ALERT_IDENTIFY | HsSDK.ACTION_LOGIN:
            case HsSDK.ACTION_ALERT_IDENTIFY | HsSDK.ACTION_SWITCH_ACCOUNT:
            case HsSDK.ACTION_ALERT_IDENTIFY | HsSDK.ACTION_START_NEW_GAME | HsSDK.ACTION_LOGIN:
                dealAction(HsSDK.ACTION_ALERT_IDENTIFY);
                break;
            // Both buttons are hidden and the back flag is off, so neither the close button nor
            // the system back key leaves this page.
            case HsSDK.ACTION_ALERT_IDENTIFY: {
                HsUserInfo info = DataCache.getInstance().get("user_info");
                if (info == null) {
                    return;
                }
                String identityUrl = String.format(HsURL.IDENTIFY.url(),
                        HsConfig.getConfig().getPkId(), info.getAccessToken());
                WebViewFragment identityFragment = new WebViewFragment();
                identityFragment.isShowBack(false);
                identityFragment.isShowClose(false);
                identityFragment.setUrl(identityUrl);
                HonorFragmentManager.getInstance().add(identityFragment);
            }
            break;
            // mAction is unchanged, so its login or switch bit sends the destroy report down the
            // login path.
            case HsSDK.ACTION_SHOW_MESSAGE_BOX | HsSDK.ACTION_LOGIN:
            case HsSDK.ACTION_SHOW_MESSAGE_BOX | HsSDK.ACTION_SWITCH_ACCOUNT:
            case HsSDK.ACTION_START_NEW_GAME | HsSDK.ACTION_SHOW_MESSAGE_BOX | HsSDK.ACTION_LOGIN:
                dealAction(HsSDK.ACTION_SHOW_MESSAGE_BOX);
                break;
            case HsSDK.ACTION_SHOW_MESSAGE_BOX:
                HsUserInfo messageUserInfo = DataCache.getInstance().get("user_info");
                // With no cached user info, nothing is added.
                if (messageUserInfo != null) {
                    showMessageBox(messageUserInfo.getMessagebox());
                }
                break;
            case HsSDK.ACTION_START_NEW_GAME:
                // Adds the login bit so notifyResult reports a login result.
                mAction = action | HsSDK.ACTION_LOGIN;
                LoginService.touristLogin(this, true);
                break;
            case HsSDK.ACTION_SWITCH_ACCOUNT_CANCEL:
                TipFragment cancelTipFragment = new TipFragment();
                cancelTipFragment.setTipType(TipFragment.TYPE_SWITCH_ACCOUNT_CANCEL, new Callback<Boolean>() {
                    @Override
                    public void onFinish(Boolean arg) {
                        // Whatever the tip returns, the flow ends as a user cancel reported under
                        // the switch-account action.
                        mAction = HsSDK.ACTION_SWITCH_ACCOUNT;
                        HonorFragmentManager.getInstance().finishActivity(HonorMainActivity.this, true);
                    }
                });
                HonorFragmentManager.getInstance().add(cancelTipFragment);
                break;
            case HsSDK.ACTION_SWITCH_ACCOUNT_IDENTIFY:
            case HsSDK.ACTION_SWITCH_ACCOUNT_BINDED:
                TipFragment tipFragment = new TipFragment();
                // On true, the tip is popped without finishing even if it was the last page, then
                // the switch-account flow runs on top. On false, the activity ends as a user
                // cancel. Either way mAction becomes the switch-account action for the login
                // report.
                int tipType = action == HsSDK.ACTION_SWITCH_ACCOUNT_BINDED
                        ? TipFragment.TYPE_SWITCH_ACCOUNT_BINDED : TipFragment.TYPE_SWITCH_ACCOUNT_IDENTIFY;
                tipFragment.setTipType(tipType, new Callback<Boolean>() {
                    @Override
                    public void onFinish(Boolean arg) {
                        mAction = HsSDK.ACTION_SWITCH_ACCOUNT;
                        if (!arg) {
                            HonorFragmentManager.getInstance().finishActivity(HonorMainActivity.this, true);
                        } else {
                            // Finishing is disabled, so the tip is popped only if a page lies
                            // below it. When it is the only page it stays, and the switch-account
                            // page is added on top.
                            HonorFragmentManager.getInstance().back(HonorMainActivity.this, true, false);
                            // Re-enters with the plain switch-account action, which opens the
                            // oversea third page or the history accounts.
                            dealAction(mAction);
                        }
                    }
                });
                HonorFragmentManager.getInstance().add(tipFragment);
                break;
            case HsSDK.ACTION_BIND://绑定账号
            case HsSDK.ACTION_UNBIND://解绑账号
                // Only the oversea area supports binding; any other area throws.
                if (HsConfig.getConfig().getArea() != HsConfig.OVERSEA) {
                    throw new RuntimeException("HsSDK bind error:" + HsConfig.getConfig().getArea() + " don't support unbind account");
                }
                // Bind and unbind open the same page, and mAction still tells them apart for the
                // report.
                HonorFragmentManager.getInstance().add(new OverseaBindFragment());
                break;
            // Unknown actions close the activity. They report nothing unless mAction has the login
            // or switch-account bit set.
            default:
                finish();
                break;
        }
    }

    /**
     * With back hidden, the system back key does nothing on the message box and only close leaves
     * it.
     */
    private void showMessageBox(MessageBox messageBox) {
        MessageBoxFragment messageBoxFragment = new MessageBoxFragment();
        messageBoxFragment.isShowBack(false);
        messageBoxFragment.setMessageBox(messageBox);
        HonorFragmentManager.getInstance().add(messageBoxFragment);
    }

    public int getAction() {
        return mAction;
    }

    /**
     * The pay callback comes from DataCache under callback_pay. A failed order, an unknown channel
     * or a failed Google payment each report a failed PayResult and finish without the cancel
     * flag.
     */
    private void orderFinish(final OrderResult orderResult, final HsOrderInfo orderInfo) {
        final Callback callback = DataCache.getInstance().get("callback_pay");
        if (orderResult.success()) {
            String channel = orderResult.getPayChannel();
            if ("web".equals(channel)) {
                // The web page keeps the activity open. Its cancel listener reports code -1 with
                // the page's message but does not finish the activity here.
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.isShowBack(false);
                webViewFragment.setOnPayCancelListener(new Callback<String>() {
                    @Override
                    public void onFinish(String arg) {
                        PayResult result = new PayResult();
                        result.success(false);
                        result.setCode("-1");
                        result.setMessage(arg);
                        callback.onFinish(result);
                    }
                });
                webViewFragment.setUrl(orderResult.getWebUrl());
                HonorFragmentManager.getInstance().add(webViewFragment);
            } else if ("google".equals(channel)) {
                // 调用支付
                IThird thirdService = ThirdFactory.createThird(this, Platform.GOOGLE);
                // A successful platform payment is handed to PayService.payOrderNotify along with
                // the callback, and only the failure branch finishes here.
                thirdService.pay(this, orderInfo, orderResult.getOrder(), new Callback<ThirdPayResult>() {
                    @Override
                    public void onFinish(ThirdPayResult result) {
                        // 支付完成，处理服务端通知
                        if (result.success()) {
                            PayService.payOrderNotify(HonorMainActivity.this, Platform.GOOGLE, result, callback);
                        } else {
                            PayResult payResult = new PayResult();
                            payResult.success(false);
                            payResult.setCode(result.getCode());
                            payResult.setMessage(result.getMessage());
                            callback.onFinish(payResult);
                            HonorFragmentManager.getInstance().finishActivity(HonorMainActivity.this, false);
                        }
                    }
                });
            } else {
                PayResult payResult = new PayResult();
                payResult.success(false);
                payResult.setCode(orderResult.getCode());
                // A missing channel shows as "no pay channel:null", since Java string
                // concatenation writes null as that text.
                payResult.setMessage("no pay channel:" + channel);
                callback.onFinish(payResult);
                HonorFragmentManager.getInstance().finishActivity(this, false);
            }
        } else {
            PayResult payResult = new PayResult();
            payResult.success(false);
            payResult.setCode(orderResult.getCode());
            payResult.setMessage(orderResult.getMessage());
            callback.onFinish(payResult);
            HonorFragmentManager.getInstance().finishActivity(this, false);
        }
    }

    /**
     * Resource ids go through the HsUtils id parser before use, as every layout and view id in
     * these pages does.
     */
    public int id(int id) {
        return HsUtils.getIdParser(this).id(id);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left to the fragment stack.
        HonorFragmentManager.getInstance().onBackPressed(this);
    }

    /**
     * Every intent is forwarded to the platforms first. A repeat of the current action is then
     * ignored, and a different one replaces mAction and adds its pages over the current stack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (!HsSDK.isInit()) {
            finish();
            return;
        }
        for (IThird third : ThirdFactory.getThirds()) {
            if (third == null) {
                continue;
            }
            third.onNewIntent(this, intent);
        }
        int action = intent.getIntExtra(ACTION, 0);
        // After this early return the old mAction remains, so a repeated launch neither
        // re-dispatches nor changes the report.
        if (action == mAction) {
            return;
        }
        mAction = action;
        dealAction(mAction);
    }

    /**
     * With the SDK uninitialised, an error log is written instead of a result report.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!HsSDK.isInit()) {
            HsUtils.reportErrorLog(this, HsUtils.getMessage(this, "HonorMainActivity:onDestroy"));
            return;
        }
        notifyResult();
    }

    /**
     * The platforms are told of the destroy before the result is built.
     */
    private void notifyResult() {
        for (IThird third : ThirdFactory.getThirds()) {
            if (third == null) {
                continue;
            }
            third.onDestroy(this);
        }
        // The login or switch-account bit means a login result is due. Otherwise only bind and
        // unbind report a bind result; actions such as pay, float view or agreement report
        // nothing here.
        if (((mAction & HsSDK.ACTION_LOGIN) != HsSDK.ACTION_LOGIN) &&
                ((mAction & HsSDK.ACTION_SWITCH_ACCOUNT) != HsSDK.ACTION_SWITCH_ACCOUNT)) {
            // The comparison is exact, so a bind value combined with other bits reports nothing.
            if (mAction == HsSDK.ACTION_BIND || mAction == HsSDK.ACTION_UNBIND) {
                // The cached result may carry an earlier one through getCache. On a user cancel,
                // the cached result itself is treated as the earlier one and a cancel result is
                // built in its place.
                BindResult result = DataCache.getInstance().get("bind_result");

                BindResult earlier = null;
                if (result != null) {
                    earlier = result.getCache();
                    if (destroyActivityByUserCancel) {
                        earlier = result;
                        result = null;
                    }
                }

                if (result == null) {
                    result = new BindResult();
                    result.success(false);
                    String tips = null;
                    if (mAction == HsSDK.ACTION_BIND) {
                        tips = (String) HsUtils.getIdParser(this).get(R.string.honor_sdk_bind_cancel);
                        // Bind and unbind both use Code.BIND_CANCEL, and only the message text
                        // differs.
                        result.setCode(Code.BIND_CANCEL);
                    } else {
                        tips = (String) HsUtils.getIdParser(this).get(R.string.honor_sdk_unbind_cancel);
                        result.setCode(Code.BIND_CANCEL);
                    }
                    result.setMessage(tips);
                    // Written first so a successful earlier result below can overwrite it in the
                    // cache, while result is still the one reported.
                    DataCache.getInstance().put("bind_result", result);
                }
                // result is not null here
                if (earlier != null) {
                    // Example: after a successful bind, the user leaves with the close button.
                    // earlier is that success and a BIND_CANCEL result is cached; the success then
                    // overwrites it in the cache, while the cancel is what bindFinish reports.
                    earlier.setCache(null);
                    if (earlier.success()) {
                        DataCache.getInstance().put("bind_result", earlier);
                    }
                }
                // The link is cleared so the reported result holds no chain to an earlier one.
                result.setCache(null);
                BindService.bindFinish(this, result, mAction);
            }

        } else {
            // Same steps as the bind branch, using user_info.
            HsUserInfo result = DataCache.getInstance().get("user_info");

            HsUserInfo earlier = null;
            if (result != null) {
                earlier = result.getCache();
                if (destroyActivityByUserCancel) {
                    earlier = result;
                    result = null;
                }
            }

            if (result == null) {
                // The cancel result uses Code.LOGIN_CANCEL and is cached under user_info before
                // the earlier one is considered.
                result = new HsUserInfo();
                result.setCode(Code.LOGIN_CANCEL);
                result.success(false);
                String tips = null;
                // Only an action of exactly ACTION_LOGIN gets the login-cancel text; every other
                // login-type action gets the switch-account text.
                if (mAction == HsSDK.ACTION_LOGIN) {
                    tips = (String) HsUtils.getIdParser(this).get(R.string.honor_sdk_login_cancel);
                } else {
                    tips = (String) HsUtils.getIdParser(this).get(R.string.honor_sdk_switch_account_cancel);
                }
                result.setMessage(tips);
                DataCache.getInstance().put("user_info", result);
            }
            // result is not null here
            if (earlier != null) {
                // A successful earlier login stays cached, and the reported result is marked with
                // setHasCache(true). A failed earlier login stays out of the cache.
                earlier.setCache(null);
                if (earlier.success()) {
                    DataCache.getInstance().put("user_info", earlier);
                    result.setHasCache(true);
                }
            }
            result.setCache(null);
            // mAction is passed on so that combined actions, such as start-new-game with login,
            // reach loginFinish unchanged.
            LoginService.loginFinish(this, result, mAction);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult","onActivityResult");
        // Every non-null platform receives each activity result.
        for (IThird third : ThirdFactory.getThirds()) {
            if (third == null) {
                continue;
            }
            third.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
