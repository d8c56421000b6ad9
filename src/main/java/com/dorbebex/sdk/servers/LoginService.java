/*
 * Runs the SDK's login flows and keeps the per-device list of past accounts. Each login variant
 * wraps its request in a completion callback, and the network call goes through HttpService. That
 * callback stores the result in DataCache under "user_info", may update the account history, and
 * then finishes the SDK activity. The game's registered callback is reached only through
 * loginFinish, which may first hand off to the main activity for an identity check or a message
 * box. History is a list in DataCache under "history_account_info", newest first, saved as JSON in
 * preferences and capped at five stored entries.
 */
package com.dorbebex.sdk.servers;

import android.app.Activity;
import android.content.Context;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.data.HsURL;
import com.dorbebex.sdk.entity.HistoryAccountInfo;
import com.dorbebex.sdk.entity.HsGameRoleInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.MessageBox;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.impl.HsResponse;
import com.dorbebex.sdk.impl.HsResponseHandler;
import com.dorbebex.sdk.third.IThird;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.ui.fragment.BaseFragment;
import com.dorbebex.sdk.ui.fragment.HonorFragmentManager;
import com.dorbebex.sdk.ui.fragment.mainland.LoginMainFragment;
import com.dorbebex.sdk.ui.fragment.mainland.PasswordLoginFragment;
import com.dorbebex.sdk.ui.fragment.oversea.OverseaThirdFragment;
import com.dorbebex.sdk.utils.HsHttpUtils;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginService {
    /**
     * Login-type tags passed to createLoginCallBack; the callback only branches on
     * TYPE_REFRESH_TOKEN, and the other values are passed along as tags.
     */
    public static final int TYPE_PHONE_CODE = 12;
    public static final int TYPE_PHONE_PASSWORD = 13;
    public static final int TYPE_REFRESH_TOKEN = 14;
    public static final int TYPE_PASSWORD = 15;
    public static final int TYPE_LOGIN_DEVICE = 16;
    public static final int TYPE_TOURIST = 11;
    public static final int TYPE_THIRD_QQ = 1;
    public static final int TYPE_THIRD_WECHAT = 2;
    public static final int TYPE_THIRD_GOOGLE = 3;
    public static final int TYPE_THIRD_FACEBOOK = 4;

    /**
     * Picks between showing a login screen and logging in silently from history; isSwitchAccount
     * only matters overseas when the SDK UI is off.
     */
    public static void login(final Activity activity, boolean isSwitchAccount) {
        int area = HsConfig.getConfig().getArea();
        boolean ui = HsConfig.getConfig().isUi();
        // Without the SDK UI overseas, a switch-account request goes straight to device login.
        // Otherwise the first saved third-party record of the newest history account is replayed.
        if (area == HsConfig.OVERSEA) {
            if (ui) {
                //国外版一键登录
                HonorFragmentManager.getInstance().add(new OverseaThirdFragment());
            } else {
                if (isSwitchAccount) {
                    loginDevice(activity);
                } else {
                    ArrayList<HistoryAccountInfo> historyAccountInfo = DataCache.getInstance().get("history_account_info");
                    if (historyAccountInfo.size() == 0) {
                        loginDevice(activity);
                        return;
                    }
                    HistoryAccountInfo accountInfo = historyAccountInfo.get(0);
                    ArrayList<ThirdLoginResult> thirdInfoList = accountInfo.getThirdInfo();
                    if (thirdInfoList.size() == 0) {
                        loginDevice(activity);
                        return;
                    }
                    // The replay uses isAutoLogin true, so if the server rejects the saved record,
                    // the callback falls back to an interactive third-party login on the same
                    // platform.
                    ThirdLoginResult thirdLoginResult = thirdInfoList.get(0);
                    Callback<HsUserInfo> callback = createLoginCallBack(activity, thirdLoginResult, false, true);
                    HttpService.thirdLogin(activity, thirdLoginResult.getPlatform(), thirdLoginResult.toString(), callback);
                }
            }
        } else {
            ArrayList<HistoryAccountInfo> historyAccountInfo = DataCache.getInstance().get("history_account_info");
            // Outside OVERSEA, having no history opens the manual login screen. Otherwise the
            // newest account, which is kept at index 0, logs in with its saved refresh token.
            if (historyAccountInfo == null || historyAccountInfo.size() == 0) {
                BaseFragment baseFragment = getMainFragment(false);
                HonorFragmentManager.getInstance().add(baseFragment);
            } else {
                HistoryAccountInfo accountInfo = historyAccountInfo.get(0);
                String refreshToken = accountInfo.getRefreshToken();
                refreshTokenLogin(activity, refreshToken);
            }
        }
    }

    /**
     * A publication-version config gets the password-only screen instead of the main login screen;
     * isShowThird is passed through as the back-button flag.
     */
    public static BaseFragment getMainFragment(boolean isShowThird) {
        BaseFragment baseFragment;
        if (HsConfig.getConfig().isPublicationVersion()) {
            baseFragment = new PasswordLoginFragment().isShowBack(isShowThird);
        } else {
            baseFragment = new LoginMainFragment().isShowBack(isShowThird);
        }
        return baseFragment;
    }

    /**
     * Callback for non-third-party logins. Only a refresh-token login that reached the server but
     * was refused triggers a fallback login without closing the activity; every other outcome is
     * cached and closes the activity.
     */
    private static Callback<HsUserInfo> createLoginCallBack(final Activity activity, final int type) {
        return new Callback<HsUserInfo>() {
            @Override
            public void onFinish(HsUserInfo result) {
                if (type == TYPE_REFRESH_TOKEN && result.isHttpSuccess() && !result.isLogicSuccess()) {
                    boolean isOverSea = HsConfig.getConfig().getArea() == HsConfig.OVERSEA;
                    if (isOverSea) {
                        loginDevice(activity);
                    } else {
                        BaseFragment mainFragment = getMainFragment(false);
                        HonorFragmentManager.getInstance().add(mainFragment);
                    }
                } else {
                    // If the request failed at the HTTP level and an earlier successful user is
                    // cached, that user is attached to the new result, so notifyLoginResult can
                    // see hasCache() and keep the float view.
                    HsUserInfo cacheUserInfo = DataCache.getInstance().get("user_info");
                    if (!result.isHttpSuccess() && cacheUserInfo != null && cacheUserInfo.success()) {
                        result.setCache(cacheUserInfo);
                    }
                    // Stored before saving history because the saving overloads and
                    // putThirdLoginInfo read the user from this cache key.
                    DataCache.getInstance().put("user_info", result);
                    if (result.success()) {
                        saveHistoryAccountInfo(activity, result);
                    }
                    // Runs for both success and failure once the result is cached.
                    HonorFragmentManager.getInstance().finishActivity(activity);
                }
            }
        };
    }

    /**
     * Callback for third-party logins. Failed auto-logins retry interactively through thirdLogin,
     * whose callback has isAutoLogin false, so that retry does not replay the saved record again.
     */
    private static Callback<HsUserInfo> createLoginCallBack(final Activity activity, final ThirdLoginResult thirdLoginResult, final boolean isSwitchAccount, final boolean isAutoLogin) {
        return new Callback<HsUserInfo>() {
            @Override
            public void onFinish(HsUserInfo result) {
                boolean loginFailed = !result.success();
                if (loginFailed) {
                    if (isAutoLogin) {
                        thirdLogin(activity, thirdLoginResult.getPlatform(), isSwitchAccount);
                        return;
                    }
                    // A "login3rd" code restarts the platform login in switch-account mode instead
                    // of reporting the failure.
                    if ("login3rd".equals(result.getCode())) {
                        thirdLogin(activity, thirdLoginResult.getPlatform(), true);
                        return;
                    }
                }
                HsUserInfo cacheUserInfo = DataCache.getInstance().get("user_info");
                if (!result.isHttpSuccess() && cacheUserInfo != null && cacheUserInfo.success()) {
                    result.setCache(cacheUserInfo);
                }
                DataCache.getInstance().put("user_info", result);
                if (result.success()) {
                    // putThirdLoginInfo reads "user_info", so it must run after the put above to
                    // record this record under the new user's uid.
                    putThirdLoginInfo(activity, thirdLoginResult);
                }
                HonorFragmentManager.getInstance().finishActivity(activity);
            }
        };
    }

    /**
     * 使用刷新Token登录
     *
     * @param refreshToken 之前返回的刷新Token
     */
    public static void refreshTokenLogin(Activity activity, String refreshToken) {
        // TYPE_REFRESH_TOKEN makes a refused token fall back to device login overseas or the login
        // screen elsewhere.
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_REFRESH_TOKEN);
        HttpService.refreshTokenLogin(activity, refreshToken, callback);
    }

    /**
     * 游戏登录
     */
    public static void passwordLogin(Activity activity, String userAccount, String userPassword) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_PASSWORD);
        HttpService.passwordLogin(activity, userAccount, userPassword, callback);
    }

    public static void phonePasswordLogin(Activity activity, String phone, String areaNum, String pwd) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_PHONE_PASSWORD);
        HttpService.phonePasswordLogin(activity, phone, areaNum, pwd, callback);
    }

    public static void phoneCodeLogin(Activity activity, String phone, String areaNum, String code) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_PHONE_CODE);
        HttpService.phoneCodeLogin(activity, phone, areaNum, code, callback);
    }

    /**
     * Same request as touristLogin(activity, true): always asks the server for a new tourist
     * account.
     */
    public static void startNewGame(Activity activity) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_TOURIST);
        HttpService.touristLogin(activity, true, callback);
    }

    public static void touristLogin(Activity activity, boolean isCreateNew) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_TOURIST);
        HttpService.touristLogin(activity, isCreateNew, callback);
    }

    public static void touristLogin(Activity activity) {
        touristLogin(activity, false);
    }

    /**
     * Plain login, not switch-account, on the given platform.
     */
    public static void thirdLogin(final Activity activity, final int platform) {
        thirdLogin(activity, platform, false);
    }

    public static void loginDevice(Activity activity) {
        Callback<HsUserInfo> callback = createLoginCallBack(activity, TYPE_LOGIN_DEVICE);
        HttpService.loginDevice(activity, callback);
    }

    /**
     * Gets a token from the platform SDK, then exchanges it with the server. If the factory has no
     * handler for the platform, device login runs instead and the details are sent as an error
     * log.
     */
    public static void thirdLogin(final Activity activity, final int platform, final boolean switchAccount) {
        IThird third = ThirdFactory.createThird(activity, platform);
        if (third == null) {
            loginDevice(activity);
            HsUtils.reportErrorLog(activity, HsUtils.getMessage(activity, "third == null\n" +
                    "platform:" + platform + "\n" +
                    "switchAccount:" + switchAccount));
        } else {
            // The platform result is sent to the server as its toString() form, and the same
            // ThirdLoginResult is later saved in the history.
            Callback<ThirdLoginResult> callback = new Callback<ThirdLoginResult>() {
                @Override
                public void onFinish(ThirdLoginResult result) {
                    if (result.success()) {
                        Callback<HsUserInfo> callback = createLoginCallBack(activity, result, switchAccount, false);
                        HttpService.thirdLogin(activity, platform, result.toString(), callback);
                    } else {
                        // A platform-side failure never reaches the server; a failed HsUserInfo
                        // carrying the platform's code and message is cached instead, with the
                        // previous successful user attached as in the other callbacks.
                        HsUserInfo userInfo = new HsUserInfo();
                        userInfo.setCode(result.getCode());
                        userInfo.setMessage(result.getMessage());
                        userInfo.success(false);
                        HsUserInfo cacheUserInfo = DataCache.getInstance().get("user_info");
                        if (cacheUserInfo != null && cacheUserInfo.success()) {
                            userInfo.setCache(cacheUserInfo);
                        }
                        DataCache.getInstance().put("user_info", userInfo);
                        HonorFragmentManager.getInstance().finishActivity(activity);
                    }
                }
            };
            // switchAccount chooses the platform's account-switch entry instead of its normal
            // login.
            if (switchAccount) {
                third.switchAccount(activity, callback);
            } else {
                third.login(activity, callback);
            }
        }
    }

    /**
     * Delivers a finished login to the game: chooses the registered callback, sets a localized
     * message on success and then either hands off to the main activity or notifies at once.
     */
    public static void loginFinish(final Activity activity, final HsUserInfo userInfo, final int action) {
        Callback callback;
        // The ACTION_SWITCH_ACCOUNT bit of action picks the switch-account callback. For example,
        // action 12 (8|4) uses callback_switch_account, but only an action of exactly
        // ACTION_SWITCH_ACCOUNT gets the switch-success message.
        if (HsSDK.ACTION_SWITCH_ACCOUNT == (action & HsSDK.ACTION_SWITCH_ACCOUNT)) {
            callback = DataCache.getInstance().get("callback_switch_account");
        } else {
            callback = DataCache.getInstance().get("callback_login");
        }

        // A missing callback is only logged. notifyLoginResult still runs and skips the null
        // callback.
        if (callback == null) {
            String extName = "\naction:" + action;
            HsUtils.reportErrorLog(activity, extName);
        }

        if (userInfo.success()) {
            // The "first_login" preference is cleared only on a successful login.
            HsUtils.putBoolean(activity, "first_login", false);
            String message = action == HsSDK.ACTION_SWITCH_ACCOUNT ? (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_switch_account_success) : (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_login_success);
            userInfo.setMessage(message);
            if (HsConfig.getConfig().isIdentify()) {
                boolean needIdentify = checkIdentify(userInfo);
                if (needIdentify) {
                    // The original action bits are kept under the added flag:
                    // ACTION_ALERT_IDENTIFY marks a pending identity check and
                    // ACTION_SHOW_MESSAGE_BOX a message box not yet shown. For example, action 4
                    // becomes 0x404. Both branches return before the callback runs, and failed
                    // logins skip them.
                    HsSDK.startHonorMainActivity(activity, HsSDK.ACTION_ALERT_IDENTIFY | action);
                    return;
                } else {
                    MessageBox messageBox = userInfo.getMessagebox();
                    if (messageBox != null && !messageBox.isShow()) {
                        HsSDK.startHonorMainActivity(activity, HsSDK.ACTION_SHOW_MESSAGE_BOX | action);
                        return;
                    }
                }
            }
        }
        notifyLoginResult(activity, userInfo, callback, action);
    }

    /**
     * Side effects run before the game callback. On failure the float view is hidden only if no
     * earlier session was attached as cache, so a network failure during re-login leaves the old
     * session's float view showing.
     */
    private static void notifyLoginResult(Activity activity, HsUserInfo userInfo, Callback<HsUserInfo> callback, int action) {
        if (userInfo.success()) {
            // Action 4 in area 2 also runs the pending-purchase check in PayService.
            if (action == 4 && HsConfig.getConfig().getArea() == 2) {
                PayService.checkGoogleConsume(activity);
            }
            HsSDK.showFloatView(activity);
            DataReportService.onLoginSuccess(activity, userInfo);
        } else {
            if (!userInfo.hasCache()) {
                HsSDK.hideFloatView();
            }
        }
        // A callback the game never registered was reported by loginFinish.
        if (callback != null) {
            callback.onFinish(userInfo);
        }
    }

    /**
     * 检测实名认证
     *
     * @return true 表示需要弹出实名认证
     */
    private static boolean checkIdentify(HsUserInfo userInfo) {
        // An adult value of FORCE_IDENTIFY means the identity dialog must be shown.
        if (HsConfig.getConfig().isIdentify() && userInfo.getAdult() == HsUserInfo.FORCE_IDENTIFY) {
            return true;
        }
        return false;
    }

    /**
     * Preference key under which the history list is saved as a JSON array.
     */
    public static final String K_HISTORY_ACCOUNT_INFO = "honor_sdk_history_account_info";

    /**
     * Always returns a list. On a JSONException the entries parsed so far are returned, which is
     * none if the saved string is not a JSON array.
     */
    public static ArrayList<HistoryAccountInfo> getHistoryAccountInfo(Context context) {
        ArrayList<HistoryAccountInfo> historyAccountInfo = new ArrayList<>();
        String jsonStr = HsUtils.getString(context, K_HISTORY_ACCOUNT_INFO);
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            JsonParser.parseJson(historyAccountInfo, HistoryAccountInfo.class, jsonArray);
        } catch (JSONException e) {
        }
        return historyAccountInfo;
    }


    /**
     * Saves the user now cached under "user_info" as the newest history entry.
     */
    public static void saveHistoryAccountInfo(Activity activity) {
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        saveHistoryAccountInfo(activity, userInfo);
    }


    public static void saveHistoryAccountInfo(Activity activity, HsUserInfo userInfo) {
        ArrayList<HistoryAccountInfo> historyAccountInfos = DataCache.getInstance().get("history_account_info");
        saveHistoryAccountInfo(activity, historyAccountInfos, userInfo);
    }

    /**
     * Does nothing when no user is cached. Otherwise it moves the current uid to the front of the
     * history and stores this platform record first among its third-party records.
     */
    public static void putThirdLoginInfo(Context context, ThirdLoginResult thirdLoginResult) {
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        if (userInfo == null) {
            return;
        }
        ArrayList<HistoryAccountInfo> historyAccountInfos = DataCache.getInstance().get("history_account_info");
        saveHistoryAccountInfo(context, historyAccountInfos, userInfo, thirdLoginResult);
    }

    /**
     * Deletes this platform's records from the current uid's history entry; does nothing when no
     * user is cached.
     */
    public static void removeThirdLoginInfo(Context context, int platform) {
        HsUserInfo userInfo = DataCache.getInstance().get("user_info");
        if (userInfo == null) {
            return;
        }
        ArrayList<HistoryAccountInfo> historyAccountInfos = DataCache.getInstance().get("history_account_info");
        saveHistoryAccountInfo(context, historyAccountInfos, userInfo, platform);
    }

    /**
     * The third-party record, when given, becomes the first item of the entry's record list; older
     * records are appended later by the merge.
     */
    private static HistoryAccountInfo createHistoryAccountInfo(HsUserInfo userInfo, ThirdLoginResult thirdLoginResult) {
        HistoryAccountInfo historyAccountInfo = new HistoryAccountInfo();
        historyAccountInfo.setNickName(userInfo.getNickname());
        historyAccountInfo.setRefreshToken(userInfo.getRefreshToken());
        historyAccountInfo.setUid(userInfo.getUid());
        if (thirdLoginResult != null) {
            historyAccountInfo.getThirdInfo().add(thirdLoginResult);
        }
        return historyAccountInfo;
    }

    /**
     * Writes the list exactly as given, without reordering or trimming to five.
     */
    public static void saveHistoryAccountInfo(Context context, ArrayList<HistoryAccountInfo> historyAccountInfos) {
        String jsonStr = JsonParser.toJsonString(historyAccountInfos);
        HsUtils.putString(context, K_HISTORY_ACCOUNT_INFO, jsonStr);
    }


    /**
     * Only the first entry whose uid matches is changed. The list is saved even when nothing
     * matched.
     */
    private static void saveHistoryAccountInfo(Context context, ArrayList<HistoryAccountInfo> historyAccountInfos, HsUserInfo userInfo, int platform) {
        String uid = userInfo.getUid();
        for (int i = 0; i < historyAccountInfos.size(); i++) {
            HistoryAccountInfo accountInfo = historyAccountInfos.get(i);
            if (uid.equals(accountInfo.getUid())) {
                ArrayList<ThirdLoginResult> thirdInfoList = accountInfo.getThirdInfo();
                for (int j = 0; j < thirdInfoList.size(); j++) {
                    ThirdLoginResult thirdLoginResult = thirdInfoList.get(j);
                    if (thirdLoginResult.getPlatform() == platform) {
                        thirdInfoList.remove(thirdLoginResult);
                        // Stepping j back after a removal keeps the next record, which shifted
                        // into slot j, from being skipped.
                        j--;
                    }
                }
                break;
            }
        }
        String jsonStr = JsonParser.toJsonString(historyAccountInfos);
        HsUtils.putString(context, K_HISTORY_ACCOUNT_INFO, jsonStr);
    }

    /**
     * Replaces the user's entry with a new one at the front. Example: list [A, B, C], user B with
     * records [p1, p2] logs in on p2, giving [B', A, C] where B' holds [new p2, p1].
     */
    private static void saveHistoryAccountInfo(Context context, ArrayList<HistoryAccountInfo> historyAccountInfos, HsUserInfo userInfo, ThirdLoginResult thirdLoginResult) {
        String uid = userInfo.getUid();
        HistoryAccountInfo historyAccountInfo = createHistoryAccountInfo(userInfo, thirdLoginResult);
        for (int i = 0; i < historyAccountInfos.size(); i++) {
            HistoryAccountInfo accountInfo = historyAccountInfos.get(i);
            if (uid.equals(accountInfo.getUid())) {
                // The loop breaks right after removing, so the shifted indices are never read.
                historyAccountInfos.remove(accountInfo);
                ArrayList<ThirdLoginResult> thirdInfoList = accountInfo.getThirdInfo();
                for (int j = 0; j < thirdInfoList.size(); j++) {
                    ThirdLoginResult result = thirdInfoList.get(j);
                    if (thirdLoginResult == null || result.getPlatform() != thirdLoginResult.getPlatform()) {
                        //保留其他三方平台的登录信息，避免被本次登录覆盖
                        historyAccountInfo.getThirdInfo().add(result);
                    }
                }
                break;
            }
        }
        // The in-memory list is changed in place, so the cached history at index 0 is also the
        // newest account.
        historyAccountInfos.add(0, historyAccountInfo);
        ArrayList<HistoryAccountInfo> historyAccountInfoList = historyAccountInfos;
        // Only the saved copy is cut to the first five entries; the list passed in can hold more
        // until the next read from preferences.
        if (historyAccountInfos.size() > 5) {
            historyAccountInfoList = new ArrayList<>(historyAccountInfos.subList(0, 5));
        }
        String jsonStr = JsonParser.toJsonString(historyAccountInfoList);
        HsUtils.putString(context, K_HISTORY_ACCOUNT_INFO, jsonStr);
    }

    /**
     * Passing no third-party record keeps every record of the old entry for this uid.
     */
    public static void saveHistoryAccountInfo(Context context, ArrayList<HistoryAccountInfo> historyAccountInfos, HsUserInfo userInfo) {
        saveHistoryAccountInfo(context, historyAccountInfos, userInfo, null);
    }

    /**
     * Requires a logged-in user, whose access token goes in the request; without one it only logs
     * and returns. The response is only logged, and gender is sent as its string form.
     */
    public static void uploadGameRoleInfo(Activity activity, HsGameRoleInfo gameRoleInfo) {
        ParameterMap<String> param = new ParameterMap<>();
        HsUserInfo userInfo = HsSDK.getUserInfo();
        if (userInfo == null){
            HsUtils.getLogger().d("uploadGameRoleInfo error:userInfo==null");
            return;
        }
        param.put("access_token", userInfo.getAccessToken());
        param.put("role", gameRoleInfo.getRoleId());
        param.put("name", gameRoleInfo.getRoleName());
        param.put("server", gameRoleInfo.getServerId());
        param.put("level", gameRoleInfo.getRoleLevel());
        param.put("vip", gameRoleInfo.getRoleVip());
        param.put("gender", gameRoleInfo.getGender() + "");
        param.put("profile", gameRoleInfo.getExtra());
        HsResponseHandler<Result> handler = new HsResponseHandler<Result>() {
            @Override
            public void onFinish(HsResponse response, Result result) {
                HsUtils.getLogger().d("uploadGameRoleInfo:" + result.toString());
            }
        };
        HsHttpUtils.getHttpClient().postAsync(HsURL.UPDATE_ROLE.url(), param, handler);
    }

}
