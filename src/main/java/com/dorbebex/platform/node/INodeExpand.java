/*
 * Multiple node that receives expand bridges of any kind, untyped, so each implementation must
 * check the bridge's class.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * Every expand node gets each bridge; the node that knows the bridge's kind or function answers.
 */
public interface INodeExpand extends IMultipleNode {

    void nodeExpand(Activity activity, Bridge bridge);
}
