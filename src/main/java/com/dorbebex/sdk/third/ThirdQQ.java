/*
 * Wraps QQ login through the Tencent SDK. login stores the callback and starts Tencent's login
 * with this object as the listener, and the three listener methods turn the outcome into a
 * ThirdLoginResult. The host must forward activity results to onActivityResult, because Tencent
 * delivers the outcome to this listener from there.
 */
package com.dorbebex.sdk.third;

import android.app.Activity;
import android.content.Intent;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ThirdQQ extends ThirdBase implements IUiListener {

    /**
     * The class name is passed to Tencent as the login scope string.
     */
    private final String SCOPE = ThirdQQ.class.getName();

    private Tencent mTencent;
    /**
     * Set by login. The listener methods call it without a null check, so login must run before
     * any result arrives.
     */
    private Callback<ThirdLoginResult> callback;

    ThirdQQ(Activity activity) {
        super(activity);
        mTencent = Tencent.createInstance(HsConfig.getConfig().getQQAppId(), activity.getApplicationContext());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void login(Activity activity, Callback<ThirdLoginResult> callback) {
        this.callback = callback;
        mTencent.login(activity, SCOPE, this);
    }

    @Override
    public void onComplete(Object o) {
        // Fills a ThirdLoginResult from the response JSON through JsonParser, then marks it as a
        // success.
        ThirdLoginResult thirdLoginResult = JsonParser.parseJson(ThirdLoginResult.class, (JSONObject) o);
        thirdLoginResult.setPlatform(getPlatform());
        thirdLoginResult.success(true);
        callback.onFinish(thirdLoginResult);
    }

    @Override
    public void onError(UiError uiError) {
        ThirdLoginResult thirdLoginResult = new ThirdLoginResult();
        thirdLoginResult.setPlatform(getPlatform());
        thirdLoginResult.success(false);
        thirdLoginResult.setMessage(uiError.errorMessage);
        thirdLoginResult.setCode(uiError.errorCode + "");
        callback.onFinish(thirdLoginResult);
    }

    @Override
    public void onCancel() {
        // A cancel is reported as a failure with message "cancel" and no code, unlike onError,
        // which carries Tencent's error code.
        ThirdLoginResult thirdLoginResult = new ThirdLoginResult();
        thirdLoginResult.setPlatform(getPlatform());
        thirdLoginResult.success(false);
        thirdLoginResult.setMessage("cancel");
        callback.onFinish(thirdLoginResult);
    }

    @Override
    public int getPlatform() {
        return TYPE_THIRD_QQ;
    }
}
