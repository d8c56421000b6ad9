/*
 * Drives the download of the app's main expansion (obb) file through the Play downloader library
 * and reports state and progress to one platform callback. onCreate records whether external
 * storage is mounted, builds the expected obb path from the package name and version code, and
 * supplies the license public key from config. downObbUpdate starts the download service if it is
 * needed and binds a client stub. The service's messenger then arrives in onServiceConnected,
 * after which state and progress events come back through one shared ResultObbDownload object.
 * onResume and onStop reconnect and disconnect the stub, and hasConnect keeps those calls paired.
 */
package com.dorbebex.platform.plugin.obbplugin;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;
import android.os.Process;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.ResultObbDownload;
import com.dorbebex.platform.node.INodeAppLife;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.node.INodeObb;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;

public class ObbDownloadImpl implements INodeObb, INodeAppLife.OnCreate, IDownloaderClient, INodeGameLife.OnStop, INodeGameLife.OnResume {
    private static final String NO_SDCARD = "lowDisk";
    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    /**
     * True while mDownloaderClientStub is connected; startDownloadObb, onResume and onStop read
     * and set it so that connect and disconnect alternate.
     */
    private boolean hasConnect;

    private boolean hasSDCard;
    private String obbFilePath;

    private Callback<ResultObbDownload> obbDownloadCallBack;
    /**
     * One object is reused for every report, so a callback that keeps a reference sees later
     * updates; stateChanged tells state events (true) apart from progress events (false).
     */
    private ResultObbDownload resultDownload = new ResultObbDownload();

    @Override
    public void onCreate(Application application){
        NodeManager.log("Application onCreate");
        // Checked only once, at application start; storage mounted or removed later is not seen by
        // downObbUpdate.
        hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // For version code 12 and package a.b this gives <external
        // storage>/Android/obb/a.b/main.12.a.b.obb.
        obbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android" + File.separator + "obb"
                + File.separator + application.getPackageName()
                + File.separator + "main." + Utils.getVersionCode(application) + "." + application.getPackageName() + ".obb";

        // The key is read from config each time the service asks for it, not when this callback is
        // registered.
        UnityDownloaderService.setGetPublicKeyCallback(new UnityDownloaderService.IGetPublicKey() {
            @Override
            public String getPublicKey() {
                return HpConfig.getConfig().getStringValue("google_public_key");
            }
        });
    }

    @Override
    public void downObbUpdate(final Activity activity, Callback<ResultObbDownload> callback) {
        NodeManager.log("downObbUpdate");
        // Without storage it reports lowDisk with stateChanged true at once and does not keep the
        // callback, so no later events reach it.
        if(!hasSDCard){
            resultDownload.setState(NO_SDCARD);
            resultDownload.setStateChanged(true);
            callback.onFinish(resultDownload);
            return;
        }
        startDownloadObb(activity, callback);
    }

    private void startDownloadObb(final Activity activity, Callback<ResultObbDownload> callback){
        obbDownloadCallBack = callback;

        try {
            // The notification's PendingIntent reopens the calling activity's class, in a new task
            // or by bringing its existing task forward.
            Intent launchIntent = new Intent(activity, activity.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, pendingIntent, UnityDownloaderService.class);
            // A zero result from the library means nothing has to be fetched, so no stub is
            // created; any other value leads to binding a client.
            if (startResult != 0) {
                // A stub left from an earlier call is disconnected before it is replaced, so the
                // old binding is not left connected.
                if (hasConnect) {
                    mDownloaderClientStub.disconnect(activity);
                }
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, UnityDownloaderService.class);
                mDownloaderClientStub.connect(activity);
                hasConnect = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            NodeManager.log("ObbDownloadImpl Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasObbUpdate(final Activity activity){
        NodeManager.log("hasObbUpdate");
        // Needs onCreate to have set obbFilePath. It returns true when the obb for the current
        // version code is missing, for example after a version code bump.
        File obbFile = new File(obbFilePath);
        return !obbFile.exists();
    }

    @Override
    public void continueUpdateObb(final Activity activity){
        NodeManager.log("continueUpdateObb");
        // Does nothing until onServiceConnected has created the proxy.
        if(mRemoteService != null){
            mRemoteService.setDownloadFlags(1);
            mRemoteService.requestContinueDownload();
        }
    }

    @Override
    public void reloadObb(final Activity activity){
        NodeManager.log("reloadObb");
        // Launches the app's launcher activity over a cleared task and then kills this process, so
        // the app starts again in a fresh process.
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Hands the service this stub's messenger so that it sends state and progress here; this
        // relies on the stub created in startDownloadObb.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Codes not listed, including 0, stay state_unknown; some codes share a name, for example
        // 8 and 10 both give state_paused_wifi_disabled.
        String strState = "state_unknown";
        switch (newState) {
            case 1:
                strState = "state_idle";
                break;
            case 2:
                strState = "state_fetching_url";
                break;
            case 3:
                strState = "state_connecting";
                break;
            case 4:
                strState = "state_downloading";
                break;
            case 16:
                strState = "state_failed_fetching_url";
                break;
            case 15:
                strState = "state_failed_unlicensed";
                break;
            case 17:
                strState = "state_failed_sdcard_full";
                break;
            case 8:
            case 10:
                strState = "state_paused_wifi_disabled";
                break;
            case 11:
            case 9:
                strState = "state_paused_wifi_unavailable";
                break;
            case 7:
                strState = "state_paused_by_request";
                break;
            case 12:
                strState = "state_paused_roaming";
                break;
            case 14:
                strState = "state_paused_sdcard_unavailable";
                break;
            case 5:
                strState = "state_completed";
                break;
            case 6:
                strState = "state_paused_network_unavailable";
                break;
            case 13:
                strState = "state_paused_network_setup_failure";
                break;
            case 18:
                strState = "state_failed_cancelled";
                break;
            case 19:
                strState = "state_failed";
                break;
        }

        resultDownload.setState(strState);
        resultDownload.setStateChanged(true);
        if (obbDownloadCallBack != null) {
            obbDownloadCallBack.onFinish(resultDownload);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Copies the overall total and progress into the shared result and marks it as a progress
        // event, not a state change.
        resultDownload.setTotalSize(progress.mOverallTotal);
        resultDownload.setCurrentSize(progress.mOverallProgress);
        resultDownload.setStateChanged(false);
        if (obbDownloadCallBack != null) {
            obbDownloadCallBack.onFinish(resultDownload);
        }
    }

    @Override
    public void onResume(Activity activity) {
        NodeManager.log("onResume");

        // There is no stub before the first download starts, so there is nothing to reconnect.
        if (mDownloaderClientStub != null) {
            if (!hasConnect) {
                mDownloaderClientStub.connect(activity);
                hasConnect = true;
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        NodeManager.log("onStop");

        if (mDownloaderClientStub != null) {
            if (hasConnect) {
                // The flag is cleared before disconnecting, so a later onResume reconnects exactly
                // once.
                hasConnect = false;
                mDownloaderClientStub.disconnect(activity);
            }
        }
    }
}
