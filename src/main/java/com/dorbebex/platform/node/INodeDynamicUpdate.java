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
     * folderName names the folder under the app's files dir that keeps the update's files.
     */
    void getDynamicUpdate(Activity activity, String folderName,
                          Callback<ResultGetDynamic> callback);

    void downDynamicUpdate(Activity activity, Callback<ResultDownload> callback);

    void repairDynamicUpdate(Activity activity);

}
