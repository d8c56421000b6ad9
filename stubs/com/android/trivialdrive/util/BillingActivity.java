// Stand-in for the Google Play store's purchase screen: the purchase is paid only if
// IabHelper.setTestPurchase(sku) asked for it; otherwise the player leaves without paying.
package com.android.trivialdrive.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingActivity extends Activity {

    static final String EXTRA_SKU = "sku";
    static final String EXTRA_PAYLOAD = "developer_payload";
    static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String EXTRA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(EXTRA_SKU);
        if (!IabHelper.PAYING.remove(sku)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", getIntent().getStringExtra(EXTRA_PAYLOAD))
                    .put("purchaseToken", UUID.randomUUID().toString());
            // The signature is always empty; Play signs the purchase data, and apps check it with
            // their public key.
            Purchase purchase = new Purchase(json.toString(), "");
            IabHelper.OWNED.put(sku, purchase);
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_PURCHASE_DATA, purchase.getOriginalJson())
                    .putExtra(EXTRA_SIGNATURE, purchase.getSignature()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
