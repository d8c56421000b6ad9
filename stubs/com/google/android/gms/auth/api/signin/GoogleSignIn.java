// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): reads the
// stand-in SignInHubActivity's result and remembers the last account signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    /**
     * Kept only in memory and set only by getSignedInAccountFromIntent; the real call reads the
     * stored sign-in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            // 8 = internal error (no answer at all)
            int status = data == null ? 8 : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, 8);
            return Tasks.forException(new ApiException(status));
        }
        lastAccount = new GoogleSignInAccount(idToken);
        return Tasks.forResult(lastAccount);
    }
}
