package com.dorbebex.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.Code;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.Arrays;

/**
 * Implementation of Facebook authentication platform.
 *
 * This class handles login operations using Facebook SDK through Facebook's callback
 * mechanism and provides the user access token in the login result.
 *
 */
public class ThirdFaceBook extends ThirdBase {

    /**
     * Facebook callback manager that handles all Facebook-specific callback responses.
     * Manages the Facebook SDK's communication with the application.
     */
    private CallbackManager callbackManager;

    /**
     * Constructor initializing the Facebook SDK with the application ID from configuration.
     *
     * @param activity Host activity
     */
    public ThirdFaceBook(Activity activity) {
        super(activity);
        // One manager per instance; callbacks registered against it only fire when
        // onActivityResult forwards results into it.
        callbackManager = CallbackManager.Factory.create();
        // The application id comes from HsConfig and is set before activateApp below.
        FacebookSdk.setApplicationId(HsConfig.getConfig().getFacebookAppId());
        AppEventsLogger.activateApp(activity.getApplication());
    }

    /**
     * Performs Facebook authentication login.
     * Checks for an existing valid access token; if not found or expired, initiates a new login flow.
     *
     * @param activity Host activity
     * @param callback Login result callback
     */
    @Override
    public void login(Activity activity, Callback<ThirdLoginResult> callback) {
        super.login(activity, callback);

        // Check if there is already a valid access token
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired falls through to a fresh login instead of being
        // returned.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (isLoggedIn) {
            // User already logged in, return the existing access token
            ThirdLoginResult loginResult = new ThirdLoginResult();
            loginResult.setPlatform(getPlatform());
            loginResult.success(true);
            loginResult.setAccessToken(accessToken.getToken());
            // On this path the callback runs synchronously, before login() returns.
            callback.onFinish(loginResult);
        } else {
            // User not logged in, initiate login flow
            registerLoginCallback(activity, callback);
            // The result comes back through the host's onActivityResult and is only delivered if
            // it reaches callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Registers callback for Facebook login operations.
     * Configures handlers for successful login, user cancellation, and errors.
     *
     * @param activity Activity that triggered the login
     * @param callback Callback to invoke with the login result
     */
    private void registerLoginCallback(Activity activity, Callback<ThirdLoginResult> callback) {
        // One result object shared by the three branches below, with the platform set before any
        // branch runs.
        final ThirdLoginResult loginResult = new ThirdLoginResult();
        loginResult.setPlatform(getPlatform());

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult facebookResult) {
                String token = facebookResult.getAccessToken().getToken();
                loginResult.success(true);
                loginResult.setAccessToken(token);
                callback.onFinish(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancel gets its own code, LOGIN_FACEBOOK_CANCEL, so callers can tell it apart
                // from an SDK error.
                String message = activity.getString(
                        HsUtils.getIdParser(activity).id(R.string.honor_sdk_facebook_login_cancel));
                loginResult.success(false);
                loginResult.setMessage(message);
                loginResult.setCode(Code.LOGIN_FACEBOOK_CANCEL);
                callback.onFinish(loginResult);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                loginResult.success(false);
                // The message may be null when the exception carries none; the code is always set.
                loginResult.setMessage(exception.getMessage());
                loginResult.setCode(Code.LOGIN_FACEBOOK_ERROR);
                callback.onFinish(loginResult);
            }
        });
    }

    /**
     * Switches Facebook account.
     * Logs out of Facebook and initiates a new login flow.
     *
     * @param activity Host activity
     * @param callback Login result callback
     */
    @Override
    public void switchAccount(Activity activity, Callback<ThirdLoginResult> callback) {
        super.switchAccount(activity, callback);

        // Log out of Facebook and start a new login flow
        LoginManager.getInstance().logOut();
        // logOut above clears the current access token, so there is no shortcut here: the user
        // always goes through the Facebook login flow.
        registerLoginCallback(activity, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Activity result callback forwarding.
     * Routes Facebook SDK-related results to the Facebook callback manager for processing.
     *
     * @param activity Host activity .
     * @param requestCode original request code .
     * @param resultCode result code .
     * @param data data .
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The host must route its activity results here, or none of the callbacks from
        // registerLoginCallback fire.
        super.onActivityResult(activity, requestCode, resultCode, data);

        // Facebook SDK handles the activity result
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gets the platform identifier for Facebook.
     *
     * @return platform identifier
     */
    @Override
    public int getPlatform() {
        return TYPE_THIRD_FACEBOOK;
    }
}
