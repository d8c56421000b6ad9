/*
 * Checks what a logged-in mainland game can do: upload a role, log out, exit and pay through the
 * web page. Every test starts from the same state, which logIn builds by driving init and a first
 * login through GameDriver calls and waiting on each reply by name. Role uploads are checked
 * against the log list of GameDriver.server(). Pay results are checked against the JSON that each
 * await returns.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** What a logged-in mainland game does: roles, logout, exit and pay. */
@RunWith(RobolectricTestRunner.class)
public class MainlandGameTest {

    /**
     * Template for the pay call. The single %s takes the goodsId, so each test fills it with a
     * known or an unknown product.
     */
    private static final String PAY = "pay {\"goodsId\":\"%s\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"3\",\"count\":1,\"extra\":\"note\",\"vipLevel\":\"0\",\"firstPay\":true}";

    private GameDriver driver;

    @Before
    public void logIn() throws Exception {
        // A fresh driver for each test. init_success is awaited before the first login so that the
        // login starts on an initialised sdk.
        driver = new GameDriver();
        driver.call("init {}");
        driver.await("init_success");
        MainlandAccountTest.firstLogin(driver, "13920000021");
    }

    private static String roleLogs() {
        // Copies the server's logs into a list, so each check reads one fixed snapshot as a string
        // for the regex and contains tests.
        return new ArrayList<>(GameDriver.server().logs()).toString();
    }

    @Test
    public void theRoleReachesBothServersUntilTheLogout() throws Exception {
        driver.call("uploadGameRoleInfo {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverId\":\"1\"}");
        // The regex needs the platform entry before the channel entry. Each entry has some digits,
        // server 1, role r1, the name Hero and level 3.
        assertTrue(roleLogs(), roleLogs().matches(".*role: platform \\d+\\|1\\|r1 Hero level 3.*role: channel \\d+\\|1\\|r1 Hero level 3.*"));

        // isSupportApi 1 answers false here. After the listener is registered and logout is
        // called, no logout message may reach the game.
        assertEquals(false, driver.call("isSupportApi 1"));
        driver.call("registerLogoutListener");
        driver.call("logout");
        // A role uploaded after the logout must not reach the server logs.
        driver.call("uploadGameRoleInfo {\"roleId\":\"r2\"}");
        assertFalse(roleLogs().contains("r2"));
        assertFalse(driver.messages().toString().contains("logout"));
    }

    @Test
    public void exitFinishesTheGame() {
        driver.call("exit");
        driver.await("exit_success");
        assertTrue(driver.game().isFinishing());
    }

    @Test
    public void payOnTheWebPage() throws Exception {
        driver.call(String.format(PAY, "gems_60"));
        String url = shadowOf((WebView) driver.find("honor_sdk_user_center_webview")).getLastLoadedUrl();
        // The order id is everything after "order=" in the loaded url; the + 6 skips those six
        // characters.
        String order = url.substring(url.indexOf("order=") + 6);
        // The page reports this order as paid. The pay_success body must carry the same order as
        // channelOrderId and a platformOrderId that starts with P.
        driver.page("{\"action\":\"payResult\",\"data\":{\"orderId\":\"" + order
                + "\",\"result\":true,\"payType\":\"alipay\",\"amount\":0.99}}");
        JSONObject paid = new JSONObject(driver.await("pay_success"));
        assertEquals(order, paid.getString("channelOrderId"));
        assertTrue(paid.getString("platformOrderId").startsWith("P"));
        driver.page("{\"action\":\"close\"}");

        driver.call(String.format(PAY, "gems_330"));
        // Closing the pay page with its close icon fails the pay with the cancel text.
        driver.click("honor_sdk_iv_close");
        assertEquals("支付取消", driver.await("pay_failed"));

        // An unknown goodsId fails with a message that names it.
        driver.call(String.format(PAY, "no_such_goods"));
        assertEquals("unknown product no_such_goods", driver.await("pay_failed"));
    }

    @Test
    public void thePayPageKeepsOtherHostsAndMissingAppsOutside() {
        driver.call(String.format(PAY, "gems_60"));
        WebView page = (WebView) driver.find("honor_sdk_user_center_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // checkActivities(true) makes starting an activity that nothing resolves fail, as on a
        // device with neither WeChat nor a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat, no browser
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        driver.idle();
        // The page must still show the pay url it first loaded, so neither link was opened in it.
        assertEquals(url, shadowOf((WebView) driver.find("honor_sdk_user_center_webview")).getLastLoadedUrl());
    }
}
