/*
 * Declares a logout node: registerLogoutListener hands over a Bridge with Null input and Result
 * output, and nodeLogout requests logout for the Activity.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeLogout extends IMultipleNode {

    void registerLogoutListener(Activity activity, Bridge<Null, Result> bridge);

    void nodeLogout(Activity activity);

}
