package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodePaySuccess extends IMultipleNode {

    /**
     * AdjustSDK sends a different event token when is7DaysRepay is true.
     */
    void nodePaySuccess(Activity activity, boolean is7DaysRepay, HpOrderInfo orderInfo, HpPaymentInfo paymentInfo);

}
