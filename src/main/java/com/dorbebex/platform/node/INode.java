package com.dorbebex.platform.node;

/**
 * Anything a plugin registers with NodeInstaller.
 */
public interface INode {
}
