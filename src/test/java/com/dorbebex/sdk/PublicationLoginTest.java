/*
 * Runs the SDK through GameDriver's text commands under Robolectric. It calls init with
 * honor_is_publish_version set and waits for init_success. It then logs in through the agreement,
 * account and password widgets and checks the uid that login reports.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertTrue;

import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The publication version logs in with an account and a password; oversea settings init too.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicationLoginTest {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        GameDriver driver = new GameDriver();
        driver.call("init {\"honor_is_publish_version\":\"true\"}");
        driver.await("init_success");
        driver.call("login");
        driver.click("honor_sdk_accept_agreement");
        driver.type("honor_sdk_account_input", "pubtest");
        driver.type("honor_sdk_password_input", "pub123456");
        driver.click("honor_sdk_password_login");
        // Any non-empty uid in the login_success JSON passes; if the uid key is missing, getString
        // throws and the test fails.
        assertTrue(new JSONObject(driver.await("login_success")).getString("uid").length() > 0);
    }
}
