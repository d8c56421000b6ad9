/*
 * Holds a user's account data: uid, nickname, access and refresh tokens, guest and new-user
 * markers, adult status, bound third-party accounts and mobile and email binding flags. It can
 * also carry an earlier HsUserInfo as a cache, and BindInfo describes one linked third-party
 * account.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.IJsonParse;

import java.util.ArrayList;

public class HsUserInfo extends HonorResult implements IJsonParse {

    public static final String OAUTH_GOOGLE = "oauth_google";
    public static final String OAUTH_FACEBOOK = "oauth_facebook";

    /**
     * Both pairs of constants below hold 1 and 0, and no setter here checks that guest or newer
     * stays within those values.
     */
    public static final int TYPE_GUEST = 1;
    public static final int TYPE_BIND = 0;

    public static final int TYPE_NEWER = 1;
    public static final int TYPE_OLDER = 0;

    public static final int FORCE_IDENTIFY = 0;

    private int newer;

    private String logintype;

    private String uid;

    private String nickname;

    private String access_token;

    private String refresh_token;

    private int guest;

    /**
     * Starts as an empty list, so getBinded() returns non-null until setBinded() replaces it,
     * possibly with null.
     */
    private ArrayList<BindInfo> binded = new ArrayList<>();

    private boolean mobile;

    private boolean email;

    /**
     * Starts at -1 rather than 0, so a result that never set it can be told apart from one holding
     * 0.
     */
    private int adult = -1;

    private HsUserInfo cache;

    /**
     * Independent of cache: setCache() does not change this flag, so callers set both, unlike
     * BindResult.hasCache() which derives its answer from the cached object.
     */
    private boolean hasCache;

    private MessageBox messagebox;

    public boolean hasCache() {
        return hasCache;
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public HsUserInfo getCache() {
        return cache;
    }

    public void setCache(HsUserInfo cache) {
        this.cache = cache;
    }

    public int getNewer() {
        return newer;
    }

    public void setNewer(int newer) {
        this.newer = newer;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String id) {
        this.uid = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ArrayList<BindInfo> getBinded() {
        return binded;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setBinded(ArrayList<BindInfo> binded) {
        this.binded = binded;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public int getGuest() {
        return guest;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }


    public MessageBox getMessagebox() {
        return messagebox;
    }

    public void setMessagebox(MessageBox messagebox) {
        this.messagebox = messagebox;
    }

    /**
     * One linked account, pairing a partner string with a partner_uid; the accessors use
     * camel-case names for the underscored fields.
     */
    public static class BindInfo implements IJsonParse {
        private String partner;

        private String partner_uid;

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getPartnerUid() {
            return partner_uid;
        }

        public void setPartnerUid(String partner_uid) {
            this.partner_uid = partner_uid;
        }
    }
}
