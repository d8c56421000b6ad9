/*
 * Exercises the pages shown around a login: the user agreement, the identity page, the server's
 * message box, and the floating icon with its user centre. Each test only inits. Tests that change
 * the server's behaviour set a key on GameDriver.server() and clear it with null in finally. Web
 * pages are answered through driver.page with JSON actions, and pageUrl reads the last url the
 * user centre web view loaded, which shows which page opened.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The mainland pages around a login: agreement, identity, message box and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class MainlandPagesTest {

    private GameDriver driver;

    @Before
    public void init() {
        driver = new GameDriver();
        driver.call("init {}");
        driver.await("init_success");
    }

    private String pageUrl() {
        return shadowOf((WebView) driver.find("honor_sdk_user_center_webview")).getLastLoadedUrl();
    }

    @Test
    public void theAgreementFromTheLoginAndFromTheGame() throws Exception {
        driver.call("login");
        // Closing the agreement fails the login with its own message. An expandFunction call
        // replies under the name after ||, here eu and agreement, with its result as a JSON string
        // in originResult.
        driver.click("honor_sdk_iv_close");
        assertEquals("The user agreement was not accepted", new JSONObject(driver.await("login_failed")).getString("message"));

        driver.call("expandFunction is_support_alert_agreement||eu");
        assertEquals("{\"isSupportAlertAgreement\":false}", new JSONObject(driver.await("eu")).getString("originResult"));
        driver.call("expandFunction alert_agreement||agreement");
        driver.click("honor_sdk_accept_agreement");
        assertEquals("{\"isAcceptAgreement\":true}", new JSONObject(driver.await("agreement")).getString("originResult"));
    }

    @Test
    public void aMinorsNewGameOpensTheIdentityPageOnce() throws Exception {
        // With identify_new_accounts set, the new guest opens bind_identity. Answering adult and
        // then closing still fails the switch with Account switch cancelled and leaves the game on
        // top.
        GameDriver.server().set("identify_new_accounts", true);
        try {
            driver.call("startNewGame");
            assertTrue(pageUrl().contains("/ucenter/bind_identity?pkid=2001&access_token="));
            driver.page("{\"action\":\"adult\",\"data\":{\"adult\":1}}");
            driver.page("{\"action\":\"close\"}");
            assertEquals("Account switch cancelled", driver.await("login_failed"));
            assertSame(driver.game(), driver.top());
        } finally {
            GameDriver.server().set("identify_new_accounts", null);
        }
    }

    @Test
    public void theGameOpensTheIdentityPageAndHearsTheAnswer() throws Exception {
        MainlandAccountTest.firstLogin(driver, "13920000011");
        // register_identify names the reply identify, and alert_identify opens the page. After the
        // adult answer and the close, the reply carries identify 1.
        driver.call("expandFunction register_identify||identify");
        driver.call("expandFunction alert_identify||");
        driver.page("{\"action\":\"adult\",\"data\":{\"adult\":1}}");
        driver.page("{\"action\":\"close\"}");
        assertEquals("{\"identify\":1}", new JSONObject(driver.await("identify")).getString("originResult"));
    }

    @Test
    public void theServersMessageShowsOnceAfterTheLogin() throws Exception {
        // The message box set on the server must show after the code login. Closing it lets
        // login_success arrive and returns the game to the top.
        GameDriver.server().set("messagebox", new JSONObject().put("title", "Notice").put("message", "Maintenance at 3:00"));
        try {
            driver.call("login");
            driver.click("honor_sdk_accept_agreement");
            MainlandAccountTest.codeLogin(driver, "13920000012");
            driver.find("Maintenance at 3:00");
            driver.click("honor_sdk_iv_close");
            driver.await("login_success");
            assertSame(driver.game(), driver.top());
        } finally {
            GameDriver.server().set("messagebox", null);
        }
    }

    /**
     * MotionEvent.obtain puts both the view point and the raw point at `at`. setLocation then
     * moves only the view point back to 10,10, so the drag distance travels in the raw
     * coordinates.
     */
    private static void touch(View icon, int action, int at) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, at, at, 0);
        event.setLocation(10, 10); // the icon moves along under the finger
        icon.dispatchTouchEvent(event);
    }

    @Test
    public void theFloatIconOpensTheUserCentre() throws Exception {
        Point real = new Point();
        ShadowDisplay.getDefaultDisplay().getRealSize(real);
        // The real height is 150 px more than the display, as with a navigation bar, so the drag
        // limit can be checked against it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(real.y + 150); // a navigation bar
        MainlandAccountTest.firstLogin(driver, "13920000013");
        View icon = driver.find("ImageView");
        touch(icon, MotionEvent.ACTION_DOWN, 10);
        // Moving far past the screen edge and lifting the finger there is a drag.
        touch(icon, MotionEvent.ACTION_MOVE, 5000);
        touch(icon, MotionEvent.ACTION_UP, 5000);
        driver.idle();
        assertSame(driver.game(), driver.top()); // a drag is no tap
        View layer = (View) icon.getParent();
        // The icon's height less the layer's scroll must fit within the layer's height, so the
        // drag left the icon above the extra 150 px.
        assertTrue(icon.getHeight() - layer.getScrollY() <= layer.getHeight()); // above the bar
        // Four idle seconds let the icon tuck away, which is why two clicks follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        driver.click("ImageView"); // the tucked icon comes out
        driver.click("ImageView");
        String url = pageUrl();
        assertTrue(url.contains("/ucenter/index?pkid=2001&access_token="));
        // Reads the user centre url as the whole stream, using the \A delimiter. The page must
        // show the logged-in number masked as 139****0013.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("139****0013"));
        }
        driver.click("honor_sdk_iv_close");
        assertSame(driver.game(), driver.top());
    }
}
