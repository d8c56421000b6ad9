/*
 * Tests oversea goods prices and Google Play purchases, from the pay call through IabHelper's test
 * purchases to the pay result sent to Unity. Each test inits as an oversea game and logs in. owned
 * lists the skus that are owned but not consumed, which shows whether a purchase was consumed
 * after the server accepted it. The retry test sets a wrong HsConfig secret from inside the
 * purchase flow and restores it in finally.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.trivialdrive.util.BillingActivity;
import com.android.trivialdrive.util.IabHelper;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Oversea goods prices and Google Play pay, from Unity's calls through the billing and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OverseaPayTest {

    private GameDriver driver;

    @Before
    public void login() {
        driver = new GameDriver();
        driver.call(OverseaLoginTest.INIT);
        driver.await("init_success");
        driver.call("login");
        driver.await("login_success");
    }

    private void pay(String goodsId) {
        // The pay line with a fixed role and server; only the goodsId changes.
        driver.call("pay {\"goodsId\":\"" + goodsId + "\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"3\",\"count\":1,\"extra\":\"note\",\"vipLevel\":\"0\",\"firstPay\":true}");
    }

    /** The skus the Play account owns and has not consumed. */
    private List<String> owned() {
        List<String> skus = new ArrayList<>();
        // The list is returned at once, so the callback must fill it before queryInventory
        // returns.
        HsSDK.queryInventory(driver.game(), new ArrayList<String>(), inventory -> skus.addAll(inventory.getAllOwnedSkus()));
        return skus;
    }

    @Test
    public void goodsGetThePriceThatPlayLists() throws Exception {
        // A Play price of 4990000 micros for gems_330 in EUR reads as 4.99. gems_330 is the list's
        // second entry.
        IabHelper.setTestPrice("gems_330", "EUR", 4990000);
        driver.call("getGoodsList 1||");
        JSONObject gems = new JSONObject(driver.await("get_goods_list_success")).getJSONArray("list").getJSONObject(1);
        assertEquals("EUR 4.99 €", gems.getString("localCurrency") + " " + gems.getDouble("localPrice")
                + " " + gems.getString("localSymbol"));
    }

    @Test
    public void anUnpaidPurchaseFailsWithTheBillingCode() {
        pay("gems_60");
        // With no test purchase set, billing fails and the pay_failed text ends with response
        // -1005.
        assertTrue(driver.await("pay_failed").endsWith("(response: -1005)"));
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        IabHelper.setTestPurchase("gems_60");
        pay("gems_60");
        JSONObject paid = new JSONObject(driver.await("pay_success"));
        // extendInfo is JSON held inside a string, so it is parsed again to read product_id. An
        // empty owned list shows the purchase was consumed.
        assertTrue(paid.getString("channelOrderId").startsWith("C"));
        assertEquals("gems_60", new JSONObject(paid.getString("extendInfo")).getString("product_id"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void aRefusedNotifyIsTriedEveryTenSecondsThenFailsAndTheNextLoginDeliversIt() {
        IabHelper.setTestPurchase("gems_330");
        // the server refuses from the moment the player pays on Play (its sign no longer matches)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof BillingActivity) {
                    HsConfig.getConfig().setSecret("not-the-secret");
                }
            }
        });
        try {
            pay("gems_330");
            // Three rounds of ten seconds. No pay_failed may show before each wait, and after the
            // third wait the failure must be there with bad sign. The sku stays owned and
            // unconsumed.
            for (int retry = 0; retry < 3; retry++) {
                assertFalse(driver.messages().toString().contains("pay_failed"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                driver.idle();
            }
            assertEquals("bad sign", driver.await("pay_failed"));
            assertEquals("[gems_330]", owned().toString());
        } finally {
            HsConfig.getConfig().setSecret("standin-channel-oversea-secret");
        }
        // With the secret restored, the next login delivers the pending notify and the purchase is
        // consumed.
        driver.call("login");
        driver.await("login_success");
        assertTrue(owned().isEmpty());
    }

    /**
     * Empty bodies for the callbacks the test does not use, so the anonymous subclass only
     * overrides onActivityCreated.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    }
}
