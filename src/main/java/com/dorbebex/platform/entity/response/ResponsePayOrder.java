/*
 * Parsed pay-order answer holding only the order id.
 */
package com.dorbebex.platform.entity.response;

public class ResponsePayOrder {

    private String order_id;

    public String getOrderId() {
        return order_id;
    }
}
