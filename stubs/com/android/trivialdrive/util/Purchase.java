// Stand-in for the Google Play billing helper (com.android.trivialdrive.util.Purchase): one
// purchase as Play's purchase JSON and its signature.
package com.android.trivialdrive.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // getString throws JSONException when productId or purchaseToken is missing; the real
        // class reads both with optString.
        this.sku = json.getString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
