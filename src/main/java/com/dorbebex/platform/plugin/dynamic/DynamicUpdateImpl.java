/*
 * Checks a remote list of resource files and downloads those whose hash differs from what the
 * local database recorded, storing them under a per-package folder. getDynamicUpdate must run
 * first: it saves and parses the list, fills bigFileInfos with one entry per remote big file and
 * its byte ranges, and sets totalSize. downDynamicUpdate then fetches each entry with an HTTP
 * Range request on a background thread and cuts the body into the small files, recording each
 * finished file's hash. Download success is reported only through progress results, while any
 * error ends the run with one failed result. onCreate must be called before the check because it
 * sets hasSDCard.
 */
package com.dorbebex.platform.plugin.dynamic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.impl.FileDownloadResponse;
import com.dorbebex.platform.node.INodeDynamicUpdate;
import com.dorbebex.platform.node.INodeGameLife;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DynamicUpdateImpl implements INodeDynamicUpdate, INodeGameLife.OnCreate {
    /**
     * Messages set on failed results: NO_SDCARD when external storage was not mounted at onCreate,
     * NET_ERROR for a failed list or size request, WRITE_FILE_FAILED when the list can't be saved.
     */
    public static final String NO_SDCARD = "lowDisk";
    public static final String NET_ERROR = "networkAnomaly";
    public static final String WRITE_FILE_FAILED = "write_file_failed";

    /**
     * Stays false until onCreate runs, so a check made before onCreate always fails with
     * NO_SDCARD.
     */
    private boolean hasSDCard;
    private String settingPath;
    /**
     * rootPath always ends with a slash and is set by each public getDynamicUpdate call;
     * repairDynamicUpdate deletes it.
     */
    private String rootPath;
    /**
     * Base URL that big-file names from the list are appended to; in the new format it is the list
     * URL's folder.
     */
    private String dynamicRootUrl;

    private DatabaseManager dbManager;
    /**
     * True when the list URL ends in .settings, which selects the five-field line format and a
     * length probe before each download.
     */
    private boolean newDynamic;
    /**
     * totalSize is the sum of sizes of files that need downloading, set by parseSetting;
     * currentSize counts bytes written by downDynamicUpdate and is reset at its start.
     */
    private long totalSize, currentSize;
    /**
     * Total length of the current big file, used only as the total in the part header whose byte
     * length writeFile skips.
     */
    long fileTotalSize;
    /**
     * Per-part header of a multipart/byteranges answer; writeFile fills it with the boundary, the
     * part's range and the total only to learn how many bytes to skip before each part's data.
     */
    private String boundaryHeaderFormat = "\r\n--%s\r\nContent-Type: application/octet-stream\r\nContent-Range: bytes %s/%s\r\n\r\n";
    /**
     * Keyed by big-file URL; each entry collects the ranges and target files cut from that URL.
     */
    private HashMap<String, BigFileInfo> bigFileInfos = new HashMap<>();


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Storage state is read once here; later mount changes are not seen.
        hasSDCard = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void getDynamicUpdate(Activity activity, String packageName
            , Callback<ResultGetDynamic> callback) {

        // Files go to the app's external files folder for packageName, or to an internal folder of
        // the same name when there is none.
        File externalDir = activity.getExternalFilesDir(packageName);
        if (externalDir != null) {
            rootPath = externalDir.getAbsolutePath() + "/";
        } else {
            rootPath = activity.getFilesDir().getAbsolutePath() + "/" + packageName + "/";
        }

        settingPath = rootPath + "/URL/setting.txt";
        //检测版本号
        String fileVersion = rootPath + "/version.txt";
        // version.txt holds the app version the stored files were fetched under; when its first
        // line differs from the current version, or the read gives null, the whole folder is
        // deleted so every file is fetched again.
        String result = FileUtils.readFile(fileVersion);
        String fileVersionName = null;
        if (result != null) {
            String[] lines = result.split("\n");
            if (lines.length > 0) {
                fileVersionName = lines[0];
            }
        }
        // Concatenating with an empty string turns a null version name into the text null, so
        // equals never runs on a null receiver.
        String versionName = "" + Utils.getVersionName(activity);
        if (!versionName.equals(fileVersionName)) {
            FileUtils.deleteFile(rootPath);
        }
        // The current version is written after the possible delete, so the next check compares
        // against it.
        FileUtils.writeFile(fileVersion, versionName, false);

        final ResultGetDynamic resultGetDynamic = new ResultGetDynamic();
        // This failure goes straight to the callback on the caller's thread, not through the UI
        // thread.
        if (!hasSDCard) {
            resultGetDynamic.setMessage(NO_SDCARD);
            resultGetDynamic.setCode("-1");
            resultGetDynamic.success(false);
            callback.onFinish(resultGetDynamic);
            return;
        }
        getDynamicUpdate(activity, resultGetDynamic, callback);
    }

    public void getDynamicUpdate(final Activity activity, final ResultGetDynamic resultGetDynamic
            , final Callback<ResultGetDynamic> callback) {

        // Works from the rootPath set by the public overload, so that overload must run first; a
        // plain file standing where the root folder belongs is removed before the folder is
        // created.
        resultGetDynamic.setDynamicResPath(rootPath);
        File fileRootPath = new File(rootPath);
        if (fileRootPath.exists() && !fileRootPath.isDirectory()) {
            fileRootPath.delete();
        }
        if (!fileRootPath.exists()) {
            fileRootPath.mkdirs();
        }

        ResponseInit.UpdateInfo update = HonorSDK.api().getResponseInit().getUpdate();
        // No update info, or a type other than 0, counts as success with nothing to download; the
        // callback runs on the calling thread and totalSize is left unchanged.
        if (update == null) {
            resultGetDynamic.success(true);
            callback.onFinish(resultGetDynamic);
            return;
        }
        if (update.getType() != 0) {
            resultGetDynamic.success(true);
            callback.onFinish(resultGetDynamic);
            return;
        }
        totalSize = 0;
        // a new check starts a new list, or the files of an earlier check are fetched again
        bigFileInfos.clear();
        String url = update.getAddress();
        // An address ending in .settings is the list itself and its folder becomes the download
        // root; any other address is the folder, and list.settings under it is fetched.
        if (url.endsWith(".settings")) {
            newDynamic = true;
            dynamicRootUrl = url.substring(0, url.lastIndexOf("/"));
        } else {
            newDynamic = false;
            dynamicRootUrl = url;
            url = url + "/list.settings";
        }
        // The list is saved to settingPath before parsing because parseSetting reads it from disk;
        // failures are posted to the UI thread and logged.
        HttpClient.getFileHttpClient().downloadFile(url, new ResponseHandler<FileDownloadResponse>() {
            @Override
            public void onFinish(FileDownloadResponse response) {
                if (!response.success()) {
                    notifyDownDynamicFailed(activity, resultGetDynamic, callback, NET_ERROR);
                    HonorSDK.tool().reportLog(activity, "getDynamicUpdate1:\n" + response.getErrorMsg());
                    return;
                }
                if (!response.writeFile(settingPath)) {
                    notifyDownDynamicFailed(activity, resultGetDynamic, callback, WRITE_FILE_FAILED);
                    HonorSDK.tool().reportLog(activity, "getDynamicUpdate2:" + WRITE_FILE_FAILED);
                    return;
                }
                parseSetting(activity, resultGetDynamic, callback);
            }
        });
    }

    /**
     * Posts to the UI thread so failures reach the callback on the same thread as progress and
     * success results.
     */
    private void notifyDownDynamicFailed(Activity activity, final ResultGetDynamic resultGetDynamic
            , final Callback<ResultGetDynamic> callback, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                resultGetDynamic.success(false);
                resultGetDynamic.setMessage(message);
                callback.onFinish(resultGetDynamic);
            }
        });
    }

    /**
     * Reads the saved list until end of file, keeping only files that are new, changed or missing
     * on disk and whose path stays inside rootPath, and groups them by big file.
     */
    private void parseSetting(final Activity activity, final ResultGetDynamic resultGetDynamic, final Callback<ResultGetDynamic> callback) {
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(new File(settingPath)), "UTF-8")) {
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            dbManager = DatabaseManager.getInstance(activity);

            while (true) {
                int web_fileSize;
                String hash, fileName, big_fileName;
                line = reader.readLine();
                // A blank line ends the list, and any lines after it are ignored.
                if (line == null || "".equals(line.trim())) {
                    break;
                }
                String[] data = line.split("\\|");
                // Lines with too few fields are skipped: the new format needs five, the old four.
                if (data.length < (newDynamic ? 5 : 4)) {
                    continue;
                }

                long fileStartPos;
                if (newDynamic) {
                    //0hash值,1文件path,2文件起始位置,3文件大小,4big filename
                    hash = data[0];
                    fileName = data[1];
                    // A number that does not parse, here or in the size field, throws and aborts
                    // the whole parse with a failed result.
                    fileStartPos = Long.valueOf(data[2]);
                    big_fileName = data[4];
                } else {
                    //1hash,2文件名,3文件大小
                    hash = data[1];
                    fileName = data[2];
                    fileStartPos = 0;
                    // In the old format each file is its own download, so its range always starts
                    // at 0.
                    big_fileName = fileName;
                }
                // A file is skipped only when it exists and the database holds the same hash for
                // its name; the row is written only after a complete, size-checked download, so a
                // partly written file is fetched again.
                File file = new File(rootPath + "/" + fileName);
                //如果文件存在就不用下载了
                if (file.exists() && hash.equals(dbManager.selectHash(fileName))) {
                    continue;
                }
                // Line breaks are stripped before the name is path-checked and used as the
                // database key and target path.
                fileName = fileName.replaceAll("\r|\n", "");
                // Entries that resolve outside rootPath, for example through .. segments, are
                // dropped; an IOException here aborts the parse.
                if (!isInsideRoot(rootPath + fileName)) {
                    continue;
                }
                //删除数据库记录，重新下载
                dbManager.delete(fileName);

                web_fileSize = Integer.valueOf(data[3]);
                // Only files that will be downloaded count toward totalSize.
                totalSize += web_fileSize;
                String url = dynamicRootUrl + "/" + big_fileName;
                //判断是否存在
                BigFileInfo bigFileInfo = bigFileInfos.get(url);
                // Small files cut from the same big file share one BigFileInfo, so a single
                // request fetches them all.
                if (bigFileInfo == null) {
                    bigFileInfo = new BigFileInfo();
                }

                bigFileInfo.parse(url, fileName, rootPath + fileName, fileStartPos, web_fileSize, hash);
                bigFileInfos.put(url, bigFileInfo);
            }

            reader.close();
        } catch (Exception e) {
            HonorSDK.tool().reportLog(activity, "parseSetting1:\n" + Utils.getStackTrace(e));
            notifyDownDynamicFailed(activity, resultGetDynamic, callback, e.getMessage());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultGetDynamic.success(true);
                // totalSize is 0 when every listed file is already current.
                resultGetDynamic.setTotalSize(totalSize);
                callback.onFinish(resultGetDynamic);
            }

        });
    }


    @Override
    public void downDynamicUpdate(final Activity activity, final Callback<ResultDownload> callback) {

        // Runs on a new thread and fetches the big files one by one; the first exception stops the
        // loop and sends one failed result.
        new Thread() {
            @Override
            public void run() {
                final ResultDownload resultDownload = new ResultDownload();
                try {
                    // totalSize comes from the last parseSetting, so getDynamicUpdate must have
                    // succeeded before this call.
                    currentSize = 0;
                    resultDownload.setTotalSize(totalSize);

                    dbManager = DatabaseManager.getInstance(activity);

                    Iterator<String> it = bigFileInfos.keySet().iterator();
                    String key;
                    BigFileInfo bigFileInfo;
                    while (it.hasNext()) {
                        key = it.next();
                        bigFileInfo = bigFileInfos.get(key);
                        // Spaces are encoded only in the request URL; the map was already read
                        // with the original key.
                        key = key.replace(" ", "%20");

                        // In the new format a separate connection reads the big file's full length
                        // for the part header; HttpURLConnection gives -1 when the length is
                        // unknown.
                        if (newDynamic) {
                            //获取文件总大小
                            try {
                                URL urlGet = new URL(key);
                                HttpURLConnection httpConnection = (HttpURLConnection) urlGet.openConnection();
                                fileTotalSize = httpConnection.getContentLength();
                                httpConnection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new RuntimeException(NET_ERROR);
                            }
                        }

                        HttpConfig config = FileHttpClient.getDefault();
                        // The Range header lists every needed slice, such as bytes=0-99,500-549;
                        // under HTTP, several slices bring a multipart/byteranges answer with a
                        // boundary, while one slice brings the plain bytes.
                        config.addHeader("Range", "bytes=" + bigFileInfo.ranges);
                        FileHttpClient fileHttpClient = new FileHttpClient(config);
                        FileDownloadResponse response = new FileDownloadResponse();

                        fileHttpClient.downloadFileSync(key, response);

                        if (!response.success()) {
                            throw new RuntimeException(response.getErrorMsg());
                        }
                        // When no probe ran, or it gave 0, the response length is used instead.
                        if (fileTotalSize == 0) {
                            fileTotalSize = response.getContentLength();
                        }
                        try {
                            // The response is closed even when writing throws.
                            writeFile(activity, response, bigFileInfo, fileTotalSize, callback);
                        } finally {
                            response.close();
                        }
                    }
                } catch (Exception e) {

                    HonorSDK.tool().reportLog(activity, "downForceUpdate2:\n" + Utils.getStackTrace(e));
                    resultDownload.success(false);
                    resultDownload.setMessage(e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(resultDownload);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Splits one response body into the small files of bigFileInfo in list order, so it relies on
     * the parts arriving in the order their ranges were requested. Each part header is not parsed;
     * its byte length is recomputed and skipped.
     */
    private void writeFile(Activity activity, FileDownloadResponse response
            , BigFileInfo bigFileInfo, long maxSize, final Callback<ResultDownload> callback) throws Exception {
        //开始写数据
        String boundary = null;
        // The boundary is taken from the Content-Type parameters; without one the body is read as
        // the raw bytes of consecutive files with no headers between them.
        String contentType = response.getContentType();
        if (contentType != null) {
            contentType = contentType.trim();
            String[] contentTypes = contentType.split(";");
            for (int i = 0; i < contentTypes.length; i++) {
                contentType = contentTypes[i].trim();
                if (contentType.startsWith("boundary=")) {
                    boundary = contentType.split("=")[1].trim();
                }
            }
        }

        InputStream input;
        /*==============================处理多文件============================*/
        input = response.body().getInputStream();
        String hash;
        int web_fileSize;//当前文件大小
        int size = 0;
        int tailLength = 0;//当前尾巴包的长度
        int hasReadLength = 0;//已经读取数据的长度
        // One 4096-byte buffer is reused across files, and bytes past the end of one file stay in
        // it as the tail for the next.
        byte[] temp = new byte[4096];
        int headerLength;
        ContentValues contentValues;
        for (SmallFileInfo smallFileInfo : bigFileInfo.smallFileInfos) {
            hash = smallFileInfo.hash;
            web_fileSize = smallFileInfo.size;
            File file = new File(smallFileInfo.path);
            file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            headerLength = 0;//分段头的长度
            if (boundary != null) {
                // The computed header must match the server's part header byte for byte, including
                // its leading CRLF, or every later file is shifted.
                String boundaryMessage = String.format(boundaryHeaderFormat, boundary, smallFileInfo.range, String.valueOf(maxSize));
                headerLength = boundaryMessage.getBytes("utf-8").length;
            }
            size = 0;//已写入大小

            // Tail bytes from the previous read are used first, the next header coming out of them
            // before file data. E.g. a 4096-byte read whose first 90 bytes are a header and which
            // ends a 1000-byte file leaves a tail of 3006; with another 90-byte header, 2916
            // remain and data starts at offset 4096 - 2916 = 1180.
            if (tailLength > 0) {
                if (headerLength > 0) {
                    if (headerLength > tailLength) {
                        headerLength -= tailLength;
                        tailLength = 0;
                    } else {
                        tailLength -= headerLength;
                        headerLength = 0;
                    }
                }
                //说明有尾巴包
                if (tailLength > web_fileSize) {
                    size += web_fileSize;
                    os.write(temp, hasReadLength - tailLength, web_fileSize);
                    tailLength -= web_fileSize;
                    currentSize += web_fileSize;
                } else {
                    size += tailLength;
                    os.write(temp, hasReadLength - tailLength, tailLength);
                    currentSize += tailLength;
                    tailLength = 0;
                    os.write(temp, hasReadLength, 0);
                }
                // bytes taken from the previous read's tail are reported too, or the last files
                // of a multi-range answer never bring currentSize up to totalSize
                notifyProgress(activity, callback);
            }
            // Reads until the file has all its bytes or the stream ends; an early end is caught by
            // the size check after closing.
            while (size < web_fileSize) {
                hasReadLength = input.read(temp);
                if (hasReadLength == -1) {
                    break;
                }
                int readLength;//本次写入长度
                int start;//写入起始位置，跳过分段头

                // A header longer than one read is used up over several reads before data starts.
                if (headerLength > 0) {
                    if (headerLength > hasReadLength) {
                        headerLength -= hasReadLength;
                        continue;
                    }
                    readLength = hasReadLength - headerLength;
                    start = headerLength;
                    headerLength = 0;
                } else {
                    readLength = hasReadLength;
                    start = 0;
                }
                //判断是否超过了大小
                int remainingSize = web_fileSize - size;
                if (remainingSize < readLength) {
                    tailLength = readLength - remainingSize;
                    readLength = remainingSize;
                }

                os.write(temp, start, readLength);
                size += readLength;
                currentSize += readLength;
                notifyProgress(activity, callback);
            }
            os.close();
            // A size mismatch throws before the database row is written, so the file is fetched
            // again on the next check.
            long writtenSize = getFileSizes(file);
            if (writtenSize != web_fileSize) {
                throw new IOException("fileSize =" + writtenSize + "&web_filesize = " + web_fileSize);
            }
            // The recorded hash is what lets parseSetting skip this file next time.
            contentValues = new ContentValues();
            contentValues.put("file", smallFileInfo.name);
            contentValues.put("hash", hash);
            contentValues.put("v", 1);
            dbManager.insert(contentValues);
        }
        response.close();
    }

    /**
     * A new result object per call keeps each posted update at the sizes current when it was made,
     * since the UI thread runs it later.
     */
    private void notifyProgress(Activity activity, final Callback<ResultDownload> callback) {
        final ResultDownload resultDownload = new ResultDownload();
        resultDownload.setTotalSize(totalSize);
        resultDownload.setCurrentSize(currentSize);
        resultDownload.success(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(resultDownload);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; a separator is added to the
     * base so a sibling folder such as root2 does not pass as inside root.
     */
    private boolean isInsideRoot(String path) throws IOException {
        String base = new File(rootPath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Gives the byte count from available() on a fresh stream, or 0 when the file is missing.
     */
    private long getFileSizes(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    @Override
    public void repairDynamicUpdate(Activity activity) {
        // Deletes every downloaded file so the next check fetches everything, then restarts the
        // app.
        FileUtils.deleteFile(rootPath);
        restartApp(activity);
    }

    //重启应用
    private void restartApp(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The process is killed right after the launch intent starts, so the app comes back with
        // fresh static state, including the DatabaseManager instance.
        activity.startActivity(intent);
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 对应的小文件信息
     */
    class SmallFileInfo {
        /**
         * name is the relative name used as database key, path the absolute target, and range the
         * file's inclusive byte slice in the big file.
         */
        public String hash;
        public String name, path;
        public int size;
        public String range;
    }

    /**
     * 请求的信息
     */
    class BigFileInfo {
        public String bigFileUrl;
        public String ranges;
        public ArrayList<SmallFileInfo> smallFileInfos = new ArrayList<>();

        /**
         * Appends one small file with inclusive range ends: start 100 and size 50 give 100-149,
         * and a second file at 300 with size 20 makes ranges 100-149,300-319.
         */
        public BigFileInfo parse(String bigFileUrl, String smallFileName, String filePath, long fileStartPos, int web_fileSize, String hash) {
            this.bigFileUrl = bigFileUrl;
            String range = fileStartPos + "-" + (fileStartPos + web_fileSize - 1);
            if (ranges == null) {
                ranges = range;
            } else {
                ranges = ranges + "," + range;
            }
            SmallFileInfo smallFileInfo = new SmallFileInfo();
            smallFileInfo.size = web_fileSize;
            smallFileInfo.path = filePath;
            smallFileInfo.hash = hash;
            smallFileInfo.range = range;
            smallFileInfo.name = smallFileName;
            smallFileInfos.add(smallFileInfo);
            return this;
        }
    }
}
