// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity): logs in the user
// of this device (Settings.Secure.ANDROID_ID) at once, or cancels while cancel is set.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "access_token";

    /** Set by a test or the console: the user cancels the login. */
    public static boolean cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancel) {
            setResult(RESULT_CANCELED);
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "facebook-" + device));
        }
        finish();
    }
}
