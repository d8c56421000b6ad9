/*
 * Covers mainland init and each login path: SMS code, password, guest skip, startNewGame, a
 * refused sign and closing the page. The @Before step inits with a game version, checks that the
 * abtest group is A, opens the login and accepts the agreement. Every test therefore starts on the
 * phone entry page. Tests that break the sign set a wrong HpConfig secret and, in finally, restore
 * it from the configured honor_platform_secrete value, so the tests that follow sign correctly
 * again.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.entity.response.ResponseLogin;
import com.dorbebex.platform.node.INodeLoginSuccess;
import com.fenverio.legends.console.GameDriver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Init and the mainland logins, from Unity's call through the sdk's screens and the server
 * stand-in back to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainlandLoginTest {

    private GameDriver driver;

    @Before
    public void initAndOpenTheLoginPage() throws Exception {
        driver = new GameDriver();
        driver.call("init {\"honor_game_version\":\"1\"}");
        // init_success is a JSON body, and its abtest field must be A.
        assertEquals("A", new JSONObject(driver.await("init_success")).getString("abtest"));
        driver.call("login");
        driver.click("honor_sdk_accept_agreement");
    }

    /** The uid the server gave, with the token it issued. */
    private static String uid(String loginSuccess) throws Exception {
        // Besides reading the uid, this asserts that the body has a non-empty accessToken, so a
        // login without a token fails here.
        assertTrue(new JSONObject(loginSuccess).getString("accessToken").length() > 0);
        return MainlandAccountTest.uid(loginSuccess);
    }

    @Test
    public void initFailsOnAServerError() throws Exception {
        // With a wrong secret, init must fail with the text bad sign.
        HpConfig.getConfig().setSecrete("not-the-secret");
        try {
            driver.call("init {}");
            assertEquals("bad sign", driver.await("init_failed"));
        } finally {
            // Restored in finally, so that a failed assertion still leaves the right secret for
            // the steps after it.
            HpConfig.getConfig().setSecrete(HpConfig.getConfig().getStringValue("honor_platform_secrete"));
        }
    }

    @Test
    public void aNewPhoneNumberLogsInWithTheSmsCode() throws Exception {
        MainlandAccountTest.codeLogin(driver, "13911110001");
        String first = uid(driver.await("login_success"));
        // After the logout, startNewGame logs in a guest whose uid must differ from the phone
        // account's uid.
        driver.call("logout");
        driver.call("startNewGame");
        String guest = uid(driver.await("login_success"));
        assertNotEquals(first, guest);
    }

    @Test
    public void aRefusedPlatformLoginFailsWithoutTheLoginSuccessNodes() throws Exception {
        List<ResponseLogin> loginSuccessNodes = new ArrayList<>();
        // Records every login success that reaches the nodes. With a bad sign the list must stay
        // empty, which shows that a refused login never reaches them.
        NodeInstaller.getInstaller().registerNode((INodeLoginSuccess) (activity, login) -> loginSuccessNodes.add(login));
        HpConfig.getConfig().setSecrete("not-the-secret");
        try {
            MainlandAccountTest.codeLogin(driver, "13911110003");
            assertEquals("bad sign", new JSONObject(driver.await("login_failed")).getString("message"));
        } finally {
            HpConfig.getConfig().setSecrete(HpConfig.getConfig().getStringValue("honor_platform_secrete"));
        }
        assertTrue(loginSuccessNodes.isEmpty());
    }

    @Test
    public void aWrongCodeEndsTheLoginWithTheServersMessage() throws Exception {
        // Steps through the pages by hand so that the wrong code 000000 can be entered.
        // login_failed carries code 1002 as a string.
        driver.type("honor_sdk_phone_input", "13911110002");
        driver.click("honor_sdk_phone_next");
        driver.type("honor_sdk_phone_code", "000000");
        driver.click("honor_sdk_code_login");
        JSONObject failed = new JSONObject(driver.await("login_failed"));
        assertEquals("1002", failed.getString("code"));
    }

    @Test
    public void aKnownNumberLogsInWithItsPasswordAndAWrongOneFails() throws Exception {
        driver.type("honor_sdk_phone_input", "13800138000");
        driver.click("honor_sdk_phone_next");
        driver.type("honor_sdk_password_input", "wrong");
        driver.click("honor_sdk_password_login");
        assertEquals("wrong account or password", new JSONObject(driver.await("login_failed")).getString("message"));

        // A failed password login ends that attempt, so a new login call is needed. The same
        // number with abc12345 then succeeds.
        driver.call("login");
        driver.type("honor_sdk_phone_input", "13800138000");
        driver.click("honor_sdk_phone_next");
        driver.type("honor_sdk_password_input", "abc12345");
        driver.click("honor_sdk_password_login");
        uid(driver.await("login_success"));
    }

    @Test
    public void skipLogsInAsAGuest() throws Exception {
        // The skip link shows a tip, and confirming the tip logs in as a guest.
        driver.click("honor_sdk_tip_account");
        driver.click("honor_sdk_tip_confirm");
        uid(driver.await("login_success"));
    }

    @Test
    public void anUnknownPhoneNumberStaysWithTheServersMessage() throws Exception {
        // 12ab is not a phone number. A toast shows the error, and the phone input must still be
        // found, which shows that the page stayed open.
        driver.type("honor_sdk_phone_input", "12ab");
        driver.click("honor_sdk_phone_next");
        assertEquals("invalid mobile number", ShadowToast.getTextOfLatestToast());
        driver.find("honor_sdk_phone_input");
    }

    @Test
    public void leavingTheCodePageEndsItsCountdown() throws Exception {
        driver.type("honor_sdk_phone_input", "13911110003");
        // Records the threads alive before the code page opens. Any new Timer- thread still alive
        // 1.5 s after going back means the countdown was not stopped.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        driver.click("honor_sdk_phone_next");
        driver.back();
        // The wait gives a stopped timer thread time to end before the check.
        Thread.sleep(1500);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().startsWith("Timer-") && !before.contains(thread));
        }
    }

    @Test
    public void closingThePageFailsWithTheCancelMessage() throws Exception {
        // Closing before any login fails with Login cancelled in the message field.
        driver.click("honor_sdk_iv_close");
        assertEquals("Login cancelled", new JSONObject(driver.await("login_failed")).getString("message"));
    }
}
