/*
 * One goods entry. The server fields are read-only here, while the local price fields have setters
 * so they can be filled in after the list arrives.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * One goods of the platform's list; the local fields come from the store.
 */
public class HpGoodsInfo implements IJsonParse {

    private String goods_id;
    private String goods_name;
    private double price;
    private String currency;
    /**
     * localCurrency stays null and localPrice 0 until set; localSymbol can be set but has no
     * getter here.
     */
    private String localCurrency;
    private double localPrice;
    private String localSymbol;

    public String getGoodsId() {
        return goods_id;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public double getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(double localPrice) {
        this.localPrice = localPrice;
    }

    public void setLocalSymbol(String localSymbol) {
        this.localSymbol = localSymbol;
    }
}
