/*
 * Entry point a plugin uses to register its nodes with the given register.
 */
package com.dorbebex.platform.node;

/**
 * Implemented by each plugin's NodeManager, named in honor_config.xml.
 */
public interface INodeManager {

    void initNode(INodeRegister register);
}
