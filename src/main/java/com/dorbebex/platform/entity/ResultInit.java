/*
 * Holds the channel's init outcome together with a parameter map of custom values.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;

/**
 * The channel's init result; its custom params go to the game.
 */
public class ResultInit extends Result {

    private ParameterMap<String> customParams = new ParameterMap<>();

    /**
     * Returns the map itself, so nodes put their custom values straight into it.
     */
    public ParameterMap<String> getCustomParams() {
        return customParams;
    }
}
