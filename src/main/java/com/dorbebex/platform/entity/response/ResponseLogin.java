/*
 * Parsed auth answer with the uid, access token, nickname, play time, a newer value, and login and
 * creation times.
 */
package com.dorbebex.platform.entity.response;

/**
 * The platform's auth answer; times in seconds.
 */
public class ResponseLogin {

    private String uid;
    /**
     * Kept under its snake_case name; getAccessToken exposes it.
     */
    private String access_token;
    private String nickname;
    private long playtime;
    private int newer;
    private long logintime;
    private long createtime;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlaytime() {
        return playtime;
    }

    public int getNewer() {
        return newer;
    }

    public long getLogintime() {
        return logintime;
    }

    public long getCreatetime() {
        return createtime;
    }
}
