/*
 * Parses the platform server's JSON answer into a code and a message. It also fills, from the
 * details, the object that HpResponseHandler attached through onResponseCreate. success() then
 * requires both a good HTTP exchange and code "0".
 */
package com.dorbebex.platform.impl;

import com.dorbebex.common.net.DefaultResponse;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.platform.utils.HpLog;

import org.json.JSONObject;

/**
 * The platform server's answer {"code","message","details"}; details fill the handler's object.
 */
public class HpResponse extends DefaultResponse {

    public static final String RESPONSE_SUCCESS = "0";

    protected String message;

    protected String code;

    /**
     * Set by onResponseCreate before the body arrives; parseBody fills it from the details.
     */
    private transient Object genericResult;

    @Override
    protected void parseBody(String body) {
        HpLog.getLog().d("response : " + body + ";url:" + getUrl());
        try {
            JSONObject object = new JSONObject(body);
            code = object.optString("code");
            message = object.optString("message");
            JsonParser.parseJson(genericResult, object.optJSONObject("details"));
        } catch (Exception e) {
            // Any parse failure, including a body that is not JSON, becomes code -1005, so
            // success() is false.
            code = "-1005";
            message = "parse body error";
            setThrowable(e);
        }
    }

    void onResponseCreate(Object genericResult) {
        this.genericResult = genericResult;
    }

    @Override
    public boolean success() {
        return super.success() && RESPONSE_SUCCESS.equals(code);
    }

    /**
     * The HTTP status when the exchange itself failed.
     */
    public String getCode() {
        if (!super.success()) {
            // For example, a failed exchange with status 500 makes the code "500", replacing any
            // parsed code.
            code = "" + getResponseCode();
        }
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
