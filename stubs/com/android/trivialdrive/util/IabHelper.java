// Stand-in for the Google Play billing helper (com.android.trivialdrive.util.IabHelper) and for the
// Play store's side of it. Nothing is paid unless a test (or the console) calls
// setTestPurchase(sku): then the next purchase flow of that sku is paid. Owned purchases stay
// until consumed; product prices come from setTestPrice. No signing: signatures are empty.
package com.android.trivialdrive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /** The Play account's purchases not yet consumed, by sku. */
    static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    /** Skus whose next purchase flow is paid. */
    static final Set<String> PAYING = new HashSet<>();
    private static final Map<String, SkuDetails> PRICES = new HashMap<>();

    /** Test/console hook: the player pays for the next purchase flow of sku. */
    public static void setTestPurchase(String sku) {
        PAYING.add(sku);
    }

    /** Test/console hook: the price Play lists for sku. */
    public static void setTestPrice(String sku, String currencyCode, long priceAmountMicros) {
        PRICES.put(sku, new SkuDetails(sku, currencyCode, priceAmountMicros));
    }

    private boolean setupDone;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Both arguments are ignored, so no signature is ever checked, unlike the real helper, which
     * binds to the Play billing service.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Answers OK at once on the calling thread; the real helper first binds to the billing service
     * and may report failure.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return purchaseListener != null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * The listener runs before this returns; the real helper queries on a background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : OWNED.values()) {
            inventory.addPurchase(purchase);
            addPrice(inventory, purchase.getSku(), querySkuDetails);
        }
        if (moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                addPrice(inventory, sku, querySkuDetails);
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    private static void addPrice(Inventory inventory, String sku, boolean querySkuDetails) {
        if (querySkuDetails && PRICES.containsKey(sku)) {
            inventory.addSkuDetails(PRICES.get(sku));
        }
    }

    /**
     * There is no setup check here; the real helper throws IllegalStateException before setup has
     * finished.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (purchaseListener != null) {
            throw new IabAsyncInProgressException("Can't start launchPurchaseFlow: a purchase is in progress.");
        }
        if (OWNED.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
            return;
        }
        purchaseListener = listener;
        purchaseRequestCode = requestCode;
        Intent intent = new Intent(activity, BillingActivity.class)
                .putExtra(BillingActivity.EXTRA_SKU, sku)
                .putExtra(BillingActivity.EXTRA_PAYLOAD, extraData);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String json = data == null ? null : data.getStringExtra(BillingActivity.EXTRA_PURCHASE_DATA);
        // Null data, or any result code other than RESULT_OK, counts as a cancel here; the real
        // helper reports null data as a bad response.
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(json, data.getStringExtra(BillingActivity.EXTRA_SIGNATURE));
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        Purchase owned = OWNED.get(purchase.getSku());
        IabResult result;
        if (owned != null && owned.getToken().equals(purchase.getToken())) {
            OWNED.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        }
        listener.onConsumeFinished(purchase, result);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
