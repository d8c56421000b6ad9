/*
 * Sends the SDK's account and payment requests as asynchronous form POSTs and hands each parsed
 * response entity to a caller-supplied callback. Each method builds a ParameterMap, posts it to an
 * HsURL endpoint and handles the answer in an HsResponseHandler subclass. The login methods pass
 * HsUserInfo on whatever the outcome. Bind, unbind and payOrder send the session token from the
 * DataCache "user_info" entry; on code T999 they run refreshTokenLogin, store the refreshed user
 * and call themselves again. A logged-in user must therefore be cached before those three run.
 */
package com.dorbebex.sdk.servers;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.data.HsURL;
import com.dorbebex.sdk.entity.BindResult;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.LoginMobile;
import com.dorbebex.sdk.entity.OrderResult;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.impl.HsResponse;
import com.dorbebex.sdk.impl.HsResponseHandler;
import com.dorbebex.sdk.utils.HsHttpUtils;
import com.dorbebex.sdk.utils.HsUtils;

public class HttpService {

    /**
     * Asks the server which second step a mobile login needs. isCode is sent as "1" or "0".
     */
    public static void phoneVerify(final Activity activity, String phone, String areaCode, boolean isCode, final Callback<Boolean> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("mobile", phone);
        params.put("area", areaCode);
        params.put("is_code", isCode ? "1" : "0");
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_MOBILE.url(), params, new HsResponseHandler<LoginMobile>(activity) {
            @Override
            public void onFinish(HsResponse response, LoginMobile loginMobile) {
                // The callback gets true for a "code" next step and false for "password". It is
                // not called for any other value, on failure or when it is null. A failure only
                // shows the server message as a toast.
                if (response.success()) {
                    if (callback == null) return;
                    String next = loginMobile.getNext();
                    if ("code".equals(next)) callback.onFinish(true);
                    else if ("password".equals(next)) callback.onFinish(false);
                } else {
                    HsUtils.showToast(activity, response.getMessage());
                }
            }
        });
    }

    /**
     * Completes a mobile login with the SMS code. The callback receives the parsed HsUserInfo
     * whether or not the request succeeded. Callers read success from that object, and the
     * callback must not be null.
     */
    public static void phoneCodeLogin(final Activity activity, String phone, String areaCode, String code, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("mobile", phone);
        params.put("area", areaCode);
        params.put("code", code);
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_MOBILE_CODE.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Logs in with account name and password. The result is passed straight through like the other
     * login methods.
     */
    public static void passwordLogin(final Activity activity, String account, String password, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("username", account);
        params.put("password", password);
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_ACCOUNT.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Logs in with mobile number, area code and password rather than an SMS code.
     */
    public static void phonePasswordLogin(final Activity activity, String phone, String areaCode, String password, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("mobile", phone);
        params.put("area", areaCode);
        params.put("password", password);
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_MOBILE_PASSWORD.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Registers or logs in a guest. The fnreg flag is sent as "1" when fastReg is true and "0"
     * otherwise.
     */
    public static void touristLogin(final Activity activity, boolean fastReg, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("fnreg", fastReg ? "1" : "0");
        HsHttpUtils.getHttpClient().postAsync(HsURL.GUEST_REGISTER.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Posts to the device-login endpoint with no form parameters. Its handler is built without the
     * activity, unlike the other requests here.
     */
    public static void loginDevice(final Activity activity, final Callback<HsUserInfo> callback) {
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_DEVICE.url(), new HsResponseHandler<HsUserInfo>() {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Exchanges a refresh token for a new HsUserInfo. Bind, unbind and payOrder use it to recover
     * from a T999 response, and they check refreshed.success() before trusting the result.
     */
    public static void refreshTokenLogin(final Activity activity, String refreshToken, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("refresh_token", refreshToken);
        HsHttpUtils.getHttpClient().postAsync(HsURL.LOGIN_REFRESH_TOKEN.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * Platform.toString maps the numeric platform id to the partner name the server expects. The
     * third-party token goes in the "data" field.
     */
    public static void thirdLogin(final Activity activity, int platform, String accessToken, final Callback<HsUserInfo> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("partner", Platform.toString(platform));
        params.put("data", accessToken);
        HsHttpUtils.getHttpClient().postAsync(HsURL.THIRD_LOGIN.url(), params, new HsResponseHandler<HsUserInfo>(activity) {
            @Override
            public void onFinish(HsResponse response, HsUserInfo userInfo) {
                callback.onFinish(userInfo);
            }
        });
    }

    /**
     * The cached "user_info" is read before the request and dereferenced without a check, so a
     * user must already be logged in.
     */
    public static void unbind(final Activity activity, final String platform, final Callback<BindResult> callback) {
        final HsUserInfo cache = DataCache.getInstance().get("user_info");
        ParameterMap<String> params = new ParameterMap<>();
        params.put("partner", platform);
        params.put("access_token", cache.getAccessToken());
        HsHttpUtils.getHttpClient().postAsync(HsURL.UNBIND_ACCOUNT.url(), params, new HsResponseHandler<BindResult>(activity) {
            @Override
            public void onFinish(HsResponse response, BindResult result) {
                // T999: refresh the session with the refresh token, store it, then retry
                if ("T999".equals(response.getCode())) {
                    // The retry below calls unbind again, which reads DataCache afresh. The put
                    // must therefore come first, or the old access token would be sent again.
                    // Another T999 on the retry starts the same refresh cycle over.
                    refreshTokenLogin(activity, cache.getRefreshToken(), new Callback<HsUserInfo>() {
                        @Override
                        public void onFinish(HsUserInfo refreshed) {
                            if (refreshed.success()) {
                                DataCache.getInstance().put("user_info", refreshed);
                                LoginService.saveHistoryAccountInfo(activity, refreshed);
                                unbind(activity, platform, callback);
                            } else {
                                // If the refresh fails, the caller gets the BindResult from the
                                // original T999 response, not the refresh outcome.
                                callback.onFinish(result);
                            }
                        }
                    });
                } else {
                    callback.onFinish(result);
                }
            }
        });
    }

    /**
     * Links a third-party account to the current session. "data" carries the third-party token and
     * "access_token" carries the session token from the cache.
     */
    public static void bind(final Activity activity, final String platform, final String accessToken, final Callback<BindResult> callback) {
        final HsUserInfo cache = DataCache.getInstance().get("user_info");
        ParameterMap<String> params = new ParameterMap<>();
        params.put("partner", platform);
        params.put("data", accessToken);
        params.put("access_token", cache.getAccessToken());
        HsHttpUtils.getHttpClient().postAsync(HsURL.BIND_ACCOUNT.url(), params, new HsResponseHandler<BindResult>(activity) {
            @Override
            public void onFinish(HsResponse response, BindResult result) {
                // Same recovery as unbind: refresh, store the new user in the cache and account
                // history, then repeat bind with the same arguments so it picks up the new access
                // token.
                if ("T999".equals(response.getCode())) {
                    refreshTokenLogin(activity, cache.getRefreshToken(), new Callback<HsUserInfo>() {
                        @Override
                        public void onFinish(HsUserInfo refreshed) {
                            if (refreshed.success()) {
                                DataCache.getInstance().put("user_info", refreshed);
                                LoginService.saveHistoryAccountInfo(activity, refreshed);
                                bind(activity, platform, accessToken, callback);
                            } else {
                                // A failed refresh ends the flow with the result from the first
                                // response.
                                callback.onFinish(result);
                            }
                        }
                    });
                } else {
                    callback.onFinish(result);
                }
            }
        });
    }

    /**
     * Creates a payment order for the cached session. The parameters are rebuilt from orderInfo on
     * every call, so a retry after a token refresh sends the same order with the new token.
     */
    public static void payOrder(final Activity activity, final HsOrderInfo orderInfo, final Callback<OrderResult> callback) {
        final HsUserInfo cache = DataCache.getInstance().get("user_info");
        ParameterMap<String> params = new ParameterMap<>();
        params.put("access_token", cache.getAccessToken());
        params.put("server", orderInfo.getServerId());
        params.put("role", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        // Concatenating with "" turns the numeric price into a string for the form body, and a
        // null level into "null".
        params.put("level", "" + orderInfo.getRoleLevel());
        params.put("product_name", orderInfo.getGoodsName());
        params.put("product_id", orderInfo.getGoodsId());
        // Concatenating the price with "" gives its default string form. For example, an int 600
        // becomes "600".
        params.put("price", "" + orderInfo.getPrice());
        params.put("price_currency", orderInfo.getCurrency());
        params.put("note", orderInfo.getExtra());
        HsHttpUtils.getHttpClient().postAsync(HsURL.PAY_ORDER.url(), params, new HsResponseHandler<OrderResult>(activity) {
            @Override
            public void onFinish(HsResponse response, OrderResult order) {
                // T999 triggers a token refresh and a full repeat of payOrder. Any other code,
                // including success, goes straight to the callback with the parsed OrderResult.
                if ("T999".equals(response.getCode())) {
                    refreshTokenLogin(activity, cache.getRefreshToken(), new Callback<HsUserInfo>() {
                        @Override
                        public void onFinish(HsUserInfo refreshed) {
                            if (refreshed.success()) {
                                DataCache.getInstance().put("user_info", refreshed);
                                LoginService.saveHistoryAccountInfo(activity, refreshed);
                                payOrder(activity, orderInfo, callback);
                            } else {
                                // Refresh failure passes back the OrderResult parsed from the T999
                                // response.
                                callback.onFinish(order);
                            }
                        }
                    });
                } else {
                    callback.onFinish(order);
                }
            }
        });
    }

    /**
     * Reports a completed payment for an order. The payload goes in "data", and no access token is
     * sent or refreshed.
     */
    public static void payOrderNotify(Activity activity, String orderId, String base64, final Callback<PayResult> callback) {
        HsConfig config = HsConfig.getConfig();
        ParameterMap<String> params = new ParameterMap<>();
        params.put("data", base64);
        // The PAY_ORDER_NOTIFY template is filled positionally, config package id first and order
        // id second, so the argument order must match the template's placeholders.
        String url = String.format(HsURL.PAY_ORDER_NOTIFY.url(), config.getPkId(), orderId);
        HsHttpUtils.getHttpClient().postAsync(url, params, new HsResponseHandler<PayResult>(activity) {
            @Override
            public void onFinish(HsResponse response, PayResult result) {
                // The callback receives the PayResult unconditionally. Callers must check it
                // themselves and must not pass a null callback.
                callback.onFinish(result);
            }
        });
    }
}
