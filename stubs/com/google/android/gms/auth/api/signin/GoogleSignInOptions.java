// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions): the
// stand-in always gives an ID token, so the requests need no state.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Unlike the library, these methods ignore their arguments, and build() keeps no requested
         * settings.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
