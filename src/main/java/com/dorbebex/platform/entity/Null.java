/*
 * Marker type that cannot be instantiated, used as the parameter type of bridges that carry no
 * parameter.
 */
package com.dorbebex.platform.entity;

/**
 * The "no input" type argument of a bridge.
 */
public final class Null {

    private Null() {
    }
}
