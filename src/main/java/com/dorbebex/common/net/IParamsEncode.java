/*
 * Pluggable encoder for a POST body, paired with the Content-Type it produces.
 */
package com.dorbebex.common.net;

/**
 * Turns the base params and a request's params into a POST body.
 */
public interface IParamsEncode {
    byte[] encode(ParameterMap baseParams, ParameterMap params);

    /**
     * null: the Content-Type of the config's headers applies.
     */
    String getContentType();
}
