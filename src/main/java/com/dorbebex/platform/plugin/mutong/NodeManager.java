/*
 * Sets up the plugin's shared logger from the honor_log_debug config, then registers the role-info
 * callback followed by a new event reporter.
 */
package com.dorbebex.platform.plugin.mutong;

import com.dorbebex.common.utils.Logger;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.node.INodeManager;
import com.dorbebex.platform.node.INodeRegister;

public class NodeManager implements INodeManager {

    private static Logger logger = new Logger();

    @Override
    public void initNode(INodeRegister register) {
        logger.setTag(getClass().getName());
        logger.debug(HpConfig.getConfig().getBooleanValue("honor_log_debug"));
        register.registerNode(MuTongSDKImpl.beforeUploadRoleInfo);
        register.registerNode(new MuTongSDKImpl());
    }

    /**
     * 日志信息
     *
     * @param message 日志内容
     */
    public static void log(String message) {
        // Every class in this plugin logs through this one static logger.
        logger.d(message);
    }
}
