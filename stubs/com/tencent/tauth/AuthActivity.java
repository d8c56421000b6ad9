// Stand-in for the QQ login screen (the QQ app's authorisation page): authorises the QQ user of
// this device (Settings.Secure.ANDROID_ID) at once, or cancels while cancel is set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class AuthActivity extends Activity {

    static final String EXTRA_RESPONSE = "response";

    /** Set by a test or the console: the user cancels the login. */
    public static boolean cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancel) {
            setResult(RESULT_CANCELED);
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String response = "{\"ret\":0,\"openid\":\"qq-" + device + "\",\"access_token\":\"qq-token-"
                    + device + "\",\"expires_in\":7776000}";
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE, response));
        }
        finish();
    }
}
