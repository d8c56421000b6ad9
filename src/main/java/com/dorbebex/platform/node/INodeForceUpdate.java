/*
 * Declares a force-update node with two calls that take the Activity and answer through a
 * Callback: a lookup yielding ResultGetForce and a download yielding ResultDownload.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeForceUpdate extends ISingletonNode {

    void getForceUpdate(Activity activity, Callback<ResultGetForce> callback);

    void downForceUpdate(Activity activity, Callback<ResultDownload> callback);
}
