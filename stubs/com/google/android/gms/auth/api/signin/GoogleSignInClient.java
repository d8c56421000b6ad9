// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): the
// sign-in intent opens the stand-in SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    /**
     * The task returned here is already finished, unlike the real sign-out, which completes later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
