/*
 * Binds or unbinds a third-party account for the current user and records the outcome in
 * DataCache. Unbinding goes straight to HttpService, while binding first signs in through the
 * third-party SDK via switchAccount and then sends that result to HttpService. Both paths end in
 * the callback from createBindCallback, which stores the result under "bind_result", updates the
 * cached "user_info" and the locally stored third-party login, then finishes the activity.
 * bindFinish turns a result, or null, into a user-facing message and passes it to the callback
 * cached under "callback_bind".
 */
package com.dorbebex.sdk.servers;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.entity.BindResult;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.ui.fragment.HonorFragmentManager;
import com.dorbebex.sdk.utils.HsUtils;

public class BindService {

    /**
     * 绑定、解绑
     * @param bind true:已绑定，执行解绑；false:执行绑定
     */
    public static void bind(final Activity activity, final boolean bind, final int platform) {
        if(bind) {
            // Unbinding needs no third-party sign-in; only the platform is kept so the callback
            // can remove that platform's stored login.
            final ThirdLoginResult thirdInfo = new ThirdLoginResult();
            thirdInfo.setPlatform(platform);
            HttpService.unbind(activity, Platform.toString(platform), createBindCallback(activity, thirdInfo, bind));
        } else {
            ThirdFactory.createThird(activity, platform).switchAccount(activity, new Callback<ThirdLoginResult>() {
                @Override
                public void onFinish(ThirdLoginResult result) {
                    if(result.success()) {
                        HttpService.bind(activity, Platform.toString(platform), result.toString(),
                                createBindCallback(activity, result, bind));
                    } else {
                        // A failed third-party sign-in is stored as a failed bind result, with the
                        // third party's message, before the activity closes.
                        BindResult bindResult = new BindResult();
                        bindResult.success(false);
                        bindResult.setMessage(result.getMessage());
                        DataCache.getInstance().put("bind_result", bindResult);
                        HonorFragmentManager.getInstance().finishActivity(activity);
                    }
                }
            });
        }
    }

    public static Callback<BindResult> createBindCallback(final Activity activity, final ThirdLoginResult thirdInfo, final boolean bind) {
        return new Callback<BindResult>() {
            @Override
            public void onFinish(BindResult result) {
                BindResult rt = DataCache.getInstance().get("bind_result");
                // If the HTTP call failed but an earlier successful result is cached, that result
                // is attached to the new one through setCache before the new one replaces it in
                // the cache.
                if(!result.isHttpSuccess() && rt != null && rt.success()) {
                    result.setCache(rt);
                }
                DataCache.getInstance().put("bind_result", result);
                if (result.success()) {
                    HsUserInfo userInfo = DataCache.getInstance().get("user_info");
                    if (result.getRefreshToken() != null) {
                        userInfo.setRefreshToken(result.getRefreshToken());
                    }
                    userInfo.setNickname(result.getNickname());
                    userInfo.setBinded(result.getBinded());
                    // An empty bound list turns the user back into a guest; any remaining bound
                    // platform marks the user as bound.
                    if (result.getBinded().size() == 0) {
                        userInfo.setGuest(HsUserInfo.TYPE_GUEST);
                    } else {
                        userInfo.setGuest(HsUserInfo.TYPE_BIND);
                    }

                    // bind true means an unbind just succeeded, so the platform's stored login is
                    // removed; otherwise the newly bound login is stored.
                    if (bind) {
                        LoginService.removeThirdLoginInfo(activity, thirdInfo.getPlatform());
                    } else {
                        LoginService.putThirdLoginInfo(activity, thirdInfo);
                    }
                }
                HonorFragmentManager.getInstance().finishActivity(activity);
            }
        };
    }

    public static void bindFinish(Activity activity, BindResult result, int action) {
        // A null result is treated as a cancel, with the cancel message picked by whether the
        // action was a bind or an unbind.
        if (result == null) {
            result = new BindResult();
            result.success(false);
            result.setMessage(action == HsSDK.ACTION_BIND ? (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_bind_cancel) :
                    (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_unbind_cancel));
        }
        if (result.success()) {
            result.setMessage(action == HsSDK.ACTION_BIND ? (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_connect_success) :
                    (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_disconnect_success));
        }
        Callback<BindResult> cb = DataCache.getInstance().get("callback_bind");
        if (cb != null) {

            cb.onFinish(result);
        }

    }
}
