/*
 * Activity that hands WeChat API callbacks to the SDK's WeChat integration. onCreate lets the API
 * dispatch the launching intent to this handler and then closes. Requests, responses and new
 * intents all go straight to the same integration object.
 */
package com.dorbebex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbebex.sdk.third.IThird;
import com.dorbebex.sdk.third.ThirdFactory;
import com.dorbebex.sdk.third.ThirdWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class HonorWXEntryActivity extends Activity implements IWXAPIEventHandler {

    ThirdWechat thirdWechat;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The WeChat instance is cast to ThirdWechat. handleIntent passes the launching intent to
        // onReq/onResp, which forward to that object.
        thirdWechat = (ThirdWechat) ThirdFactory.createThird(this, IThird.TYPE_THIRD_WECHAT);
        thirdWechat.getIWXAPI().handleIntent(getIntent(), this);
        // The activity closes in onCreate right after dispatch. onNewIntent depends on the
        // thirdWechat field that was set just above.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        thirdWechat.onNewIntent(this, intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        thirdWechat.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        thirdWechat.onResp(baseResp);
    }


}
