/*
 * Covers oversea login and account switching. The first login is by device, later switches sign in
 * with Facebook or Google after a code tip, and a plain login replays the last sign-in. The
 * @Before step registers the switch listener, logs in by device and uploads role r1 at level 9 and
 * vip 0. switchAfterTip first types a wrong code, then the last six characters of the tip text.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.third.IThird;
import com.dorbebex.sdk.third.ThirdFaceBook;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Oversea login and switch account: device, Google and Facebook sign-ins through the sdk's pages,
 * the stand-in sign-in screens and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseaLoginTest {

    /** Unity's init line of an oversea game. */
    static final String INIT = "init {\"honor_release_mainland\":\"false\",\"honor_pkid\":\"2002\","
            + "\"honor_secrete\":\"standin-channel-oversea-secret\"}";

    private GameDriver driver;
    /**
     * The device account's uid, kept to compare with the later sign-ins.
     */
    private String device;

    @Before
    public void loginByDeviceWithARoleBelowTheLimits() throws Exception {
        driver = new GameDriver();
        driver.call(INIT);
        driver.await("init_success");
        driver.call("registerSwitchAccountListener");
        driver.call("login");
        device = MainlandAccountTest.uid(driver.await("login_success"));
        // The vip test later raises roleVip to 1 to reach the limit that this role stays below.
        driver.call("uploadGameRoleInfo {\"roleId\":\"r1\",\"serverId\":\"1\",\"roleLevel\":\"9\",\"roleVip\":\"0\"}");
    }

    private String tip() {
        return ((TextView) driver.find("honor_sdk_tv_tip")).getText().toString();
    }

    /**
     * On the switch tip that starts so: a wrong code keeps the tip; the code it shows lets the
     * player on to sign in with this button.
     */
    private String switchAfterTip(String tipStart, String button) throws Exception {
        driver.call("switchAccount");
        String tip = tip();
        assertTrue(tip, tip.startsWith(tipStart));
        // Six dashes never match, so the tip stays open and a mismatch toast shows.
        driver.type("switch_account_identify", "------");
        driver.click("honor_sdk_tip_confirm");
        assertEquals("The code does not match", ShadowToast.getTextOfLatestToast());
        // The code to type is the tip's last six characters.
        driver.type("switch_account_identify", tip.substring(tip.length() - 6));
        driver.click("honor_sdk_tip_confirm");
        driver.click(button);
        return MainlandAccountTest.uid(driver.await("switch_account_success"));
    }

    @Test
    public void theFirstLoginIsByDeviceAndLaterOnesReplayTheLastSignIn() throws Exception {
        // From the device account the tip warns of a guest account. After the Facebook sign-in,
        // the tip is the plain switch question.
        String facebook = switchAfterTip("This is a guest account", "honor_sdk_facebook_login");
        String google = switchAfterTip("Switch account?", "honor_sdk_google_login");
        assertNotEquals(device, facebook);
        assertNotEquals(facebook, google);
        // A plain login replays the last sign-in, Google, so it must return the same uid.
        driver.call("login");
        assertEquals(google, MainlandAccountTest.uid(driver.await("login_success")));
        // Facebook's token is still valid: a Facebook login hands it on as Facebook's.
        ThirdLoginResult[] again = new ThirdLoginResult[1];
        new ThirdFaceBook(driver.game()).login(driver.game(), result -> again[0] = result);
        assertEquals(IThird.TYPE_THIRD_FACEBOOK, again[0].getPlatform());
    }

    @Test
    public void aGuestAtTheVipLimitIsOnlyWarnedAndKeepsTheAccount() throws Exception {
        // roleVip 1 puts the guest at the limit. Confirming then only warns, and the switch fails
        // with hasCache true.
        driver.call("uploadGameRoleInfo {\"roleVip\":\"1\"}");
        driver.call("switchAccount");
        assertTrue(tip().startsWith("This is a guest account: its progress may be lost"));
        driver.click("honor_sdk_tip_confirm");
        JSONObject failed = new JSONObject(driver.await("switch_account_failed"));
        assertEquals("Account switch cancelled", failed.getString("message"));
        assertTrue(failed.getBoolean("hasCache"));
    }
}
