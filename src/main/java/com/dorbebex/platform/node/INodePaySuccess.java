package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodePaySuccess extends IMultipleNode {

    /**
     * AdjustSDK sends its first-recharge event token when isFirstPay is true.
     */
    void nodePaySuccess(Activity activity, boolean isFirstPay, HpOrderInfo orderInfo, HpPaymentInfo paymentInfo);

}
