/*
 * Holds the result of a payment: the next step, order id, pay type and optional extended purchase
 * details.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.IJsonParse;
import com.dorbebex.common.parser.JsonParser;

public class PayResult extends HonorResult {

    public static final String RESULT_TRY = "retry";
    public static final String RESULT_CONSUME = "consume";

    private String next;
    private String oid;
    private String payType;

    private ExtendInfo extend;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getOrderId() {
        return oid;
    }

    public void setOrderId(String orderId) {
        this.oid = orderId;
    }

    /**
     * Returns an empty string when no extend data is set, otherwise ExtendInfo serialized to JSON
     * by JsonParser.
     */
    public String getExtendInfo() {
        return extend == null ? "" : JsonParser.toJsonString(extend);
    }

    /**
     * Its fields have no accessors here, so getExtendInfo() is how this class reads them out.
     */
    public static class ExtendInfo implements IJsonParse {

        private int sandbox;
        private String product_id;
        private String receipt_id;
        private int rcvtime;
        private int verifytime;
    }
}
