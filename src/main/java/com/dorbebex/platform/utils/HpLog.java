/*
 * Holds one Logger, built once with the platform's package name, and hands the same instance to
 * every caller.
 */
package com.dorbebex.platform.utils;

import com.dorbebex.common.utils.Logger;

/**
 * The platform's log.
 */
public class HpLog {

    private static Logger logger = new Logger(true, "com.dorbebex.platform");

    public static Logger getLog() {
        return logger;
    }
}
