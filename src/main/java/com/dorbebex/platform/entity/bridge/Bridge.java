/*
 * Generic carrier for every node call: the caller's parameter goes in, and the node's answer comes
 * back through an optional callback.
 */
package com.dorbebex.platform.entity.bridge;

import com.dorbebex.common.callback.Callback;

/**
 * Carries a parameter to a node and the node's result back; only the node iterated with a
 * callback gets one, so notifying a bridge without one does nothing.
 */
public class Bridge<P, R> {

    private P parameter;
    private Callback<R> callback;

    public Bridge(P parameter, Callback<R> callback) {
        this.parameter = parameter;
        this.callback = callback;
    }

    /**
     * Leaves the parameter null, which is the form used by bridges typed with Null.
     */
    public Bridge(Callback<R> callback) {
        this(null, callback);
    }

    public P getParameter() {
        return parameter;
    }

    public void notifyResult(R result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
