/*
 * Checks two things about an oversea game. startNewGame called before init leaves the game on top.
 * An oversea init with pkid 2002 and its secret succeeds, returns standin_dynamic 1 and sets the
 * HsConfig area to 2.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverseaInitTest {

    @Test
    public void overseaSettingsInit() throws Exception {
        GameDriver driver = new GameDriver();
        driver.call("startNewGame"); // before init the sdk's screen just closes
        assertSame(driver.game(), driver.top());
        driver.call("init {\"honor_release_mainland\":\"false\",\"honor_pkid\":\"2002\","
                + "\"honor_secrete\":\"standin-channel-oversea-secret\"}");
        assertEquals("1", new JSONObject(driver.await("init_success")).getString("standin_dynamic"));
        assertEquals(2, HsConfig.getConfig().getArea());
    }
}
