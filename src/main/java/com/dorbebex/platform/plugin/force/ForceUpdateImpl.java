/*
 * Checks whether the SDK's init response asks for a forced update and, for a downloadable package,
 * downloads it with resume support into app storage and then opens the package installer.
 * getForceUpdate records the package size in the totalSize field. downForceUpdate uses that field
 * to decide whether a saved resume offset is still valid, so getForceUpdate should run first.
 * Progress is saved in a text file next to the apk, so a later call can continue with an HTTP
 * Range request. After a successful download a flag makes onResume reopen the installer each time
 * the activity comes back.
 */
package com.dorbebex.platform.plugin.force;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.impl.FileDownloadResponse;
import com.dorbebex.platform.node.INodeForceUpdate;
import com.dorbebex.platform.node.INodeGameLife;

import java.io.File;
import java.io.RandomAccessFile;

public class ForceUpdateImpl implements INodeForceUpdate, INodeGameLife.OnResume {
    /**
     * Message codes placed in results; the callers receive these strings, not readable text.
     */
    public static final String NO_SDCARD = "lowDisk";
    public static final String NET_ERROR = "networkAnomaly";
    public static final String WRITE_FILE_FAILED = "write_file_failed";

    /**
     * Text file holding the byte count written so far. There is one per directory, shared by all
     * versions.
     */
    private String offsetRecordFilePath;
    private long offset;// 下载偏移量
    private RandomAccessFile randomAccessFile;// 随机访问文件操作类

    /**
     * 0 until getForceUpdate runs. It is 1 for a store-link update, otherwise the remote content
     * length.
     */
    private long totalSize;
    private String apkStorePath;
    private String apkStoreDir;
    private boolean installApk;//下载成功，开始安装Apk

    /**
     * Only getForceUpdate sets this; downForceUpdate does not check it.
     */
    private boolean hasSDCard;

    @Override
    public void getForceUpdate(final Activity activity, final Callback<ResultGetForce> callback) {
        // The size is reset so that a failed or skipped check leaves 0, not the size from an
        // earlier run.
        this.totalSize = 0;
        hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        final ResultGetForce resultGetForce = new ResultGetForce();
        if (!hasSDCard) {
            resultGetForce.setMessage(NO_SDCARD);
            // Fails early with code -1 when external storage is not mounted, without reading the
            // update info.
            resultGetForce.setCode("-1");
            resultGetForce.success(false);
            callback.onFinish(resultGetForce);
            return;
        }
        getForceUpdate(resultGetForce, callback);
    }

    private void getForceUpdate(final ResultGetForce resultGetForce, final Callback<ResultGetForce> callback) {
        // The result starts as success, so "no update" and unknown types are reported as success
        // with no size.
        resultGetForce.success(true);
        ResponseInit responseInit = HonorSDK.api().getResponseInit();
        ResponseInit.UpdateInfo updateInfo = responseInit.getUpdate();
        if (updateInfo == null) {
            callback.onFinish(resultGetForce);
        } else if (updateInfo.getType() == 2) {
            // Type 2 needs no download, so 1 is used as a nonzero size.
            resultGetForce.setTotalSize(1);
            this.totalSize = 1;
            callback.onFinish(resultGetForce);
        } else if (updateInfo.getType() == 1) {
            // This request is used only to learn the content length; the body is not read before
            // the response is closed.
            HttpClient.getFileHttpClient().downloadFile(updateInfo.getAddress(), new ResponseHandler<Response>() {
                @Override
                public void onFinish(Response response) {
                    resultGetForce.success(response.success());
                    if (resultGetForce.success()) {
                        resultGetForce.setTotalSize(response.getContentLength());
                        ForceUpdateImpl.this.totalSize = response.getContentLength();
                    } else {
                        resultGetForce.setMessage(NET_ERROR);
                        resultGetForce.setCode("-1");
                    }
                    response.close();
                    callback.onFinish(resultGetForce);
                }
            });
        } else {
            callback.onFinish(resultGetForce);
        }
    }

    @Override
    public void downForceUpdate(final Activity activity, final Callback<ResultDownload> callback) {
        NodeManager.log("downForceUpdate");
        final ResultDownload resultDownForce = new ResultDownload();
        ResponseInit responseInit = HonorSDK.api().getResponseInit();
        ResponseInit.UpdateInfo updateInfo = responseInit.getUpdate();
        // Type 2 hands the address to an app that can view it. No result is sent back for this
        // path.
        if (updateInfo.getType() == 2) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getAddress())));
        } else if (updateInfo.getType() == 1) {
            final String address = updateInfo.getAddress();
            // getExternalFilesDir can return null when shared storage is unavailable, so
            // app-internal storage is used instead.
            File file = activity.getExternalFilesDir("apk");
            if (file != null) {
                apkStoreDir = file.getAbsolutePath() + '/';
            } else {
                apkStoreDir = activity.getFilesDir().getAbsolutePath() + "/apk/";
            }
            // The package name and version are part of the file name, so a partial file from
            // another version is never appended to.
            apkStorePath = apkStoreDir + activity.getPackageName() + updateInfo.getVersion() + "update.apk";
            offsetRecordFilePath = apkStoreDir + "randomAccessFile.txt";

            file = new File(apkStoreDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File apkFile = new File(apkStorePath);
            // A missing or non-numeric record makes Long.valueOf throw, and the offset stays 0.
            String record = FileUtils.readFile(offsetRecordFilePath);
            offset = 0;//下载的位置
            try {
                offset = Long.valueOf(record);
            } catch (Exception ignored) {
            }
            // the record may be left from another version's apk: it counts only within this apk
            if (offset >= totalSize || offset > apkFile.length()) {
                // Example: totalSize 5000, record 3000, file length 2000; 3000 > 2000, so the file
                // is deleted and the download restarts at 0. With totalSize still 0, every offset
                // restarts.
                if (apkFile.exists())
                    apkFile.delete();
                offset = 0;
                FileUtils.writeFile(offsetRecordFilePath, "0", false);
            }

            HttpConfig config = FileHttpClient.getDefault();
            // The server is asked to send only the bytes from the offset on, for example
            // "bytes=2000-".
            config.addHeader("Range", "bytes=" + offset + "-");
            FileHttpClient client = new FileHttpClient(config);
            try {//如果文件不存在，则创建一个新文件
                // This does nothing if the file already exists, so kept bytes survive.
                apkFile.createNewFile();
                // In "rwd" mode every content write is synchronous, which keeps the saved offset
                // from getting ahead of the bytes actually stored.
                randomAccessFile = new RandomAccessFile(apkFile, "rwd");
                // New data is placed right after the kept bytes.
                randomAccessFile.seek(offset);
            } catch (Exception e) {
                resultDownForce.success(false);
                resultDownForce.setMessage(e.getMessage());
                callback.onFinish(resultDownForce);
                NodeManager.log(e.getMessage());
                HonorSDK.tool().reportLog(activity, "downForceUpdate1:\n" + Utils.getStackTrace(e));
                return;
            }

            final Callback<FileDownloadResponse.Process> processCallback = new Callback<FileDownloadResponse.Process>() {
                @Override
                public void onFinish(FileDownloadResponse.Process process) {
                    // Each progress report is saved before it is forwarded, so an interrupted
                    // download resumes from the last reported size.
                    FileUtils.writeFile(offsetRecordFilePath, process.currentSize + "", false);
                    resultDownForce.setCurrentSize(process.currentSize);
                    resultDownForce.setTotalSize(process.totalSize);
                    resultDownForce.success(true);
                    callback.onFinish(resultDownForce);
                }
            };

            final Callback<Result> finishCallback = new Callback<Result>() {
                @Override
                public void onFinish(Result result) {
                    // On success the installer is opened and no final result is passed to the
                    // callback.
                    if (result.success()) {
                        installApk(activity);
                    } else {
                        resultDownForce.success(false);
                        resultDownForce.setMessage(WRITE_FILE_FAILED);
                        callback.onFinish(resultDownForce);
                    }
                }
            };

            client.downloadFile(address, new ResponseHandler<FileDownloadResponse>() {
                @Override
                public void onFinish(FileDownloadResponse response) {
                    if (response.success()) {
                        response.setContext(activity);
                        response.registerFinishCallback(finishCallback);
                        response.registerProcessCallback(processCallback);
                        // Counting starts at the offset, so reported sizes cover the whole file,
                        // not just this session.
                        response.setCurrentSize(offset);
                        response.asyncWriteFile(randomAccessFile);
                    } else {
                        // The handle is closed and the offset record is left as is, so the next
                        // call can resume.
                        try {
                            randomAccessFile.close();
                        } catch (Exception ignored) {
                        }
                        resultDownForce.success(false);
                        resultDownForce.setMessage(NET_ERROR);
                        callback.onFinish(resultDownForce);
                    }
                }
            });
        }
    }

    private void installApk(Activity activity) {
        // The flag is never cleared here, so every later resume opens the installer again.
        installApk = true;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + new File(apkStorePath).toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // from Android 7.0 another app may not get a file:// uri; the installer reads it through a grant
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apkStorePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // This MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    @Override
    public void onResume(Activity activity) {
        // If the user left the installer without installing, it is shown again on return.
        if (installApk) {
            installApk(activity);
        }
    }
}
