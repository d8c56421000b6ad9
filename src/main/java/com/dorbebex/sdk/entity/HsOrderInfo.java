/*
 * Carries the goods, price and currency, and the role and server that pay for them, as plain
 * fields with a getter and setter each; toString renders the whole order as JSON for logs.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.JsonParser;

/**
 * The order the platform hands to HsSDK.pay. extra holds the platform's order id.
 */
public class HsOrderInfo {

    private String currency;

    private String goodsId;

    private String goodsName;

    /**
     * A double, not a string; a price never set reads 0.0.
     */
    private double price;

    private String roleId;

    private String roleName;

    /**
     * The role level is kept as a string, not a number.
     */
    private String roleLevel;

    private String serverId;

    private String extra;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Serialises through JsonParser, which writes fields under their own names, so a logged
        // order shows keys such as goodsId and roleLevel.
        return JsonParser.toJsonString(this);
    }
}
