/*
 * Holds a saved account's id, nickname and refresh token, plus the list of third-party credentials
 * used with it, read and written as JSON through IJsonParse.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.IJsonParse;

import java.util.ArrayList;

/**
 * One account saved on this device, with the third-party credentials it logged in with.
 */
public class HistoryAccountInfo implements IJsonParse {

    private String uid;

    private String nickname;

    private String refresh_token;

    /**
     * Starts empty, and the getter returns this same list, so callers add credentials to it
     * directly.
     */
    private ArrayList<ThirdLoginResult> thirdInfo = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public ArrayList<ThirdLoginResult> getThirdInfo() {
        return thirdInfo;
    }
}
