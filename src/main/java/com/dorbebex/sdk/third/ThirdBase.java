package com.dorbebex.sdk.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.entity.ThirdPayResult;

/**
 * Abstract base class for third party platform implementations.
 *
 * It tracks the current active platform and provides base implementations for login and payment
 * operations that subclasses should extend.
 *
 */
public abstract class ThirdBase implements IThird {

    /**
     * Application context for platform operations.
     */
    protected Context mContext;

    /**
     * Identifier of the currently active third party platform.
     * Used to track which platform is currently in use for operations.
     */
    static int currentPlatform;

    /**
     * Constructor that initializes the base platform implementation.
     *
     * @param activity Host activity
     */
    ThirdBase(Activity activity) {
        // Keeps the application context, not the activity, so instances cached by ThirdFactory do
        // not hold a host activity after it is destroyed.
        this.mContext = activity.getApplicationContext();
        // currentPlatform is static and shared by every instance, so creating an instance already
        // marks it current. This calls the subclass override before subclass fields are set, so
        // getPlatform() must not depend on them.
        currentPlatform = getPlatform();
    }

    /**
     * Performs third party platform login.
     * Updates the current platform identifier.
     *
     * @param activity Host activity
     * @param callback Login result callback
     */
    @Override
    public void login(Activity activity, Callback<ThirdLoginResult> callback) {
        // The Facebook and Google overrides call super first; this is how getCurrentPlatform()
        // follows the platform most recently asked to log in. The QQ and WeChat overrides don't.
        currentPlatform = getPlatform();
    }

    /**
     * Switches account for third party platform login.
     * Updates the current platform identifier.
     *
     * @param activity Host activity
     * @param callback Login result callback
     */
    @Override
    public void switchAccount(Activity activity, Callback<ThirdLoginResult> callback) {
        currentPlatform = getPlatform();
    }

    /**
     * Performs third party platform payment operation.
     * Updates the current platform identifier.
     *
     * @param activity Host activity
     * @param hsOrderInfo order information
     * @param checkSumJson additional payment argument
     * @param callback Payment result callback
     */
    @Override
    public void pay(Activity activity, HsOrderInfo hsOrderInfo, String checkSumJson, Callback<ThirdPayResult> callback) {
        // Payment also moves currentPlatform, so it names the last platform used for any of these
        // operations.
        currentPlatform = getPlatform();
    }

    /**
     * Gets the platform identifier of the currently active platform.
     *
     * @return the platform identifier of the currently active platform
     */
    public static int getCurrentPlatform() {
        // Returns 0, which is none of the TYPE_THIRD_ values, until some instance has been
        // constructed.
        return currentPlatform;
    }

    /**
     * Gets the platform identifier.
     * Subclasses must implement this method to return their specific platform type.
     *
     * @return platform identifier
     */
    @Override
    public abstract int getPlatform();

    /**
     * Activity result callback forwarding.
     * Processes the result returned by the launched activity related to third party platform.
     *
     * @param activity Host activity .
     * @param requestCode original request code .
     * @param resultCode result code .
     * @param data data .
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cleans up resources.
     *
     * @param activity Host activity .
     */
    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * New Intent callback processing.
     *
     * @param activity Host activity .
     * @param intent New Intent Object .
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

}
