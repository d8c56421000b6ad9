// Stand-in for the Google Play billing helper (com.android.trivialdrive.util.SkuDetails): a
// product's price as Play lists it.
package com.android.trivialdrive.util;

public class SkuDetails {

    private final String sku;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    SkuDetails(String sku, String priceCurrencyCode, long priceAmountMicros) {
        this.sku = sku;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
