/*
 * Expand call carrying a named function with JSON params, answered with a ResultExpand.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.bridge.Bridge;

public class BridgeExpand extends Bridge<ParamsExpand, ResultExpand> {

    public BridgeExpand(ParamsExpand params, Callback<ResultExpand> callback) {
        super(params, callback);
    }
}
