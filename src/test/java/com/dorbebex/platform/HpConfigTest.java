/*
 * Checks that values the game puts in override those from the config file, and that the typed
 * readers fall back on missing or unreadable values.
 */
package com.dorbebex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbebex.common.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HpConfigTest {

    @Test
    public void gameValuesOverTheFileAndReadersFallBack() {
        HpConfig config = HpConfig.getConfig();
        assertEquals("true", config.getStringValue("honor_log_debug"));

        config.putParams(JsonParser.jsonToMap("{\"honor_log_debug\":\"false\",\"limit_vip_level\":\"x\"}"));
        assertFalse(config.getBooleanValue("honor_log_debug"));
        // x is not an int, so the default 1 is returned; an absent key returns its default, and an
        // absent boolean reads false.
        assertEquals(1, config.getIntValue("limit_vip_level", 1));
        assertEquals(10, config.getIntValue("limit_role_level", 10));
        assertFalse(config.getBooleanValue("missing_key"));

        config.putParameter("limit_role_level", "7");
        // TRUE is read as true, so the boolean reader ignores case.
        config.putParameter("honor_release_mainland", "TRUE");
        assertEquals(7, config.getIntValue("limit_role_level", 10));
        assertTrue(config.getBooleanValue("honor_release_mainland"));
    }
}
