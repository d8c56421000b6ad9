/*
 * Binds and unbinds Google and Facebook on an oversea device account through startBind and the
 * bind page. bind taps one button and turns the bind_success JSON into the message plus a
 * "google,facebook" state pair, so each check compares one string. Unbinding the only binding asks
 * first on a tip. Without a login, binding fails both through Unity and through HsSDK.unbind.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorbebex.sdk.entity.BindResult;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Oversea bind and unbind of Google and Facebook on a device account, from Unity's startBind. */
@RunWith(RobolectricTestRunner.class)
public class OverseaBindTest {

    private GameDriver driver;

    @Before
    public void init() {
        driver = new GameDriver();
        driver.call(OverseaLoginTest.INIT);
        driver.await("init_success");
    }

    private void login() {
        driver.call("login");
        driver.await("login_success");
    }

    /** Taps the button on the bind page; the message and "google,facebook" bind states Unity gets. */
    private String bind(String button) throws Exception {
        driver.call("startBind");
        driver.click(button);
        return result(driver.await("bind_success"));
    }

    /**
     * Each bindStates entry goes to slot 0 if its platform is google and to slot 1 otherwise, and
     * slots never set stay 0. For example, Account bound with google 1 and facebook 0 gives
     * "Account bound 1,0".
     */
    private static String result(String body) throws Exception {
        JSONObject bind = new JSONObject(body);
        JSONArray states = bind.getJSONArray("bindStates");
        int[] state = new int[2];
        for (int i = 0; i < states.length(); i++) {
            state[states.getJSONObject(i).getString("platform").equals("google") ? 0 : 1]
                    = states.getJSONObject(i).getInt("bindState");
        }
        return bind.getString("message") + " " + state[0] + "," + state[1];
    }

    @Test
    public void bindBothThenUnbindThemTheOnlyOneAfterAsking() throws Exception {
        login();
        assertEquals("Account bound 1,0", bind("honor_sdk_google_bind"));
        assertEquals("Account bound 1,1", bind("honor_sdk_facebook_bind"));
        // A second tap on a bound button unbinds that platform.
        assertEquals("Account unbound 1,0", bind("honor_sdk_facebook_bind"));
        driver.call("startBind");
        driver.click("honor_sdk_google_bind");
        // With only Google left, the unbind asks first, and confirming the tip clears it, so both
        // states become 0.
        assertTrue(((TextView) driver.find("honor_sdk_tv_tip")).getText().toString().startsWith("This is the account's only binding"));
        driver.click("honor_sdk_tip_confirm");
        assertEquals("Account unbound 0,0", result(driver.await("bind_success")));
    }

    @Test
    public void bindNeedsALoginAndClosingThePageCancels() {
        driver.call("startBind");
        assertEquals("Please log in first", driver.await("bind_failed"));
        BindResult[] unbind = new BindResult[1];
        // unbind[0] is read right after the call, so the test expects the callback to have run by
        // then.
        HsSDK.unbind(driver.game(), result -> unbind[0] = result);
        assertEquals("Please log in first", unbind[0].getMessage());
        login();
        driver.call("startBind");
        // After a login, closing the bind page fails with Binding cancelled.
        driver.click("honor_sdk_iv_close");
        assertEquals("Binding cancelled", driver.await("bind_failed"));
    }
}
