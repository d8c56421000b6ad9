// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseResp): errCode 0 is
// success, -2 the user's cancel.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
