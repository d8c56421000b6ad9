/*
 * Result of a channel payment: the platform's order id, the channel's own order id and a free-form
 * extra info string, all filled through setters.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class HpPaymentInfo extends Result {

    private String platformOrderId;
    private String channelOrderId;
    /**
     * Kept as a plain string, whatever format the channel uses.
     */
    private String extendInfo;

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
