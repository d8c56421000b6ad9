// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): login opens the stand-in
// AuthActivity for a result; onActivityResultData turns it into the listener's answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** The QQ SDK's login request code. */
    public static final int REQUEST_LOGIN = 11101;

    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored here, unlike the SDK, which keeps them for its requests.
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String json = data == null ? null : data.getStringExtra(AuthActivity.EXTRA_RESPONSE);
        if (resultCode == Activity.RESULT_CANCELED || json == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(json));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
        }
        return true;
    }
}
