package com.dorbebex.platform.node;

/**
 * SDK calls a channel may or may not support (see INodeApiSupport), looked up by index through
 * create; the constant order matters.
 */
public enum Api {

    SWITCH_ACCOUNT, LOGOUT, BIND, UNBIND, EXIT, START_NEW_GAME;

    /**
     * values() returns constants in declaration order; an ordinal outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Api create(int ordinal) {
        return values()[ordinal];
    }
}
