/*
 * Tests ConfigParse on config XML given as a stream: only plugin elements named "plugin" are kept,
 * in file order, and parameter elements become name-to-text pairs. A repeated plugin or parameter
 * throws, and malformed XML ends parsing while keeping what came before. HsConfig falls back to
 * the given default, or to an empty string, for a missing key. When the SDK log is past its limit
 * it keeps its newer half, even for multibyte text.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.sdk.utils.HsUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigParseTest {

    private static ConfigParse parse(String xml) {
        // The text is passed as UTF-8 bytes, the form the parser reads.
        return new ConfigParse(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsPluginsInFileOrderAndParameters() {
        ConfigParse parse = parse("<config><plugin name=\"plugin\">b.Second</plugin>"
                + "<parameter name=\"honor_pkid\">12</parameter><plugin name=\"other\">skipped</plugin>"
                + "<plugin name=\"plugin\">a.First</plugin><parameter name=\"honor_log_debug\">true</parameter></config>");
        // The plugin named other is skipped, and the two names stay in file order, not sorted.
        assertEquals(Arrays.asList("b.Second", "a.First"), parse.getPluginNames());
        assertEquals("12", parse.getConfigs().get("honor_pkid"));
        assertEquals("true", parse.getConfigs().get("honor_log_debug"));
        // A size of 2 shows that plugin elements do not enter the configs map.
        assertEquals(2, parse.getConfigs().size());
    }

    @Test
    public void repeatedPluginOrParameterThrows() {
        for (String xml : new String[]{
                "<c><plugin name=\"plugin\">x.A</plugin><plugin name=\"plugin\">x.A</plugin></c>",
                "<c><parameter name=\"k\">1</parameter><parameter name=\"k\">2</parameter></c>"}) {
            try {
                parse(xml);
                fail("no exception for " + xml);
            } catch (RuntimeException expected) {
                // the duplicate reaches the caller
            }
        }
    }

    @Test
    public void malformedXmlKeepsWhatWasReadBefore() {
        // Parsing stops at <broken, after x.A and k=v were read.
        ConfigParse parse = parse("<c><plugin name=\"plugin\">x.A</plugin><parameter name=\"k\">v</parameter><broken</c>");
        assertEquals(Arrays.asList("x.A"), parse.getPluginNames());
        assertEquals("v", parse.getConfigs().get("k"));
        assertNull(parse.getConfigs().get("later"));
    }

    @Test
    public void theSdkConfigGivesTheDefaultForAKeyItLacks() {
        // loadPlugins reads the app's own config, with a listener that ignores each plugin name.
        HsConfig.getConfig().loadPlugins(RuntimeEnvironment.getApplication(), name -> { });
        // The key is set in that config, so its value wins over the default d.
        assertEquals("100001", HsConfig.getConfig().getStringValue("bytedance_app_log_app_id", "d"));
        assertEquals("d", HsConfig.getConfig().getStringValue("no_such_key", "d"));
        // The one-argument form answers an empty string for a missing key.
        assertEquals("", HsConfig.getConfig().getStringValue("no_such_key"));
    }

    /** A log past its size limit keeps its newer half, also when its text is multibyte. */
    @Test
    public void aFullLogOfMultibyteTextKeepsItsNewerHalf() throws Exception {
        HsUtils.setContext(RuntimeEnvironment.getApplication());
        // File logging and the log path are private statics of HsUtils, so reflection turns one on
        // and reads the other.
        Field on = HsUtils.class.getDeclaredField("writeLogSDCard");
        Field path = HsUtils.class.getDeclaredField("logPath");
        on.setAccessible(true);
        path.setAccessible(true);
        on.set(null, true);
        String log = (String) path.get(null);
        StringBuilder text = new StringBuilder();
        // 700000 characters, the first 350000 of one kind and the rest of another; each takes
        // three bytes in UTF-8, so the file holds 2100000 bytes.
        for (int i = 0; i < 700000; i++) {
            text.append(i < 350000 ? "旧" : "新");
        }
        FileUtils.writeFile(log, text.toString(), false);
        HsUtils.getLogger().d("level", "written");
        String kept = FileUtils.readFile(log);
        // No older character may remain, and the text must start with whole characters.
        assertTrue(kept.startsWith("新新") && !kept.contains("旧"));
        // The new line comes after the trim and ends with a tab, the level, a tab, the message and
        // a newline.
        assertTrue(kept.endsWith("\tlevel\twritten\n"));
    }
}
