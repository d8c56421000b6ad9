/*
 * Exit handler taken only from the first registered node; it takes no parameter and answers with a
 * Result through the bridge.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeExit extends ISingletonNode {

    void nodeExit(Activity activity, Bridge<Null, Result> bridge);
}
