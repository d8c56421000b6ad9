/*
 * Registers a PushNodeImpl as this plugin's node with the platform.
 */
package com.dorbebex.platform.plugin.push;

import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    @Override
    public void initNode(INodeRegister nodeRegister){
        nodeRegister.registerNode(new PushNodeImpl());
    }
}
