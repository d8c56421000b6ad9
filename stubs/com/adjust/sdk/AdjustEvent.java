// Stand-in for an Adjust SDK event (com.adjust.sdk.AdjustEvent): its token, revenue and order id.
package com.adjust.sdk;

import android.util.Log;

public class AdjustEvent {

    private final String token;
    private String revenue;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.token = eventToken;
    }

    /** Like the SDK, ignores a revenue without a currency or below zero. */
    public void setRevenue(double revenue, String currency) {
        if (currency == null || currency.isEmpty() || revenue < 0) {
            Log.w("Adjust", "revenue " + revenue + " " + currency + " ignored");
            return;
        }
        this.revenue = revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** "token", then " revenue=<amount> <currency>" and " order=<id>" when set. */
    @Override
    public String toString() {
        return token + (revenue == null ? "" : " revenue=" + revenue) + (orderId == null ? "" : " order=" + orderId);
    }
}
