/*
 * Drives the game activity through GameDriver the way the engine would. Each test sends a command
 * string, then waits for the named message the activity sends back and checks its payload.
 * Meanwhile a local test server answers the platform's requests and records log lines. Some
 * commands, such as hasExitDialog or getDiskInfo, return their answer straight from call instead,
 * and every test starts from a completed init.
 */
package com.dorbebex.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.util.Base64;

import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.node.INodeGameLife;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HonorUnityActivityTest {

    private GameDriver driver;

    /**
     * Every test needs init to finish first, so launch blocks on init_success before any test body
     * runs.
     */
    @Before
    public void launch() {
        driver = new GameDriver();
        driver.call("init {}");
        driver.await("init_success");
    }

    /**
     * Counts server log lines containing the text; the logs are copied first so the count iterates
     * a fixed snapshot.
     */
    private int logsWith(String text) {
        int count = 0;
        for (String log : new ArrayList<>(GameDriver.server().logs())) {
            count += log.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gameObjectNameIsSetAndTheNotchInfoFollows() throws Exception {
        // The object name is confirmed during launch with an empty payload; the default test
        // screen has no notch, so its height is 0.
        assertEquals("", driver.await("set_game_object_name_success"));
        driver.call("getNotchScreenInfo");
        assertEquals(0, new JSONObject(driver.await("get_notch_screen_info_success")).getInt("notchHeight"));
    }

    @Test
    public void appInfoCountryAndLanguage() throws Exception {
        driver.call("getAppInfo");
        JSONObject app = new JSONObject(driver.await("get_app_info"));
        assertEquals("com.fenverio.legends", app.getString("package_name"));
        assertEquals("1.0.0", app.getString("version_name"));
        driver.call("getCountryAndLanguage");
        JSONObject country = new JSONObject(driver.await("get_country_code"));
        // The country is the three-letter ISO code, e.g. USA rather than US for Locale.US.
        assertEquals(Locale.getDefault().getISO3Country(), country.getString("country"));
        assertEquals(Locale.getDefault().getLanguage(), country.getString("language"));
    }

    @Test
    public void memoryBatteryNetworkAndHardware() throws Exception {
        driver.call("getMemory");
        JSONObject memory = new JSONObject(driver.await("get_memory"));
        assertTrue(memory.has("pssmemory") && memory.has("totalMem"));
        driver.call("getBattery");
        assertTrue(new JSONObject(driver.await("current_battery")).has("level"));
        driver.call("getNetStateInfo");
        assertTrue(new JSONObject(driver.await("get_net_state_info")).has("networkType"));
        driver.call("getHardwareInfo");
        assertEquals(android.os.Build.MODEL, new JSONObject(driver.await("get_hardware_info")).getString("model"));
        // External storage is marked mounted before the disk query, which answers directly; total
        // space can't be below free space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject disk = new JSONObject((String) driver.call("getDiskInfo"));
        assertTrue(disk.getLong("totalSize") >= disk.getLong("availSize"));
    }

    @Test
    public void headsetStateAnswersNowAndOnEachPlugChange() throws Exception {
        // With true, the command answers now (false, since nothing is plugged) and again on a plug
        // broadcast, where state 1 gives true.
        driver.call("getHeadsetState true");
        assertEquals("false", driver.await("get_headset_state_success"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // driver.idle lets the broadcast be delivered before the test waits for the second answer.
        driver.idle();
        assertEquals("true", driver.await("get_headset_state_success"));
    }

    @Test
    public void clipboardAndLocale() throws Exception {
        driver.call("setClipboard copied text");
        ClipboardManager clipboard = (ClipboardManager) driver.game().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The argument is language|country: fr|FR stores fr as the game's client language and sets
        // the app locale to Locale.FRANCE.
        driver.call("setApplicationLocale fr|FR");
        assertEquals("fr", HpConfig.getConfig().getStringValue("game_client_language"));
        assertEquals(Locale.FRANCE, driver.game().getApplicationContext().getResources().getConfiguration().locale);
    }

    @Test
    public void errorsAndGameStepsReachTheMonitor() throws Exception {
        // Fields are split on |: the error is logged as kind: message (lua: it broke) and the step
        // as step: name, each exactly once.
        driver.call("reportError it broke|lua");
        driver.call("gameStepInfo tutorial_done|guide");
        assertEquals(1, logsWith("lua: it broke"));
        assertEquals(1, logsWith("step: tutorial_done"));
    }

    @Test
    public void downloadTextSendsTheFileOrAnEmptySuccess() throws Exception {
        GameDriver.filesDir().mkdirs();
        Files.write(new File(GameDriver.filesDir(), "text.txt").toPath(), "hello unity".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(GameDriver.filesDir(), "empty.txt").toPath(), new byte[0]);
        String base = GameDriver.server().baseUrl() + "/files/";
        // The second field is the retry count. The file's bytes come back Base64-encoded, and an
        // empty file still succeeds with an empty payload.
        driver.call("downloadText " + base + "text.txt|0|5000");
        assertEquals("hello unity", new String(Base64.decode(driver.await("OnDownloadTextSuccess"), Base64.DEFAULT), StandardCharsets.UTF_8));
        driver.call("downloadText " + base + "empty.txt|0|5000");
        assertEquals("", driver.await("OnDownloadTextSuccess"));
    }

    @Test
    public void downloadTextFailsAfterItsRetriesWithTheHttpCode() throws Exception {
        String url = GameDriver.server().baseUrl() + "/files/missing.txt";
        // Two retries mean three requests, each logged with the URL, and the failure payload is
        // the HTTP status as text, 404.
        driver.call("downloadText " + url + "|2|5000");
        assertEquals("404", driver.await("OnDownloadTextFailed"));
        assertEquals(3, logsWith("url:" + url));
    }

    @Test
    public void noticesServersAndGoodsComeFromTheServer() throws Exception {
        driver.call("getNoticeList 1|en|US|game");
        // Lists come back as JSON objects holding a list array; the server's data gives Welcome as
        // the first notice, two servers, and gems_60 as the first goods.
        assertEquals("Welcome", new JSONObject(driver.await("get_notice_success")).getJSONArray("list").getJSONObject(0).getString("title"));
        driver.call("getServerList");
        assertEquals(2, new JSONObject(driver.await("get_server_list_success")).getJSONArray("list").length());
        driver.call("getGoodsList 1||");
        JSONArray goods = new JSONObject(driver.await("get_goods_list_success")).getJSONArray("list");
        assertEquals("gems_60", goods.getJSONObject(0).getString("goods_id"));
    }

    @Test
    public void listsFailWithTheServersMessage() throws Exception {
        // A wrong secret makes the server reject each request with bad sign, which the activity
        // forwards as the failure payload; the finally block restores the configured secret so
        // later calls sign correctly.
        HpConfig.getConfig().setSecrete("not-the-secret");
        try {
            driver.call("getNoticeList 1|en|US|game");
            assertEquals("bad sign", driver.await("get_notice_failed"));
            driver.call("getServerList");
            assertEquals("bad sign", driver.await("get_server_list_failed"));
            driver.call("getGoodsList 1||");
            assertEquals("bad sign", driver.await("get_goods_list_failed"));
        } finally {
            HpConfig.getConfig().setSecrete(HpConfig.getConfig().getStringValue("honor_platform_secrete"));
        }
    }

    @Test
    public void supportedApisAndExitDialogAsTheChannelSays() throws Exception {
        // Both answers come straight back from call, as Booleans.
        assertFalse((Boolean) driver.call("hasExitDialog"));
        assertEquals(true, driver.call("isSupportApi 0"));
    }

    @Test
    public void restartAppRelaunchesTheGameAndEndsTheProcess() throws Exception {
        // restartApp must start the same activity with CLEAR_TASK and kill its own process;
        // Robolectric's ShadowProcess records the kill so the test can check it.
        Activity game = driver.game();
        ((HonorUnityActivity) game).restartApp();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HonorUnityActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheGameLifeNodes() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Nodes registered on the shared installer see the lifecycle: opening the login screen and
        // closing it must call onPause and then onResume, once each.
        NodeInstaller.getInstaller().registerNode(new INodeGameLife.OnPause() {
            @Override
            public void onPause(Activity activity) {
                calls.add("pause");
            }
        });
        NodeInstaller.getInstaller().registerNode(new INodeGameLife.OnResume() {
            @Override
            public void onResume(Activity activity) {
                calls.add("resume");
            }
        });
        driver.call("login");
        driver.click("honor_sdk_iv_close");
        // Closing the login screen ends the login with login_failed.
        assertNotNull(driver.await("login_failed"));
        List<String> expected = new ArrayList<>();
        expected.add("pause");
        expected.add("resume");
        assertEquals(expected, calls);
    }
}
