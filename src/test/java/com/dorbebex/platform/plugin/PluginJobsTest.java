/*
 * Runs the adjust, aihelp, mutong and soupdate plugin jobs through the same string calls the game
 * sends, and checks what each one reaches: the recorded Adjust events, the chat screens and unread
 * counts, the events the mutong collector decodes, and the cpu and so-folder answers. login gives
 * each test a new device id and so a new account, inits with the collector's upload url and logs
 * in with QQ. pay completes an order by replaying the web page's payResult message. The server
 * clock is moved with passTime and always moved back in a finally block, so later tests see normal
 * time.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.plugin.mutong.MuTongEncoder;
import com.fenverio.legends.console.GameDriver;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The jobs of the adjust, aihelp, mutong and soupdate plugins, from Unity's calls. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /** On a new device (so a new account): the game starts, inits and logs in with QQ. */
    private static GameDriver login(String device) {
        // Setting ANDROID_ID before the driver starts gives a device the SDK has not seen, so the
        // login creates an account.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        GameDriver game = new GameDriver();
        // mutong_data_upload_url points the mutong plugin at the server's collector, so
        // mutongEvents can read what was posted.
        game.call("init {\"honor_game_version\":\"1\",\"mutong_data_upload_url\":\"" + GameDriver.server().baseUrl() + "/mutong/upload\"}");
        game.await("init_success");
        game.call("login");
        game.click("honor_sdk_accept_agreement");
        game.click("honor_sdk_qq_login");
        game.await("login_success");
        // Type 1 uploads the new role; the tests send later changes such as the level with type 2.
        game.call("uploadGameRoleInfo {\"type\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverId\":\"1\"}");
        return game;
    }

    /** Buys gems_60 on the web pay page (the test plays its script); the pay_success body. */
    private static JSONObject pay(GameDriver game) throws Exception {
        game.call("pay {\"goodsId\":\"gems_60\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"count\":1,\"firstPay\":true}");
        // The pay page loads in the webview; its order query parameter is the order the result
        // must name.
        String url = shadowOf((WebView) game.find("honor_sdk_user_center_webview")).getLastLoadedUrl();
        // Posts a successful payResult for that order, as the page would after paying.
        game.page("{\"action\":\"payResult\",\"data\":{\"orderId\":\"" + Uri.parse(url).getQueryParameter("order")
                + "\",\"result\":true,\"payType\":\"web\",\"amount\":0.99}}");
        return new JSONObject(game.await("pay_success"));
    }

    /** The mutong events the collector kept from index from on, by logtype, once n kinds came. */
    private static Map<String, Map<String, String>> mutongEvents(GameDriver game, int from, int n) {
        List<Map<String, String>> posted = GameDriver.server().mutongEvents();
        Map<String, Map<String, String>> events = new HashMap<>();
        // Idles for at most 100 rounds and stops once n distinct logtypes have come, so a missing
        // event gives a shorter map and a null lookup in the test, not a hang.
        for (int i = 0; i < 100 && events.size() < n; i++) {
            game.idle();
            // The list is copied before slicing, as the server may add to it during the read.
            List<Map<String, String>> now = new ArrayList<>(posted);
            for (Map<String, String> event : now.subList(from, now.size())) {
                // A later event of the same logtype replaces an earlier one, so each entry holds
                // the latest.
                events.put(event.get("logtype"), event);
            }
        }
        return events;
    }

    private static String origin(String body) throws Exception {
        return new JSONObject(body).getString("originResult");
    }

    @Test
    public void adjustTracksRegisterRoleLevelPayAndNextDayLoginWithTheConfiguredTokens() throws Exception {
        // Adjust.EVENTS is static and shared between tests, so it is emptied first.
        Adjust.EVENTS.clear();
        GameDriver game = login("device-adjust");
        // Raising the role to level 5 gives lvl005.
        game.call("uploadGameRoleInfo {\"type\":\"2\",\"roleLevel\":\"5\"}");
        String order = pay(game).getString("platformOrderId");
        // 25 hours ahead makes the next login fall on another day, which gives nxtday.
        StandInServer.passTime(25 * 3600);
        try {
            game.call("logout");
            game.call("login");
            game.await("login_success");
        } finally {
            StandInServer.passTime(-25 * 3600);
        }
        // Each event is the configured app token and environment followed by the event token, for
        // example "standinapp01/sandbox regacc"; the first pay also carries its platform order id.
        String app = "standinapp01/sandbox ";
        assertEquals(Arrays.asList(app + "regacc", app + "crrole", app + "lvl005", app + "frstpy order=" + order, app + "nxtday"),
                Adjust.EVENTS);
    }

    @Test
    public void aihelpOpensChatForTheRoleAndTellsUnityItsUnreadMessages() throws Exception {
        GameDriver game = login("device-aihelp");
        // Two messages for r1 come before Unity registers, and the first answer already counts
        // them.
        ELvaChatServiceSdk.receiveMessages("r1", 2);
        // An expandFunction call reads name|json|callback id, and the answer comes back under that
        // id, here unread.
        game.call("expandFunction register_unread_message_count||unread");
        assertEquals("{\"unreadMessageCount\":2}", origin(game.await("unread")));
        ELvaChatServiceSdk.receiveMessages("r1", 1);
        // Counts add up: 2 and then 1 more give 3.
        assertEquals("{\"unreadMessageCount\":3}", origin(game.await("unread")));

        ELvaChatServiceSdk.SCREENS.clear();
        // tags1 and tags2 show up in the screen's text as elva-tags=[vip] and lv=1.
        game.call("expandFunction aihelp_showElva|{\"serverId\":\"1\",\"tags1\":[\"vip\"],\"tags2\":{\"lv\":\"1\"}}|");
        game.call("expandFunction aihelp_showFAQs||");
        game.call("expandFunction aihelp_show_conversation|{\"serverId\":\"1\"}|");
        List<String> screens = ELvaChatServiceSdk.SCREENS;
        assertEquals(3, screens.size());
        assertTrue(screens.get(0), screens.get(0).startsWith("elva user=Hero uid=r1 server=1 flag=0 app=Legends"));
        assertTrue(screens.get(0), screens.get(0).contains("elva-tags=[vip]") && screens.get(0).contains("lv=1"));
        assertTrue(screens.get(1), screens.get(1).startsWith("faqs user=Hero uid=r1 ")
                && screens.get(1).contains("showContactButtonFlag=1"));
        assertTrue(screens.get(2), screens.get(2).startsWith("conversation user=Hero uid=r1 server=1 "));

        // after those messages the player switches role: the new role's messages are counted
        game.call("uploadGameRoleInfo {\"type\":\"2\",\"roleId\":\"r2\",\"roleName\":\"Mage\"}");
        // The count is 4, without r1's 3, because it follows the current role.
        ELvaChatServiceSdk.receiveMessages("r2", 4);
        assertEquals("{\"unreadMessageCount\":4}", origin(game.await("unread")));
    }

    @Test
    public void mutongPostsAccountRoleLoginAndChargeEventsTheServerDecodes() throws Exception {
        int before = GameDriver.server().mutongEvents().size();
        // Counting the collector's events first lets the test read only the ones it causes.
        GameDriver game = login("device-mutong");
        // the same key, written in capitals
        HpConfig.getConfig().putParameter("mutong_aes_secrete", "53511A42E8D99126CF9217057AD9C1F0");
        game.call("uploadGameRoleInfo {\"type\":\"2\",\"roleLevel\":\"2\"}");
        JSONObject paid = pay(game);
        // Waits for the four kinds account_create, create_role, login and charge.
        Map<String, Map<String, String>> events = mutongEvents(game, before, 4);
        Map<String, String> account = events.get("account_create");
        assertFalse(account.get("gps_adid").isEmpty());
        // account_name joins "and_", the advertising id and the device id.
        assertEquals("and_" + account.get("gps_adid") + "device-mutong", account.get("account_name"));
        assertEquals(account.get("account_name"), events.get("create_role").get("deviceid"));
        assertEquals("r1 1 standin", events.get("create_role").get("roleid") + " " + events.get("create_role").get("zoneid")
                + " " + events.get("create_role").get("channel"));
        assertEquals("2 0", events.get("login").get("level") + " " + events.get("login").get("reconn"));
        assertEquals(paid.getString("channelOrderId"), events.get("charge").get("flowid"));
        // The 0.99 payment is reported as 99.0, a hundred times the amount paid.
        assertEquals("99.0", events.get("charge").get("money"));

        // the platform's token has expired, so the role request fails: the report keeps the role's values
        before = GameDriver.server().mutongEvents().size();
        Map<String, String> login;
        // Moves the server clock 7201 seconds, just over two hours, ahead.
        StandInServer.passTime(7201);
        try {
            game.call("uploadGameRoleInfo {\"type\":\"2\",\"roleLevel\":\"3\"}");
            login = mutongEvents(game, before, 1).get("login");
        } finally {
            StandInServer.passTime(-7201);
        }
        // The creation time stays that of the first report while the level follows the new upload,
        // 3.
        assertEquals(events.get("login").get("usercreatetime") + " 3", login.get("usercreatetime") + " " + login.get("level"));
    }

    @Test
    public void mutongDecompressEndsOnIncompleteData() throws Exception {
        // Cutting 6 bytes off the end leaves an incomplete packed stream.
        byte[] packed = MuTongEncoder.compress("logtype=login&roleid=r1".getBytes());
        Future<byte[]> unpacked = Executors.newSingleThreadExecutor().submit(
                () -> MuTongEncoder.decompress(Arrays.copyOf(packed, packed.length - 6)));
        // decompress runs on its own thread, so an endless loop fails the 10-second get with a
        // timeout instead of hanging the run; the answer must be null.
        assertNull(unpacked.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void soupdateAnswersThisDevicesCpuAndSoFolder() throws Exception {
        GameDriver game = new GameDriver();
        game.call("expandFunction get_cpu_type||cpu");
        // The first supported ABI is the device's preferred one, which the cpu answer must name.
        String abi = Build.SUPPORTED_ABIS[0];
        assertEquals("{\"cpuType\":\"" + abi + "\"}", origin(game.await("cpu")));
        game.call("expandFunction get_so_relative_path||so");
        String path = new JSONObject(origin(game.await("so"))).getString("soRelativePath");
        assertTrue(path.endsWith(abi));
        // The so folder must exist under the files directory, not only be named.
        assertTrue(new File(game.game().getFilesDir(), path).isDirectory());
    }
}
