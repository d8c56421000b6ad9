/*
 * Registers one SoUpdatePluginImpl with the node register and exposes a static logger that the
 * plugin writes through.
 */
package com.dorbebex.platform.plugin.soupdate;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister iNodeRegister) {
        // The tag and the honor_log_debug flag are only applied here, so log calls made before
        // initNode use the logger's initial settings.
        logger.setTag(this.getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));

        iNodeRegister.registerNode(new SoUpdatePluginImpl());
    }

    public static void log(String text) {
        logger.d(text);
    }
}
