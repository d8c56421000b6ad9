/*
 * Holds the logged-in user's uid, nickname, token, bind states and extra string parameters on top
 * of the Result status, and renders itself as JSON through JsonParser. The game can get that JSON
 * with or without the status fields.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's logged-in user.
 */
public class HpUserInfo extends Result {

    private String uid;
    private String nickname;
    private String accessToken;
    private boolean hasCache;
    /**
     * getBindState returns this list itself, so callers fill it in place; there is no setter.
     */
    private ArrayList<BindState> bindState = new ArrayList<>();
    /**
     * Parameters are merged in, so a repeated key overwrites the earlier value.
     */
    private HashMap<String, String> extraParams = new HashMap<>();

    public List<BindState> getBindState() {
        return bindState;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void putExtraParams(Map<String, String> params) {
        extraParams.putAll(params);
    }

    public void putExtraParameter(String key, String value) {
        extraParams.put(key, value);
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * The user as JSON; withStatus keeps success, code, message and hasCache in it.
     */
    public String toString(boolean withStatus) {
        // Serializes every field, status ones included; the form without status is made by
        // removing keys from this text.
        String json = JsonParser.toJsonString(this);
        if (withStatus) {
            return json;
        }
        try {
            JSONObject object = new JSONObject(json);
            object.remove("success");
            object.remove("code");
            object.remove("message");
            object.remove("hasCache");
            return object.toString();
        } catch (JSONException e) {
            // If the text cannot be parsed again, the full JSON with status is returned rather
            // than nothing.
            return json;
        }
    }
}
