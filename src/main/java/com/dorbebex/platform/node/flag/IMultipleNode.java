package com.dorbebex.platform.node.flag;

import com.dorbebex.platform.node.INode;

/**
 * A node type of which NodeInstaller hands out every registered node, in registration order.
 */
public interface IMultipleNode extends INode {
}
