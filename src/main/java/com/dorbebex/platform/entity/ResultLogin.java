/*
 * Channel login outcome: uid, access token, nickname, cache flag, bind states and extra
 * parameters. The login node fills it through setters and the returned collections.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel's login, sent to the platform's auth request as JSON.
 */
public class ResultLogin extends Result {

    private String uid;
    /**
     * The field is named in snake_case, while its setter uses camelCase.
     */
    private String access_token;
    private String nickname;
    private boolean hasCache;
    /**
     * getBindStates returns this list itself, so bind states are added in place.
     */
    private ArrayList<BindState> bindStates = new ArrayList<>();
    private HashMap<String, String> extraParams = new HashMap<>();

    public List<BindState> getBindStates() {
        return bindStates;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isHasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public void putExtraParameter(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * Returns the map itself, not a copy, so changes made through it show in this result.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
