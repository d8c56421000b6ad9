/*
 * Expand node that logs the function name of each BridgeExpand it receives and ignores every other
 * bridge.
 */
package com.dorbebex.platform.plugin.honorcustomplugin;

import android.app.Activity;

import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.node.INodeExpand;

/**
 * The game's own customization point: it owns no expand function yet, so it only logs the ones
 * it sees and answers none.
 */
public class HonorCustomPluginImpl implements INodeExpand {

    @Override
    public void nodeExpand(Activity activity, Bridge bridge) {
        if (bridge instanceof BridgeExpand) {
            // notifyResult is never called here, so the game's callback is left to other expand
            // nodes.
            NodeManager.log("nodeExpand:" + ((BridgeExpand) bridge).getParameter().getFunctionName());
        }
    }
}
