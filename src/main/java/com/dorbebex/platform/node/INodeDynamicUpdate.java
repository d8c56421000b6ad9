package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.node.flag.ISingletonNode;

/**
 * Single-instance node for dynamic updates; every result comes back through a callback rather than
 * a return value.
 */
public interface INodeDynamicUpdate extends ISingletonNode {

    /**
     * versionCode is passed as a String, not an int.
     */
    void getDynamicUpdate(Activity activity, String versionCode,
                          Callback<ResultGetDynamic> callback);

    void downDynamicUpdate(Activity activity, Callback<ResultDownload> callback);

    void repairDynamicUpdate(Activity activity);

}
