/*
 * Declares a hook that returns a String when the application crashes, given the Context.
 */
package com.dorbebex.platform.node;

import android.content.Context;

import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeOnApplicationCrash extends IMultipleNode {

    String onApplicationCrash(Context context);

}
