// Stand-in for ByteDance AppLog (com.bytedance.applog.InitConfig): the analytics settings.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    private String language;
    private String region;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Ignored here; in AppLog this setting picks the report servers.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " language=" + language + " region=" + region;
    }
}
