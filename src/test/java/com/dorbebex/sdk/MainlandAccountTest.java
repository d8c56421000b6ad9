/*
 * Tests mainland logins after the first through the GameDriver, which sends the game's calls,
 * clicks and types on screens by name, and waits for the callback Unity would get. Each test
 * starts from a fresh init, and firstLogin accepts the agreement and logs in by phone and SMS
 * code. The tests cover a silent second login and the login page once its token is rejected,
 * selecting and deleting accounts on the history page, switching to another phone account and
 * cancelling a switch, closing a switch with no listener, an invitation code for new accounts, and
 * QQ and WeChat logins. Server settings a test changes are reset in finally, so they do not reach
 * other tests.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.dorbebex.sdk.servers.LoginService;
import com.fenverio.legends.console.GameDriver;
import com.tencent.tauth.AuthActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mainland logins after the first: silent, switched, with an invitation code, QQ and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MainlandAccountTest {

    private GameDriver driver;

    @Before
    public void init() {
        driver = new GameDriver();
        driver.call("init {}");
        driver.await("init_success");
    }

    static String uid(String body) throws Exception {
        return new JSONObject(body).getString("uid");
    }

    /** Types the number and its SMS code into the open login page. */
    static void codeLogin(GameDriver driver, String mobile) {
        driver.type("honor_sdk_phone_input", mobile);
        driver.click("honor_sdk_phone_next");
        // The server's last SMS code for that number stands in for reading it on a phone.
        driver.type("honor_sdk_phone_code", GameDriver.server().lastSmsCode(mobile));
        driver.click("honor_sdk_code_login");
    }

    /** The first login of a fresh install: agreement, then a code login; the platform uid. */
    static String firstLogin(GameDriver driver, String mobile) throws Exception {
        driver.call("login");
        driver.click("honor_sdk_accept_agreement");
        codeLogin(driver, mobile);
        return uid(driver.await("login_success"));
    }

    @Test
    public void aSecondLoginIsSilentUntilTheTokenIsRejected() throws Exception {
        String uid = firstLogin(driver, "13920000001");
        // From here on the server issues tokens with ttl -1; the first login below still uses the
        // token from firstLogin but gets an expired one back.
        GameDriver.server().set("refresh_token_ttl", -1);
        try {
            driver.call("login");
            assertEquals(uid, uid(driver.await("login_success")));
            driver.call("login"); // the token the silent login got has expired: the login page
            codeLogin(driver, "13920000001");
            // The same number gives the same uid, so the account is found again and not created
            // anew.
            assertEquals(uid, uid(driver.await("login_success")));
        } finally {
            GameDriver.server().set("refresh_token_ttl", null);
        }
    }

    @Test
    public void theHistoryPageSelectsDeletesAndLogsInWithTheToken() throws Exception {
        String phoneUser = firstLogin(driver, "13920000002");
        // startNewGame logs in a new guest, so the history holds two accounts.
        driver.call("startNewGame");
        String guest = uid(driver.await("login_success"));
        driver.call("registerSwitchAccountListener");
        driver.call("switchAccount");
        driver.click("honor_sdk_history_account");
        // The history shows the number masked, keeping the first three and last four digits.
        driver.click("139****0002");
        driver.click("honor_sdk_token_login");
        assertEquals(phoneUser, uid(driver.await("switch_account_success")));

        driver.call("switchAccount");
        driver.click("honor_sdk_history_account");
        driver.click("ImageView"); // deletes the first, the phone account
        assertFalse(driver.screen(null).contains("139****0002")); // neither its row nor the selection shows it
        driver.click("honor_sdk_token_login");
        assertEquals(guest, uid(driver.await("switch_account_success")));
        // Only the guest remains in the history.
        assertEquals(1, LoginService.getHistoryAccountInfo(driver.game()).size());
    }

    @Test
    public void anotherAccountFromTheHistoryPageAndClosingIt() throws Exception {
        String first = firstLogin(driver, "13920000003");
        driver.call("registerSwitchAccountListener");
        driver.call("switchAccount");
        // honor_sdk_account_login leaves the history page for the phone login form.
        driver.click("honor_sdk_account_login");
        codeLogin(driver, "13920000004");
        assertNotEquals(first, uid(driver.await("switch_account_success")));

        driver.call("switchAccount");
        driver.click("honor_sdk_iv_close");
        JSONObject failed = new JSONObject(driver.await("switch_account_failed"));
        assertEquals("Account switch cancelled", failed.getString("message"));
        // hasCache true tells the game that the logged-in account remains after the cancel.
        assertEquals(true, failed.getBoolean("hasCache"));
    }

    @Test
    public void aSwitchTheGameHasNoListenerForEndsWithoutACrash() throws Exception {
        firstLogin(driver, "13920000006");
        driver.call("switchAccount");
        driver.click("honor_sdk_iv_close");
        // With no switch listener registered, closing leaves the game on top instead of crashing
        // or showing another screen.
        assertSame(driver.game(), driver.top());
    }

    @Test
    public void aNewPlatformAccountNeedsAnInvitationCode() throws Exception {
        // Only INVITE-1 is accepted; the setting is cleared in finally.
        GameDriver.server().set("invitation_codes", new JSONArray().put("INVITE-1"));
        try {
            driver.call("login");
            driver.click("honor_sdk_accept_agreement");
            codeLogin(driver, "13920000005");
            // An empty submit and then a wrong code each show their own toast, and the page stays
            // open.
            driver.click("invitation_submit");
            assertEquals("Please enter an invitation code", ShadowToast.getTextOfLatestToast());
            driver.type("invitation_input", "INVITE-2");
            driver.click("invitation_submit");
            assertEquals("The invitation code is wrong", ShadowToast.getTextOfLatestToast());
            driver.type("invitation_input", "INVITE-1");
            driver.click("invitation_submit");
            driver.await("login_success");
        } finally {
            GameDriver.server().set("invitation_codes", null);
        }
    }

    @Test
    public void qqLogsInUnlessTheUserCancels() throws Exception {
        driver.call("login");
        driver.click("honor_sdk_accept_agreement");
        // AuthActivity.cancel is static and makes the QQ authorization end as cancelled, so it is
        // reset in finally.
        AuthActivity.cancel = true;
        try {
            driver.click("honor_sdk_qq_login");
            assertEquals("cancel", new JSONObject(driver.await("login_failed")).getString("message"));
        } finally {
            AuthActivity.cancel = false;
        }
        // The second login clicks no agreement, since it was accepted on the first attempt.
        driver.call("login");
        driver.click("honor_sdk_qq_login");
        driver.await("login_success");
    }

    @Test
    public void weChatLogsInAndItsScreenCloses() throws Exception {
        driver.call("login");
        driver.click("honor_sdk_accept_agreement");
        driver.click("honor_sdk_wechat_login");
        driver.await("login_success");
        // The WeChat screen has closed, leaving the game activity on top.
        assertSame(driver.game(), driver.top());
    }
}
