/*
 * Holds SDK settings in one shared instance: fields the host app sets through setters, plus
 * parameters and plugin names that ConfigParse reads from an XML asset. The asset is parsed on the
 * first successful loadPlugins call and the result is cached, so the value getters return their
 * defaults before that. HsSDK.init may replace the shared instance with the one it is given, and
 * getConfig returns that one from then on.
 */
package com.dorbebex.sdk;

import android.content.Context;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.sdk.data.HsURL;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HsConfig {

    /**
     * Not final so that HsSDK.init can assign the instance it receives; the private constructor
     * leaves this the only instance this class creates.
     */
    static HsConfig config = new HsConfig();
    /**
     * Stays null until loadPlugins has parsed the asset; both value getters depend on this.
     */
    private ConfigParse parser;

    private boolean alertAgreement = true;// 是否弹出协议
    private boolean identify = false;//是否开启实名认证
    private boolean isPublicationVersion = false; //是否发行版本
    private String QQAppId;//QQ登录时必要
    private String wechatAppId;//微信登录时必要
    private String googlePublicKey;
    private String facebookAppId;
    /**
     * HsSDK compares this against MAINLAND and OVERSEA; the default 0 matches neither, so both the
     * mainland float view and the oversea-only features stay off until it is set.
     */
    private int area;
    private boolean ui;
    public static final int MAINLAND = 1; //中国大陆地区
    public static final int OVERSEA = 2; //海外地区
    private String secret;
    private String adChannel; // 渠道号
    private String pkId; // 游戏标识

    private String gameVersionCode;

    //SDK版本号
    public static final String SDK_VERSION_CODE = "1.0.0";

    private HsConfig() {
    }


    public static HsConfig getConfig() {
        return config;
    }

    /**
     * The callback is called once per plugin name in file order, and a later call reports the same
     * cached names again. If the asset can't be opened, the error is printed and the callback is
     * not called.
     */
    public void loadPlugins(Context context, Callback<String> callback) {
        ArrayList<String> pluginNames = null;

        try {
            if (parser == null) {
                // try-with-resources closes the stream after parsing, which is finished by the
                // time the constructor returns.
                try (InputStream is = context.getAssets().open("honor_sdk_config.xml")) {
                    // If ConfigParse throws on a duplicate name, parser stays null and the
                    // RuntimeException reaches the caller.
                    parser = new ConfigParse(context, is);
                }
            }
            pluginNames = parser.getPluginNames();

            for (int i = 0; i < pluginNames.size(); i++) {
                // 执行callback，把具体的插件信息返回给调用方
                callback.onFinish(pluginNames.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key获取配置的value 值
     */
    public String getStringValue(String key, String defaultValue) {
        // The default is returned while nothing has been parsed and for a key the file lacks.
        if (parser == null) {
            return defaultValue;
        }

        if (parser.getConfigs() == null) {
            return defaultValue;
        }

        String value = parser.getConfigs().get(key);
        return value != null ? value : defaultValue;
    }

    public String getStringValue(String key){
        return getStringValue(key,"");
    }

    public boolean getBooleanValue(String key){
        return getBooleanValue(key,false);
    }


    /**
     * parseBoolean gives true only for "true" (ignoring case) and gives false for null, so a
     * missing key yields false. defaultValue comes back only when an exception is thrown, such as
     * the NullPointerException while parser is still null.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        try {
            return Boolean.parseBoolean(parser.getConfigs().get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean isPublicationVersion() {
        return isPublicationVersion;
    }

    public void setPublicationVersion(boolean publicationVersion) {
        isPublicationVersion = publicationVersion;
    }

    public boolean isIdentify() {
        return identify;
    }

    public void setIdentify(boolean identify) {
        this.identify = identify;
    }

    public boolean isAlertAgreement() {
        return alertAgreement;
    }

    public void setAlertAgreement(boolean alertAgreement) {
        this.alertAgreement = alertAgreement;
    }

    public void setHost(String host) {
        // The host is kept in HsURL, not in a field of this object.
        HsURL.setDefaultHost(host);
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public void setGooglePublicKey(String googlePublicKey) {
        this.googlePublicKey = googlePublicKey;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public boolean isUi() {
        return ui;
    }

    public void setUi(boolean ui) {
        this.ui = ui;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    public void setQQAppId(String QQAppId) {
        this.QQAppId = QQAppId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
