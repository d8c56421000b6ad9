/*
 * Static entry point a game uses for init, login, account switching, binding, payment and the
 * float view. Most calls store their callback or input in DataCache under fixed keys such as
 * callback_login or order_info, then open HonorMainActivity with an action code in the "action"
 * extra. init must run first: it clears the cache, sets up the helpers, chooses the config and
 * reports device activation, and login refuses to proceed until it has run. Login state is the
 * cached "user_info" entry, which checkLogin, isLogin and the lifecycle hooks read. Agreement and
 * identity results arrive only through onActivityResult.
 */
package com.dorbebex.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.android.trivialdrive.util.Inventory;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.callback.PermissionCallback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.data.HsURL;
import com.dorbebex.sdk.entity.BindResult;
import com.dorbebex.sdk.entity.HistoryAccountInfo;
import com.dorbebex.sdk.entity.HsGameRoleInfo;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.IdentifyInfo;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.servers.DataReportService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.third.ThirdGoogle;
import com.dorbebex.sdk.ui.fragment.HonorMainActivity;
import com.dorbebex.sdk.ui.fragment.WebViewFragment;
import com.dorbebex.sdk.ui.view.FloatViewNoPermission;
import com.dorbebex.sdk.utils.HsHttpUtils;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.ArrayList;

/**
 * Each action code is a distinct power of two, and each is sent alone as the intent's "action"
 * extra.
 */
public class HsSDK {

    /**
     * 请求码，确认协议
     */
    public static final int CODE_ALERT_AGREEMENT = 100;
    /**
     * 请求码检测身份
     */
    public static final int CODE_ALERT_IDENTIFY = 101;
    /**
     * 切换账号
     */
    public static final int ACTION_SWITCH_ACCOUNT = 8;
    /**
     * 登录
     */
    public static final int ACTION_LOGIN = 4;
    /**
     * 绑定
     */
    public static final int ACTION_BIND = 16;
    /**
     * 解除绑定
     */
    public static final int ACTION_UNBIND = 32;
    /**
     * 初始化
     */
    public static final int ACTION_INIT = 2;
    /**
     * 支付
     */
    public static final int ACTION_PAY = 64;
    /**
     * 退出
     */
    public static final int ACTION_EXIT = 128;
    /**
     * 打开浮标页面
     */
    public static final int ACTION_OPEN_FLOAT_VIEW = 256;
    /**
     * 弹出未确认协议的页面
     */
    public static final int ACTION_ALERT_AGREEMENT = 512;
    /**
     * 弹出确认身份的页面
     */
    public static final int ACTION_ALERT_IDENTIFY = 1024;
    /**
     * 显示消息框
     */
    public static final int ACTION_SHOW_MESSAGE_BOX = 2048;
    /**
     * 开始新游戏
     */
    public static final int ACTION_START_NEW_GAME = 4096;


    /**
     * 切换账号 取消
     */
    public static final int ACTION_SWITCH_ACCOUNT_CANCEL = 8192;


    /**
     * 切换账号 确认并切换用户
     */
    public static final int ACTION_SWITCH_ACCOUNT_IDENTIFY = 16384;


    /**
     * 切换账号 已经绑定过账号
     */
    public static final int ACTION_SWITCH_ACCOUNT_BINDED = 32768;

    /**
     * 浮标
     */
    private static FloatViewNoPermission floatViewNoPermission;

    /**
     * 是否已初始化
     */
    private static boolean init;

    /**
     * 缓存
     */
    public static final String KEY_ACCEPT_AGREEMENT = "accept_agreement";
    /**
     * DataCache key for the history account list, which is refreshed before the login, new game
     * and switch account screens open.
     */
    public static final String KEY_HISTORY_ACCOUNT_INFO = "history_account_info";


    /**
     * Only the latest agreement callback is kept, so a second alertAgreement before the result
     * arrives replaces the first.
     */
    private static Callback<Boolean> mAlertAgreementCallback;


    /**
     * Only one identity listener is kept, and a later registration replaces an earlier one.
     */
    public static Callback<IdentifyInfo> mIdentifyCallback;



    /**
     * 初始化，并注册设备
     */
    public static void init(final Activity activity, HsConfig config, Callback<Result> callback) {
        // Clearing first drops any earlier user_info and stored callbacks, so isLogin is false
        // after re-init until a new login.
        DataCache.getInstance().clearCache();
        DataReportService.onInit(activity.getApplicationContext());
        HsUtils.setContext(activity.getApplicationContext());
        HsUtils.getLogger().d("init");
        HsHttpUtils.init(activity);
        // After this, HsConfig.getConfig() in login, bind and queryInventory returns the passed
        // instance.
        if (config != HsConfig.getConfig()) {
            HsConfig.config = config;
        }
        // Built only for mainland configs and only once; after recycleFloatView clears it, the
        // next init builds a new one.
        if (floatViewNoPermission == null && config.getArea() == HsConfig.MAINLAND) {
            floatViewNoPermission = new FloatViewNoPermission();
            floatViewNoPermission.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HsSDK.startHonorMainActivity(activity, ACTION_OPEN_FLOAT_VIEW);
                }
            });
        }
        // Success is set and reported before activation runs, so activation problems never reach
        // the init callback.
        init = true;
        //返回是否初始化成功的结果给callback
        Result result = new Result();
        result.success(true);
        callback.onFinish(result);
        // Exceptions from reading device data during activation are printed and swallowed after
        // the callback has already fired.
        try {
            active(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报设备激活信息，必要时先申请读取手机状态的权限
     */
    private static void active(final Activity activity) {
        // On API 23 and above without the phone-state permission, it asks first and reports from
        // the callback whether or not the permission was granted. Otherwise it reports at once.
        if (!Utils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(activity, new PermissionCallback() {
                        @Override
                        public void onResult(boolean allowPermission, int requestCode, String permission, boolean cancel) {
                            active(activity, Utils.getIMEI(activity));
                        }
                    }, Manifest.permission.READ_PHONE_STATE
            );
        }else {
            active(activity, Utils.getIMEI(activity));
        }
    }

    /**
     * Collects device identifiers and posts them asynchronously; the response is not read here.
     */
    private static void active(Activity activity, String imei){
        String address = "";
        try {
            String mac = Utils.getMac(activity);
            if (mac != null) {
                // A MAC such as "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff"; a null MAC or a
                // read failure sends an empty string.
                address = mac.replace(":", "");
            }
        } catch (Exception e) {
            // MAC地址获取失败时上报空值
        }
        ParameterMap<String> parameters = new ParameterMap<>();
        parameters.put("imei", imei);
        parameters.put("imsi", Utils.getIMSI(activity));
        parameters.put("country", Utils.getCountry(activity));
        parameters.put("android_id", Utils.getAndroidId(activity));
        parameters.put("os", "android");
        parameters.put("ovc", Build.VERSION.RELEASE);
        parameters.put("model", Build.MODEL);
        parameters.put("brand", Build.MANUFACTURER);
        parameters.put("mac", address);
        HsHttpUtils.getHttpClient().postAsync(HsURL.ACTIVE.url(), parameters);
    }

    public static boolean isInit() {
        return init;
    }




    /**
     * 开始新游戏
     *
     * @param activity 当前Acitivity
     * @param callback 返回登录结果
     */
    public static void startNewGame(final Activity activity, Callback<HsUserInfo> callback) {
        // Unlike login, this checks neither init nor the agreement before opening the screen.
        DataCache.getInstance().put("callback_login", callback);
        refreshData(activity);
        startHonorMainActivity(activity, ACTION_START_NEW_GAME);
    }


    public static void alertAgreement(final Activity activity, Callback<Boolean> callback) {
        mAlertAgreementCallback = callback;
        startHonorMainActivity(activity, ACTION_ALERT_AGREEMENT, CODE_ALERT_AGREEMENT);
    }

    /**
     * 刷新历史账号缓存
     */
    private static void refreshData(final Activity activity) {
        // Read fresh on each call so the screen opened next shows the current history list.
        ArrayList<HistoryAccountInfo> infos = LoginService.getHistoryAccountInfo(activity);

        DataCache.getInstance().put(KEY_HISTORY_ACCOUNT_INFO, infos);
    }


    /**
     * 登录
     *
     * @param activity
     * @param callback
     * 接口回调，返回登录结果
     */
    public static void login(final Activity activity, final Callback<HsUserInfo> callback) {
        // Stored before the init check, so even a rejected call replaces the previously stored
        // login callback.
        DataCache.getInstance().put("callback_login", callback);
        if (!init) {
            HsUserInfo result = new HsUserInfo();
            result.setMessage((String) HsUtils.getIdParser(activity)
                    .get(R.string.honor_sdk_please_init));
            result.success(false);
            callback.onFinish(result);
            return;
        }
        refreshData(activity);
        // Acceptance is saved with putBoolean, so the user is asked only until they accept once. A
        // refusal is not saved, and the user is asked again on the next login.
        if (HsConfig.getConfig().isAlertAgreement()) {
            if (HsUtils.getBoolean(activity, HsSDK.KEY_ACCEPT_AGREEMENT, false)) {
                startHonorMainActivity(activity, ACTION_LOGIN);
            } else {
                alertAgreement(activity, new Callback<Boolean>() {
                    @Override
                    public void onFinish(Boolean event) {
                        if (event) {
                            HsUtils.putBoolean(activity, KEY_ACCEPT_AGREEMENT, true);
                            startHonorMainActivity(activity, ACTION_LOGIN);
                        } else {
                            HsUserInfo result = new HsUserInfo();
                            result.setMessage((String) HsUtils.getIdParser(activity)
                                    .get(R.string.honor_sdk_agreement_refused));
                            result.success(false);
                            callback.onFinish(result);
                        }
                    }
                });
            }
        } else {
            startHonorMainActivity(activity, ACTION_LOGIN);
        }
    }

    /**
     * 将切换账号回调存入DataCache
     *
     * @param callback
     */
    public static void registerSwitchAccountListener(Callback<HsUserInfo> callback) {
        DataCache.getInstance().put("callback_switch_account", callback);
    }



    /**
     * @param context context
     */
    public static String onApplicationCrash(Context context) {
        return HsUtils.getMessage(context, "honorsdk-crash");
    }



    public static void switchAccount(final Activity activity) {
        refreshData(activity);
        startHonorMainActivity(activity, ACTION_SWITCH_ACCOUNT);
    }

    /***
     * 切换账号，游客账号根据top选择不同的页面
     *
     * @param activity
     * @param top
     */
    public static void switchAccount(Activity activity, boolean top) {
        refreshData(activity);
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        // A guest goes to the cancel or identify page depending on top. Other users, and no user
        // at all, go to the bound page.
        if (userInfo != null && userInfo.getGuest() == HsUserInfo.TYPE_GUEST) {
            if (top) {
                startHonorMainActivity(activity, ACTION_SWITCH_ACCOUNT_CANCEL);
            } else {
                startHonorMainActivity(activity, ACTION_SWITCH_ACCOUNT_IDENTIFY);
            }
        } else {
            startHonorMainActivity(activity, ACTION_SWITCH_ACCOUNT_BINDED);
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param orderInfo
     * @param callback
     */
    public static void pay(final Activity activity, final HsOrderInfo orderInfo, final Callback<PayResult> callback) {
        // checkLogin has already sent the failure to the callback, so nothing is stored and no
        // screen opens.
        if (!checkLogin(activity, callback, new PayResult())) {
            return;
        }
        DataCache.getInstance().put("order_info", orderInfo);
        DataCache.getInstance().put("callback_pay", callback);
        startHonorMainActivity(activity, ACTION_PAY);
    }

    /**
     * 启动HonorMainActivity，并设置Action
     *
     * @param activity
     * @param action
     */
    public static void startHonorMainActivity(Activity activity, int action) {
        // Request code 0 matches neither CODE_ constant, so these screens never trigger the
        // agreement branch of onActivityResult.
        startHonorMainActivity(activity, action, 0);
    }


    public static void startHonorMainActivity(Activity activity, int action, int code) {
        Intent intent = new Intent(activity, HonorMainActivity.class);
        intent.putExtra("action", action);
        // CLEAR_TOP finishes any activities above an existing HonorMainActivity in the task, so
        // repeated calls don't stack screens on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 绑定
     *
     * @param activity
     * @param callback
     */
    public static void bind(Activity activity, Callback<BindResult> callback) {

        // Stored before the login check, as in unbind, so a failed call still replaces the stored
        // bind callback.
        DataCache.getInstance().put("callback_bind", callback);
        if (!checkLogin(activity, callback, new BindResult())) {
            return;
        }
        // Only oversea configs can bind; in any other area this throws to the caller, and only
        // after the login check has passed.
        if (HsConfig.OVERSEA != HsConfig.getConfig().getArea()) {
            throw new RuntimeException("HsSDK bind error:on't support bind account\n"
                    + HsUtils.getMessage(activity, ""));
        }
        startHonorMainActivity(activity, ACTION_BIND);
    }

    /**
     * On failure it fills the given result with the localized "please login" text, sends it, and
     * returns false so the caller stops. The raw Callback type lets one helper serve both pay and
     * bind callbacks.
     */
    private static boolean checkLogin(Activity activity, Callback callback, Result result) {
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        if (userInfo == null || !userInfo.success()) {
            result.success(false);
            result.setMessage((String) HsUtils.getIdParser(activity)
                    .get(R.string.honor_sdk_please_login));
            callback.onFinish(result);
            return false;
        }
        return true;
    }

    /**
     * 解绑
     *
     * @param activity
     * @param callback
     */
    public static void unbind(Activity activity, Callback<BindResult> callback) {
        DataCache.getInstance().put("callback_bind", callback);

        if (!checkLogin(activity, callback, new BindResult())) {
            return;
        }
        startHonorMainActivity(activity, ACTION_UNBIND);
    }

    /**
     * 显示浮标
     */
    public static void showFloatView(Activity activity) {
        // floatViewNoPermission is null for non-mainland configs and after recycleFloatView, and
        // then show and hide do nothing.
        if (floatViewNoPermission != null) {
            floatViewNoPermission.show(activity);
        }
    }

    /**
     * 隐藏浮标
     */
    public static void hideFloatView() {
        if (floatViewNoPermission != null) {
            floatViewNoPermission.hide();
        }
    }


    /**
     * 回收浮标
     */
    public static void recycleFloatView() {
        // Only drops the reference, without hiding the view first.
        floatViewNoPermission = null;
    }

    /**
     * 是否登录
     *
     * @return true 已经登录   false=未登录
     */
    public static boolean isLogin() {
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        return userInfo != null && userInfo.success();
    }

    /**
     * 退出游戏
     *
     * @param activity Activity
     */
    public static void exit(Activity activity) {
        // The cache is cleared before finishing, so getUserInfo returns null from here on.
        DataCache.getInstance().clearCache();
        activity.finish();
        DataReportService.onAppExit(activity);
    }


    /**
     * 上传游戏角色信息
     *
     * @param activity Activity
     * @param info     上传Object
     */
    public static void uploadGameRoleInfo(Activity activity, HsGameRoleInfo info) {
        // The same role info goes both to the login service and to data reporting.
        LoginService.uploadGameRoleInfo(activity, info);
        DataReportService.uploadGameRoleInfo(activity, info);
    }

    /**
     * @param activity Activity
     */
    public static void onCreate(Activity activity) {
    }


    /**
     * @param application context
     */
    public static void onApplicationCreate(Application application) {
        // Sets the application as the HsUtils context; init later sets the activity's application
        // context.
        DataReportService.onApplicationCreate(application);
        HsUtils.setContext(application);
    }


    public static void onStop(Activity activity) {
        hideFloatView();
    }


    public static void onResume(Activity activity) {
        // The float view is shown only while a successful user_info is cached.
        if (isLogin()) {
            showFloatView(activity);
        }
    }


    public static void onNewIntent(Activity activity, Intent intent) {

    }


    public static void onDestroy(Activity activity) {
        recycleFloatView();
    }




    /**
     * 处理协议确认和实名认证的页面结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity,
                                        int requestCode,
                                        int resultCode,
                                        Intent data) {
        if (requestCode == CODE_ALERT_AGREEMENT) {
            // Without result data no callback fires at all, including the login callback waiting
            // on the agreement.
            if (data == null) {
                return;
            }
            // A missing extra counts as a refusal.
            boolean accept = data.getBooleanExtra(KEY_ACCEPT_AGREEMENT, false);
            if (mAlertAgreementCallback != null) {
                mAlertAgreementCallback.onFinish(accept);
            }
        }

        // The identity result is matched by resultCode RESULT_CODE_IDENTIFY, whatever the
        // requestCode. It reports the cached user's adult flag, and nothing if there is no user.
        if (WebViewFragment.RESULT_CODE_IDENTIFY == resultCode) {
            if (mIdentifyCallback != null) {
                HsUserInfo user = DataCache.getInstance().get("user_info");
                if (user != null) {
                    IdentifyInfo info = new IdentifyInfo();
                    info.setIdentify(user.getAdult());
                    mIdentifyCallback.onFinish(info);
                }
            }
        }
    }

    public static void queryInventory(final Activity activity,
                                      ArrayList skuList,
                                      Callback<Inventory> callback) {
        // Outside oversea configs the callback gets null at once, just as a failed query does, so
        // a null result doesn't tell the two cases apart.
        if (HsConfig.getConfig().getArea() != HsConfig.OVERSEA) {
            callback.onFinish(null);
            return;
        }
        // The cast depends on the factory returning a ThirdGoogle for Platform.GOOGLE; any other
        // type throws ClassCastException.
        ThirdGoogle pay = (ThirdGoogle) ThirdFactory.createThird(activity, Platform.GOOGLE);
        pay.queryInventory(skuList, new Callback<ThirdGoogle.QueryInventoryResult>() {
            @Override
            public void onFinish(ThirdGoogle.QueryInventoryResult event) {
                if (event.success) {
                    callback.onFinish(event.inventory);
                } else {
                    callback.onFinish(null);
                }
            }
        });
    }

    public static void alertIdentify(Activity activity) {
        // onActivityResult matches the identity result by resultCode, not by this request code.
        startHonorMainActivity(activity, ACTION_ALERT_IDENTIFY, CODE_ALERT_IDENTIFY);
    }


    public static void registerIdentifyListener(Activity activity, Callback<IdentifyInfo> callback) {
        mIdentifyCallback = callback;
    }


    public static HsUserInfo getUserInfo() {
        // Null before login, and after init or exit has cleared the cache.
        return DataCache.getInstance().get("user_info");
    }
}
