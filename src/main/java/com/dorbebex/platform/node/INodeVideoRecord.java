/*
 * Declares video recording in three calls: start under a name at a given fps with a limit in
 * seconds, stop with a ResultVideoRecord callback, and play a path with a Result callback.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.platform.entity.ResultVideoRecord;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeVideoRecord extends ISingletonNode {

    void nodeStartRecordVideo(final Activity activity, String videoName, int fps, long maxSeconds);

    void nodeStopRecordVideo(Activity activity, Callback<ResultVideoRecord> callback);

    void nodePlayRecordVideo(Activity activity, String videoPath, Callback<Result> callback);

}
