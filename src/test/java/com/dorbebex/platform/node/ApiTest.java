/*
 * Checks that Api.create returns the constant at that declaration index, 0 giving SWITCH_ACCOUNT
 * and 5 START_NEW_GAME, and that index 6 throws.
 */
package com.dorbebex.platform.node;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiTest {

    @Test
    public void createFollowsDeclarationOrder() {
        assertEquals(Api.SWITCH_ACCOUNT, Api.create(0));
        assertEquals(Api.EXIT, Api.create(4));
        assertEquals(Api.START_NEW_GAME, Api.create(5));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void createOutsideRangeThrows() {
        Api.create(6);
    }
}
