/*
 * Holds the platform's settings in one shared instance. load fills a string map and a plugin list
 * from assets/honor_config.xml, and later calls may add or overwrite keys. The typed getters read
 * that map. The named fields have plain setters and are not filled by load.
 */
package com.dorbebex.platform;

import android.content.Context;

import com.dorbebex.platform.utils.HpLog;
import com.dorbebex.sdk.ConfigParse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's settings: the parameters of assets/honor_config.xml, then whatever the game and
 * the channel put over them.
 */
public class HpConfig {

    private static HpConfig config = new HpConfig();

    private String gameVersionCode;
    private String pkId;
    private String secrete;
    private String host;
    private String adId;
    /**
     * For each key the last write wins, whether it comes from load, putParameter, putParams or
     * loadCustomParams.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Empty until load, which replaces the list rather than adding to it.
     */
    private ArrayList<String> pluginNames = new ArrayList<>();

    public static HpConfig getConfig() {
        return config;
    }

    /**
     * Reads assets/honor_config.xml: its parameters and its plugins, in node order.
     */
    void load(Context context) {
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open("honor_config.xml")) {
            ConfigParse parse = new ConfigParse(context, in);
            putParams(parse.getConfigs());
            pluginNames = parse.getPluginNames();
        } catch (Exception e) {
            HpLog.getLog().d("HpConfig.load:" + e);
        }
    }

    ArrayList<String> getPluginNames() {
        return pluginNames;
    }

    public String getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getSecrete() {
        return secrete;
    }

    public void setSecrete(String secrete) {
        this.secrete = secrete;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getStringValue(String key) {
        // Null when the key is absent.
        return params.get(key);
    }

    public boolean getBooleanValue(String key) {
        // An absent key, or any text other than true in any case, gives false.
        return Boolean.parseBoolean(params.get(key));
    }

    public int getIntValue(String key, int defaultValue) {
        // An absent key also makes parseInt throw NumberFormatException, so missing and bad values
        // both give defaultValue, e.g. "30" gives 30 and "3.5" gives the default.
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putParameter(String key, String value) {
        params.put(key, value);
    }

    public void putParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public HashMap<String, String> getAllParams() {
        // Returns the live map, so a caller's change shows in every later lookup.
        return params;
    }

    public void loadCustomParams(Map<String, String> customParams) {
        putParams(customParams);
    }
}
