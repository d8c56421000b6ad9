// Stand-in for the Adjust SDK's log levels (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only DEBUG here; the SDK has more levels.
     */
    DEBUG
}
