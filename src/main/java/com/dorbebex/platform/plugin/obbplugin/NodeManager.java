/*
 * Registers an ObbDownloadImpl node with the platform and sets up the shared static logger, tagged
 * with this class name and switched by the honor_log_debug config value, that the node logs
 * through.
 */
package com.dorbebex.platform.plugin.obbplugin;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister nodeRegister){
        logger.setTag(this.getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));
        nodeRegister.registerNode(new ObbDownloadImpl());
    }

    public static void log(String message) {
        logger.d(message);
    }
}
