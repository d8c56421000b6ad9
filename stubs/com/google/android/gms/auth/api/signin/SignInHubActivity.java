// Stand-in for Google Sign-In's account picker screen (the sign-in intent's activity): signs in
// the account of this device (Settings.Secure.ANDROID_ID) at once, or cancels while cancel is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class SignInHubActivity extends Activity {

    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_STATUS = "status";

    /** Set by a test or the console: the user cancels the sign-in (status 12501). */
    public static boolean cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancel) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, 12501));
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, "google-" + device));
        }
        finish();
    }
}
