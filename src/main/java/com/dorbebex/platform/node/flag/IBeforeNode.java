package com.dorbebex.platform.node.flag;

/**
 * Marks a role-upload node that runs before the platform's role request instead of after it.
 */
public interface IBeforeNode {
}
