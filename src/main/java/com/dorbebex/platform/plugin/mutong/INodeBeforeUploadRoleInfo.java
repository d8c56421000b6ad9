/*
 * Combines the role-info upload node contract with the before-node flag interface.
 */
package com.dorbebex.platform.plugin.mutong;

import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.dorbebex.platform.node.flag.IBeforeNode;

public interface INodeBeforeUploadRoleInfo extends INodeUploadGameRoleInfo, IBeforeNode {
}
