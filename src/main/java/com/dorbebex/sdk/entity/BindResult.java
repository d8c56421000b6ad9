/*
 * Carries the outcome of a bind request: refresh token, nickname and the list of bound accounts,
 * plus an optional earlier BindResult kept as a cache.
 */
package com.dorbebex.sdk.entity;

import java.util.ArrayList;

public class BindResult extends HonorResult {

    private String refreshToken;

    private String nickname;

    private ArrayList<HsUserInfo.BindInfo> binded = new ArrayList<>();

    private BindResult cache;

    /**
     * True only when a cache is set and that cached result's inherited success flag is true; a
     * failed cached result counts as no cache.
     */
    public boolean hasCache() {
        return cache != null && cache.success;
    }

    public BindResult getCache() {
        return cache;
    }

    public void setCache(BindResult cache) {
        this.cache = cache;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ArrayList<HsUserInfo.BindInfo> getBinded() {
        return binded;
    }

    public void setBinded(ArrayList<HsUserInfo.BindInfo> binded) {
        this.binded = binded;
    }
}
