/*
 * Registers the force-update node with the plugin registry and holds the static logger that
 * ForceUpdateImpl writes through.
 */
package com.dorbebex.platform.plugin.force;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private final static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister register) {
        logger.setTag(this.getClass().getName());
        // Debug output follows the "honor_log_debug" config value.
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));
        // 强制更新
        register.registerNode(new ForceUpdateImpl());
    }

    /**
     * Until initNode runs, the logger has no tag set.
     */
    public static void log(String msg) {
        logger.d(msg);
    }
}
