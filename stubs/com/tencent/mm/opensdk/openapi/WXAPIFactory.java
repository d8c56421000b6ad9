// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory) and for the
// WeChat app: a login request is answered at once for the WeChat user of this device
// (Settings.Secure.ANDROID_ID), or cancelled while cancel is set, by starting the app's
// <package>.wxapi.WXEntryActivity with the answer, as WeChat does.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /** Set by a test or the console: the user cancels the WeChat login. */
    public static boolean cancel;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here; the real check looks for WeChat on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    // Every other request fails here, unlike the SDK, which passes shares and
                    // other requests to WeChat.
                    return false;
                }
                String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                Intent intent = new Intent()
                        .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, cancel ? -2 : 0)
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!cancel) {
                    intent.putExtra(EXTRA_CODE, "weixin-" + device);
                }
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = resp.errCode == 0 ? null : "user cancel";
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.url = appId + "://oauth?code=" + resp.code + "&state=" + resp.state;
                // Only responses are built here; onReq is never called, unlike the SDK.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
