/*
 * Gives the game device facts, log and step reports, clipboard access and local notifications.
 * Device queries answer through a Callback before the method returns, with two exceptions.
 * getNotchScreenInfo hands the callback to NotchScreenAdapter, and getHeadsetState may answer
 * again later. Reports post to the platform server without waiting for it. Notification calls go
 * to the push nodes that NodeInstaller returns.
 */
package com.dorbebex.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;

import com.dorbebex.common.adapter.NotchScreenAdapter;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.BatteryInfo;
import com.dorbebex.common.entity.HardwareInfo;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.compnent.NetStateInfo;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.ResultHeadsetState;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.INodePush;
import com.dorbebex.platform.utils.HpHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts, logs and local notifications for the game.
 */
public class HonorTool {

    /**
     * The application context kept by init, which outlives the activity passed in.
     */
    private Context context;
    /**
     * The last value given to updateAbtest; null until then.
     */
    private String abtest;

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void updateAbtest(String abtest) {
        this.abtest = abtest;
    }

    public void reportLog(Context context, String log) {
        // Short form: it uses type honorsdk-log and no callback, so the server's answer is
        // dropped.
        reportLog(context, log, "honorsdk-log", null);
    }

    /**
     * Posts a log to the monitor; the callback, if any, gets the server's result.
     */
    public void reportLog(Context context, String log, String type, final Callback<Result> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("log", log);
        params.put("type", type);
        HpHttpUtils.getHttpClient().postAsync(HpURL.REPORT_LOG.url(), params, new HpResponseHandler<Result>() {
            @Override
            public void onFinish(HpResponse response, Result data) {
                // The callback is optional; when it is null the result is dropped.
                if (callback != null) {
                    callback.onFinish(data);
                }
            }
        });
    }

    public void uploadGameStep(Activity activity, String step) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("step", step);
        // The role comes from the api; without one, only the step is sent, with no role or server.
        GameRoleInfo role = HonorSDK.api().getGameRoleInfo();
        if (role != null) {
            params.put("role", role.getRoleId());
            params.put("server", role.getServerId());
        }
        // No handler is passed, so neither success nor failure reaches the caller.
        HpHttpUtils.getHttpClient().postAsync(HpURL.GAME_STEP.url(), params);
    }

    public Object getAppInfo(Activity activity) {
        // All keys are put inside one try: a JSONException leaves the keys put before it in place,
        // and the object is still returned.
        JSONObject info = new JSONObject();
        try {
            info.put("app_name", Utils.getAppName(activity));
            info.put("package_name", activity.getPackageName());
            info.put("version_name", Utils.getVersionName(activity));
            info.put("version_code", Utils.getVersionCode(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned as an Object that holds a JSONObject.
        return info;
    }

    public void getNotchScreenInfo(Activity activity, Callback<NotchScreenInfo> callback) {
        NotchScreenAdapter.getNotchScreenSize(activity, callback);
    }

    public String getCountry(Context context) {
        return Utils.getCountry(context);
    }

    public String getLanguage() {
        return Utils.getLanguage();
    }

    public MemoryInfo getMemory(Context context) {
        return Utils.getMemory(context);
    }

    public void getBattery(Context context, Callback<BatteryInfo> callback) {
        // A null receiver reads the sticky battery broadcast once without registering anything.
        // The intent is null when none has been sent, and the info then keeps its defaults.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryInfo info = new BatteryInfo();
        if (intent != null) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level is scaled to a percentage with integer division, e.g. level 180 of scale 200
            // gives 180*100/200 = 90. A scale of 0 or less is treated as 100, so nothing divides
            // by zero.
            info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Both charging and full give true; discharging, not charging and unknown give false.
            info.charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        callback.onFinish(info);
    }

    public void getHardwareInfo(Context context, Callback<HardwareInfo> callback) {
        HardwareInfo info = new HardwareInfo();
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.cpu = Utils.getCpu();
        info.cores = Runtime.getRuntime().availableProcessors();
        // Total memory comes from the same Utils.getMemory call that getMemory uses.
        info.totalMem = Utils.getMemory(context).getTotalMem();
        callback.onFinish(info);
    }

    public void getNetStateInfo(Context context, Callback<NetStateInfo> callback) {
        // NetStateInfo reads the network and carrier in its constructor, so the callback gets the
        // state at this moment.
        callback.onFinish(new NetStateInfo(context));
    }

    /**
     * Answers with the wired headset's state now, and again on each plug change when asked to.
     */
    public void getHeadsetState(Context context, boolean notifyChanged, final Callback<ResultHeadsetState> callback) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The first answer is always immediate and comes from AudioManager.
        callback.onFinish(new ResultHeadsetState(audioManager.isWiredHeadsetOn()));
        if (notifyChanged) {
            // Registered on the application context, not on the context passed in.
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Headset plug is a sticky broadcast, so registering delivers the current
                    // state at once. Skipping that delivery avoids a second answer for the state
                    // already sent.
                    if (!isInitialStickyBroadcast()) {
                        // A state extra of 1 means plugged in; a missing extra reads as 0,
                        // unplugged.
                        callback.onFinish(new ResultHeadsetState(intent.getIntExtra("state", 0) == 1));
                    }
                }
            }, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    public void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied content is the text argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void pushNotification(Context context, String content, int delay, int pushId) {
        // Goes to every node that loadNodes returns for INodePush, in registration order; with
        // none registered nothing happens. delay and pushId are handed on unchanged.
        for (INodePush node : NodeInstaller.getInstaller().loadNodes(INodePush.class)) {
            node.nodePushNotification(context, content, delay, pushId);
        }
    }

    public void cleanNotification(Context context, int id) {
        for (INodePush node : NodeInstaller.getInstaller().loadNodes(INodePush.class)) {
            node.nodeCleanNotification(context, id);
        }
    }

    public void cleanAllNotification(Context context) {
        for (INodePush node : NodeInstaller.getInstaller().loadNodes(INodePush.class)) {
            node.nodeCleanAllNotification(context);
        }
    }
}
