/*
 * Pairs a purchase's signature and raw JSON, which go into the serialised result, with the
 * Purchase object kept in memory.
 */
package com.dorbebex.sdk.entity;

import com.android.trivialdrive.util.Purchase;
import com.dorbebex.common.entity.Result;

/**
 * A Google purchase sent for server verification. Only the signature and the purchase JSON are
 * serialised; the Purchase object stays local for the consume step.
 */
public class ThirdPayResult extends Result {

    private transient Purchase purchase;

    /**
     * signature and originalJson have setters but no getters here; they are read through
     * serialisation.
     */
    private String signature;

    private String originalJson;

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
