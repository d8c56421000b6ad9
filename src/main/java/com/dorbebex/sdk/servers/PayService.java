/*
 * Confirms third-party purchases with the server and finishes them. payOrderNotify sends the
 * platform name and the purchase result through HttpService inside an HttpRetryService loop. For
 * platform 3 it consumes the purchase when the server answers "consume", and it stops once the
 * server says so or the retries are used up. checkGoogleConsume only acts in area 2: it asks the
 * ThirdGoogle handler for unconsumed purchases and sends each successful one through the same path
 * with no callback.
 */
package com.dorbebex.sdk.servers;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.HttpRetryService;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.entity.ThirdPayResult;
import com.dorbebex.sdk.third.IThird;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.third.ThirdGoogle;
import com.dorbebex.sdk.ui.fragment.HonorFragmentManager;

/**
 * 支付
 */

public class PayService {

    public static void payOrderNotify(final Activity activity, final int platform, final ThirdPayResult thirdPayResult, final Callback<PayResult> callback) {
        // Each attempt reruns this body and sends a new notify request. retry.retry() asks for
        // another attempt, and retry.isFinish() reports that no attempts are left.
        HttpRetryService.retry(3, 10000, new Callback<HttpRetryService.Retry>() {
            @Override
            public void onFinish(final HttpRetryService.Retry retry) {
                String platformStr = Platform.toString(platform);
                String thirdResultStr = thirdPayResult.toString();
                Callback<PayResult> callbackTmp = new Callback<PayResult>() {
                    @Override
                    public void onFinish(PayResult result) {
                        // This callback only acts on platform 3 results; for other platforms it
                        // neither calls callback nor finishes the activity.
                        if (platform == 3) {
                            if ("consume".equals(result.getNext())) {
                                ThirdGoogle third = (ThirdGoogle) ThirdFactory.createThird(activity, 3);
                                third.consumeAsync(thirdPayResult.getPurchase());
                            }
                            // Consumption happens before the callback, so the caller hears of a
                            // "consume" answer only after consumeAsync has been started.
                            if ("consume".equals(result.getNext()) || retry.isFinish()) {
                                //服务器说订单已经消耗 或者重试次数到了 直接返回
                                if (callback != null) {
                                    callback.onFinish(result);
                                }
                                HonorFragmentManager.getInstance().finishActivity(activity, false);
                            } else {
                                retry.retry();
                            }
                        }
                    }
                };
                HttpService.payOrderNotify(activity, platformStr, thirdResultStr, callbackTmp);
            }
        });
    }

    public static void checkGoogleConsume( final Activity activity){
        checkGoogleConsume(activity,null);
    }

    /**
     * productId is null when called through the one-argument overload.
     */
    public static void checkGoogleConsume(final Activity activity,String productId){
        int area = HsConfig.getConfig().getArea();
        if (2 != area) {
            return;
        }
        IThird third = ThirdFactory.createThird(activity, 3);
        ThirdGoogle thirdGoogle = (ThirdGoogle) third;
        thirdGoogle.checkConsume(activity, productId, new Callback<ThirdPayResult>() {
            @Override
            public void onFinish(final ThirdPayResult thirdPayResult) {
                if (!thirdPayResult.success()) {
                    return;
                }
                // No game callback is passed, so the purchase is confirmed and consumed without
                // reporting to the game.
                payOrderNotify(activity, 3, thirdPayResult, null);
            }
        });
    }
}
