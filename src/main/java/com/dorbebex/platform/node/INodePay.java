/*
 * Payment by the single pay node, given the order and answering with payment info through the
 * bridge.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodePay extends ISingletonNode {

    void nodePay(Activity activity, Bridge<HpOrderInfo, HpPaymentInfo> bridge);
}
