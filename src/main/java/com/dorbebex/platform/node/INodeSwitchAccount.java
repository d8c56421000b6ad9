/*
 * Declares account switching: registerSwitchAccountListener takes a Bridge with Null input and
 * ResultLogin output, and nodeSwitchAccount requests the switch for the Activity.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeSwitchAccount extends IMultipleNode {

    void registerSwitchAccountListener(Activity activity, Bridge<Null, ResultLogin> bridge);

    void nodeSwitchAccount(Activity activity);

}
