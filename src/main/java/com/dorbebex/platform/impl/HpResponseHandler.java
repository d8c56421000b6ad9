/*
 * Subclasses fix T and implement the two-argument onFinish. getResponseObject runs first: it
 * creates a T from the class's generic argument and attaches it to a new HpResponse, which parses
 * the details into it. onFinish later passes that same object to the subclass on the main thread.
 */
package com.dorbebex.platform.impl;

import android.os.Handler;
import android.os.Looper;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.parser.GenericParser;

/**
 * Builds the type argument's object for the answer's details and hands both over on the main
 * thread; a Result also gets the answer's success, code and message.
 */
public abstract class HpResponseHandler<T> extends ResponseHandler<HpResponse> {

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on each getResponseObject call; if T cannot be created it keeps its earlier value
     * (null at first), and onFinish passes that value on.
     */
    private T genericResult;

    @Override
    public void onFinish(final HpResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (genericResult instanceof Result) {
                    ((Result) genericResult).success(response.success());
                    ((Result) genericResult).setMessage(response.getMessage());
                    ((Result) genericResult).setCode(response.getCode());
                }
                onFinish(response, genericResult);
            }
        });
    }

    public abstract void onFinish(HpResponse response, T data);

    @Override
    @SuppressWarnings("unchecked")
    public HpResponse getResponseObject() {
        HpResponse response = new HpResponse();
        try {
            // Needs T to be a concrete class with an accessible no-argument constructor, resolved
            // from this subclass's generic type.
            genericResult = (T) GenericParser.getClassGeneric(getClass()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.onResponseCreate(genericResult);
        return response;
    }
}
