/*
 * Registers one HonorSDKImpl node and owns the static logger that its log calls write to.
 */
package com.dorbebex.platform.plugin.honor;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {
    private static Logger logger = new Logger();



    /**
     * The tag and debug flag are set before registering; log calls made before initNode use the
     * logger's initial settings.
     */
    @Override
    public void initNode(INodeRegister nodeRegister) {
        logger.setTag(getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));
        nodeRegister.registerNode(new HonorSDKImpl());
    }


    public static void log(String text) {
        logger.d(text);
    }

}
