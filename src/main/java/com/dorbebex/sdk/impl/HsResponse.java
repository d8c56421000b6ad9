/*
 * Parses the server's JSON reply into a code, a message and a result object, whose type must be
 * set through onResponseCreate before parseBody runs. The result's runtime type picks how
 * "details" is used: a String receives the details text, a JSONObject receives the details object
 * itself, and anything else is filled in place by JsonParser. The response counts as a success
 * only when HTTP succeeded and the parsed code is "0".
 */
package com.dorbebex.sdk.impl;

import com.dorbebex.common.net.DefaultResponse;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.sdk.utils.HsUtils;

import org.json.JSONObject;

public class HsResponse extends DefaultResponse {

    public static final String RESPONSE_SUCCESS = "0";

    protected String message;

    protected String code;

    /**
     * 泛型加载类
     */
    private Object genericResult;

    @Override
    protected void parseBody(String body) {
        HsUtils.getLogger().d("response : " + body + ";url:" + getUrl());
        try {
            JSONObject object = new JSONObject(body);
            this.code = object.optString("code");
            this.message = object.optString("message");
            JSONObject details=object.optJSONObject("details");
            if(genericResult instanceof String) {
                genericResult = details.toString();
            } else if (genericResult instanceof JSONObject) {
                genericResult = details;
            } else {
                JsonParser.parseJson(genericResult, details);
            }
        } catch (Exception e) {
            // Any failure while parsing, including a body that is not JSON, gives the response its
            // own error code and message and keeps the exception for callers.
            code = "-1005";
            message = "parse body error";
            setThrowable(e);
            HsUtils.getLogger().d("HsResponse:parseBody:" + e.getMessage());
        }
    }

    /**
     * 创建响应体时回调
     */
    public <T> void onResponseCreate(T genericResult) {
        this.genericResult = genericResult;
    }

    @Override
    public boolean success() {
        return httpSuccess() && logicSuccess();
    }

    /**
     * 逻辑是否请求成功
     */
    public boolean logicSuccess() {
        return RESPONSE_SUCCESS.equals(code);
    }

    /**
     * Http是否请求成功
     */
    public boolean httpSuccess() {
        return super.success();
    }

    public String getCode() {
        // When HTTP failed, the value of getResponseCode() replaces the parsed code and also
        // overwrites the field.
        if(!httpSuccess()) {
            code = "" + getResponseCode();
        }
        return code;
    }

    public HsResponse setCode(String code) {
        this.code = code;
        return this;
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
