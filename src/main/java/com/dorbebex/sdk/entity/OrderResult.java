/*
 * Holds a created payment order: order id, pay channel such as web or google, a web path and a
 * message box.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.sdk.data.HsURL;

public class OrderResult extends HonorResult {

    public static final String PAY_CHANNEL_WEB = "web";
    public static final String PAY_CHANNEL_GOOGLE = "google";

    private MessageBox messagebox;

    private String order;

    private String paychannel;

    private String weburl;

    public MessageBox getMessagebox() {
        return messagebox;
    }

    public void setMessagebox(MessageBox messagebox) {
        this.messagebox = messagebox;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPayChannel() {
        return paychannel;
    }

    public void setPayChannel(String paychannel) {
        this.paychannel = paychannel;
    }

    /**
     * Prefixes the stored path with the current default host on each call; with no path set, the
     * result ends in the text null.
     */
    public String getWebUrl() {
        return HsURL.getDefaultHost() + weburl;
    }

    public void setWebUrl(String weburl) {
        this.weburl = weburl;
    }
}
