/*
 * The game's pay request as read-only fields, plus two fields with setters, the platform order id
 * and the goods info, that are filled in after the request is read.
 */
package com.dorbebex.platform.entity;

/**
 * The game's pay request; field names are the keys of Unity's payInfo JSON.
 */
public class HpOrderInfo {

    private String goodsId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * count is 0 and firstPay is false when they are not given.
     */
    private int count;
    private String vipLevel;
    private String extra;
    private boolean firstPay;
    private String platformOrderId;
    /**
     * Holds a full HpGoodsInfo, so its local price fields travel with the order once they are set.
     */
    private HpGoodsInfo goodsInfo;

    public String getGoodsId() {
        return goodsId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getCount() {
        return count;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isFirstPay() {
        return firstPay;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public HpGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(HpGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
