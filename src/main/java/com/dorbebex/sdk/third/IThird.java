package com.dorbebex.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.entity.ThirdPayResult;

/**
 * Interface definition for the third party platform login, payment, and other operations.
 *
 * This interface defines the standard operations for integrating third party services
 * such as WeChat, QQ, Google, Facebook, and Alipay.
 *
 */
public interface IThird {

    /**
     * Third party platform type - QQ platform
     */
    int TYPE_THIRD_QQ = 1;

    /**
     * Third party platform type - WeChat platform
     */
    int TYPE_THIRD_WECHAT = 2;

    /**
     * Third party platform type - Google platform
     */
    int TYPE_THIRD_GOOGLE = 3;

    /**
     * Third party platform type - Facebook platform
     */
    int TYPE_THIRD_FACEBOOK = 4;

    /**
     * Third party platform type - Alipay platform
     */
    int TYPE_THIRD_ALIPAY = 5;

    /**
     * Get the third party platform type
     * @return platform type
     */
    int getPlatform();

    /**
     * Perform third party platform login
     * @param activity Host Activity
     * @param callback Login result callback
     */
    void login(Activity activity, Callback<ThirdLoginResult> callback);

    /**
     * Switch account login third party platform
     * @param activity Host Activity
     * @param callback Login result callback
     */
    void switchAccount(Activity activity, Callback<ThirdLoginResult> callback);

    /**
     * Pay operation of third party platform
     * @param activity Host Activity
     * @param orderInfo order information
     * @param partner additional payment argument
     * @param callback Payment result callback
     */
    void pay(Activity activity, HsOrderInfo orderInfo, String partner, Callback<ThirdPayResult> callback);

    /**
     * Activity result callback forwarding.
     * Processes the result returned by the launched activity related to third party platform.
     *
     * @param activity Host Activity
     * @param requestCode original request code
     * @param resultCode result code
     * @param data data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Clean up resources
     * @param activity Host Activity
     */
    void onDestroy(Activity activity);

    /**
     * New Intent callback processing
     * @param activity Host Activity
     * @param intent New Intent Object
     */
    void onNewIntent(Activity activity, Intent intent);
}
