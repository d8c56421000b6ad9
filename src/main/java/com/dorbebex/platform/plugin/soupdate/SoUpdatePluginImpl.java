/*
 * Plugin node that sets up the native device environment when the activity is created. It answers
 * two JavaScript bridge calls, get_cpu_type and get_so_relative_path, each with a one-field JSON
 * result taken from DynamicSOLoader. Both answers report success and carry the JSON text as the
 * original result. Any other function name, or a bridge that is not a BridgeExpand, gets no result
 * at all.
 */
package com.dorbebex.platform.plugin.soupdate;

import android.app.Activity;
import android.os.Bundle;

import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.plugin.soupdate.DeviceEnvironment;
import com.dorbebex.plugin.soupdate.DynamicSOLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SoUpdatePluginImpl implements INodeGameLife.OnCreate, INodeExpand {

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        NodeManager.log("onCreate");
        // Catching Throwable means errors such as a failed native link, not just exceptions, are
        // logged, and onCreate still returns normally.
        try {
            DeviceEnvironment.init(activity.getApplicationContext());
            DeviceEnvironment.nativeSetupIL2CPP();
        } catch (Throwable t) {
            t.printStackTrace();
            NodeManager.log("SoUpdatePluginImpl:onCreate:Throwable:" + t.getMessage());
        }
    }

    @Override
    public void nodeExpand(Activity activity, Bridge bridge) {
        if (!(bridge instanceof BridgeExpand)) {
            return;
        }

        BridgeExpand bridgeExpand = (BridgeExpand) bridge;
        String funName = bridgeExpand.getParameter().getFunctionName();
        if ("get_cpu_type".equals(funName)) {
            /// cpuType to js
            ResultExpand resultExpand = new ResultExpand();
            JSONObject resultJson = new JSONObject();
            try {
                // If put throws, the result is still sent as success with the text {}; otherwise
                // it reads {"cpuType": value}.
                resultJson.put("cpuType", DynamicSOLoader.getCPUArchitecture());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultExpand.success(true);
            resultExpand.setOriginResult(resultJson.toString());
            bridgeExpand.notifyResult(resultExpand);
        } else if ("get_so_relative_path".equals(funName)) {
            /// soRelativePath to js
            ResultExpand resultExpand = new ResultExpand();
            JSONObject resultJson = new JSONObject();
            try {
                // Same reply shape as get_cpu_type, under the key soRelativePath.
                resultJson.put("soRelativePath", DynamicSOLoader.getSoRelativePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultExpand.success(true);
            resultExpand.setOriginResult(resultJson.toString());
            bridgeExpand.notifyResult(resultExpand);
        }
    }
}
