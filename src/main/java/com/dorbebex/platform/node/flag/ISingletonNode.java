package com.dorbebex.platform.node.flag;

import com.dorbebex.platform.node.INode;

/**
 * A node type of which NodeInstaller hands out only the first registered node.
 */
public interface ISingletonNode extends INode {
}
