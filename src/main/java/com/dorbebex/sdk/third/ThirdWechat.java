/*
 * Starts WeChat authorization and turns the response into a ThirdLoginResult. The constructor
 * registers the app id with the WeChat API, and login sends a SendAuth request tagged with state.
 * onResp runs when a response is handed to this IWXAPIEventHandler; it checks the error code and
 * the state before returning the authorization code. login must run before onResp, since onResp
 * reports through the stored callback.
 */
package com.dorbebex.sdk.third;

import android.app.Activity;
import android.text.TextUtils;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.utils.HsUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ThirdWechat extends ThirdBase implements IWXAPIEventHandler {

    private IWXAPI mWechat;
    /**
     * Sent with every request and required back unchanged in onResp; a response carrying any other
     * state is rejected.
     */
    private final String state = "honor_sdk_wechat_login";
    private Callback<ThirdLoginResult> callback;

    ThirdWechat(Activity activity) {
        super(activity);
        String appId = HsConfig.getConfig().getWechatAppId();
        mWechat = WXAPIFactory.createWXAPI(activity, appId);
        mWechat.registerApp(appId);
    }

    public IWXAPI getIWXAPI() {
        return mWechat;
    }

    @Override
    public void login(final Activity activity, Callback<ThirdLoginResult> callback) {
        this.callback = callback;
        // Without the WeChat app installed no request is sent, and the failure message comes from
        // the SDK's string resource.
        if (!mWechat.isWXAppInstalled()) {
            ThirdLoginResult thirdLoginResult = new ThirdLoginResult();
            thirdLoginResult.setPlatform(getPlatform());
            thirdLoginResult.success(false);
            String message = (String) HsUtils.getIdParser(activity).get(R.string.honor_sdk_wechat_uninstall);
            thirdLoginResult.setMessage(message);
            callback.onFinish(thirdLoginResult);
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests user-info authorization instead of a silent base login.
        req.scope = "snsapi_userinfo";
        req.state = state;
        mWechat.sendReq(req);
    }

    /**
     * Incoming requests are ignored; only responses matter for login.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Assumes every response routed here is a SendAuth.Resp, the type that answers login's
        // request.
        SendAuth.Resp sendAuth = (SendAuth.Resp) baseResp;
        ThirdLoginResult result = new ThirdLoginResult();
        result.setPlatform(getPlatform());
        // Any errCode other than 0 is reported as a failure, with the SDK's errStr as the message.
        if (baseResp.errCode != 0) {
            result.success(false);
            result.setMessage(sendAuth.errStr);
            callback.onFinish(result);
            return;
        }
        if (!state.equals(sendAuth.state)) {
            result.success(false);
            result.setMessage("state mismatch");
            callback.onFinish(result);
            return;
        }
        // The authorization code returned by WeChat is what gets stored in the access-token field
        // below.
        String accessToken = sendAuth.code;
        // 授权码不写入日志
        HsUtils.getLogger().d("sendAuth.accessToken received=" + !TextUtils.isEmpty(accessToken));
        HsUtils.getLogger().d("sendAuth.url=" + sendAuth.url);
        HsUtils.getLogger().d("sendAuth.state=" + sendAuth.state);
        result.success(true);
        result.setAccessToken(accessToken);
        callback.onFinish(result);
    }

    @Override
    public int getPlatform() {
        return TYPE_THIRD_WECHAT;
    }
}
