/*
 * Registers one new AiHelpSDK node with the given registry and offers the static log that
 * AiHelpSDK calls; initNode sets the shared logger's tag to this class name and its debug switch
 * from honor_log_debug.
 */
package com.dorbebex.platform.plugin.aihelp;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {

    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister nodeRegister) {
        logger.setTag(getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));
        nodeRegister.registerNode(new AiHelpSDK());
    }

    public static void log(String msg) {
        logger.d(msg);
    }
}
