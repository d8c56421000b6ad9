/*
 * Holds the platform code and tokens of one third-party login on top of Result's fields.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.IJsonParse;

/**
 * A third-party credential. Its JSON goes to the server as the form field data and into the saved
 * account history; the field names match QQ's login JSON (openid, access_token).
 */
public class ThirdLoginResult extends Result implements IJsonParse {

    private int platform;

    /**
     * openid has no setter; it is filled when the object is parsed from JSON.
     */
    private String openid;

    private String access_token;

    /**
     * id_token sits beside access_token; each setter fills one and leaves the other unset.
     */
    private String id_token;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public void setIdToken(String idToken) {
        this.id_token = idToken;
    }
}
