/*
 * Bridges the common ResponseHandler to a callback typed by the subclass's generic parameter.
 * getResponseObject runs first: it shows the progress bar, creates a T by reflection and hands it
 * to a new HsResponse to fill while parsing. onFinish then moves to the handler's thread, hides
 * the bar, copies the response's success, message and code into T when it is a Result or
 * HonorResult, and calls the subclass's two-argument onFinish. The genericResult field holds the
 * object from the latest getResponseObject call, so both calls must belong to the same request.
 */
package com.dorbebex.sdk.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.parser.GenericParser;
import com.dorbebex.common.view.Bar;
import com.dorbebex.common.view.ProgressBar;
import com.dorbebex.sdk.entity.HonorResult;
import com.dorbebex.sdk.utils.HsUtils;

public abstract class HsResponseHandler<T> extends ResponseHandler<HsResponse> {

    private Activity activity;

    private Handler handler;

    /**
     * 自动生成的结果类
     */
    private T genericResult;

    public HsResponseHandler(Activity activity) {
        this.activity = activity;
        // Posting to the activity's main looper lets the subclass's onFinish touch views whatever
        // thread the request finished on.
        handler = new Handler(activity.getMainLooper());
    }

    public HsResponseHandler() {
        // With no activity the Handler uses the calling thread's looper, and showBar and hideBar
        // only log.
        this.handler = new Handler();
    }

    @Override
    public void onFinish(final HsResponse result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideBar();
                if (genericResult instanceof Result) {
                    ((Result)genericResult).success(result.success());
                    ((Result)genericResult).setMessage(result.getMessage());
                    ((Result)genericResult).setCode(result.getCode());
                }
                if (genericResult instanceof HonorResult) {
                    ((HonorResult)genericResult).setLogicSuccess(result.logicSuccess());
                    ((HonorResult)genericResult).setHttpSuccess(result.httpSuccess());
                }

                onFinish(result, genericResult);
            }
        });
    }

    /**
     * 请求结束回调
     */
    public abstract void onFinish(HsResponse response, T result);

    /**
     * 返回结果对象
     */
    @Override
    public HsResponse getResponseObject() {
        showBar();
        HsResponse response = new HsResponse();
        // 利用反射生成泛型对象
        Class<?> clazz = GenericParser.getClassGeneric(getClass());
        try {
            genericResult = (T)clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        response.onResponseCreate(genericResult);
        return response;
    }

    private void showBar() {
        int hash = activity != null ? activity.hashCode() : -1;
        Bar bar = ProgressBar.getBar(hash);
        HsUtils.getLogger().d("HsResponseHandler.showBar", "activity=" + activity + ";hash=" + hash
                + ";bar=" + bar + ";url=" + getUrl());
        if(activity != null) {
            ProgressBar.show(activity);
        }
    }

    private void hideBar() {
        int hash = activity != null ? activity.hashCode() : -1;
        View bar = ProgressBar.getBar(hash);
        boolean hasParent = bar != null && activity != null
                && bar.getParent() == activity.getWindow().getDecorView();
        HsUtils.getLogger().d("HsResponseHandler.hideBar", "activity=" + activity + ";hash=" + hash
                + ";bar=" + bar + ";hasParent=" + hasParent + ";url=" + getUrl());
        if(activity != null) {
            ProgressBar.hide(activity);
        }
    }
}
