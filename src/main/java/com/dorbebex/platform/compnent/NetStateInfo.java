/*
 * A snapshot of the network type and carrier, read once in the constructor and marked successful,
 * to hand back to the game as a Result.
 */
package com.dorbebex.platform.compnent;

import android.content.Context;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.utils.Utils;

/**
 * The device's network type and carrier.
 */
public class NetStateInfo extends Result {

    private int networkType;
    private String carrierType;

    public NetStateInfo(Context context) {
        networkType = Utils.getNetworkState(context);
        carrierType = Utils.getCarrierType(context);
        success(true);
    }
}
