/*
 * Static helpers shared across the SDK. setContext decides whether logging writes to a file and
 * where that file lives. getLogger's filter sends each message to writeLog, which appends
 * timestamped lines and trims the file when it grows large. The preference helpers all read and
 * write one private preferences file. reportErrorLog and getMessage build diagnostic text from the
 * config, login state and cached data.
 */
package com.dorbebex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Logger;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.servers.LoginService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for logging, toasts, preferences and diagnostics. The id parser, the toast and
 * the preferences keep the first context they are given.
 */
public class HsUtils {
    /**
     * Size limit in bytes, checked against File.length() before each append.
     */
    private static final long MAX_SIZE = 2072576L;
    private static Toast mToast;
    private static SharedPreferences preferences;
    public static final String HONOR_SDK_PREFERENCE = "honor_sdk_preference";
    private static String TAG = "com.dorbebex.sdk";
    /**
     * Static fields initialize in declaration order, so this and TAG must stay above the logger
     * field that reads them.
     */
    private static boolean DEBUG = true;
    private static IdParser parser;
    private static Logger logger = new Logger(DEBUG, TAG);
    /**
     * False until setContext reads the write_log_sdcard config flag; while it is false, writeLog
     * returns without touching the file.
     */
    private static boolean writeLogSDCard = false;
    /**
     * SimpleDateFormat is not thread-safe, and this instance is used only inside the synchronized
     * writeLog.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private static Context mContext;
    /**
     * Stays null until setContext receives a non-null context, and writeLog skips writing until
     * then.
     */
    private static String logPath;

    private HsUtils() {
    }

    public static void setContext(Context context) {
        mContext = context;
        // The flag is re-read on every call, even with a null context, in which case logPath keeps
        // its previous value.
        writeLogSDCard = HsConfig.getConfig().getBooleanValue("write_log_sdcard");
        if (mContext != null) {
            // getExternalFilesDir returns null when external storage is unavailable, so the log
            // falls back to internal app storage.
            File path = mContext.getExternalFilesDir("honorsdk");
            if (path != null) {
                logPath = path.getAbsolutePath() + "/honorsdk.log";
            } else {
                logPath = mContext.getFilesDir().getAbsolutePath() + "/honorsdk/honorsdk.log";
            }
        }
    }

    /**
     * Synchronized on the class so that a trim and an append from different threads cannot
     * interleave on the same file.
     */
    private static synchronized void writeLog(String level, String msg) {
        if (!writeLogSDCard) {
            return;
        }
        if (logPath == null) {
            return;
        }
        File file = new File(logPath);
        long size = file.length();
        // keep only the newer half once the log grows too large
        if (size > MAX_SIZE) {
            String log = FileUtils.readFile(logPath);
            // Halves by character count, not by bytes. For example, a 3,000,000-character log
            // keeps its last 1,500,000 characters, and the cut can land mid-line.
            int start = log.length() / 2;
            log = log.substring(start);
            // The false argument overwrites the file with the trimmed text.
            FileUtils.writeFile(logPath, log, false);
        }

        String time = dateFormat.format(new Date());
        String log = time + "\t" + level + "\t" + msg + "\n";
        // Each entry is one line with time, level and message separated by tabs, appended to the
        // file.
        FileUtils.writeFile(logPath, log, true);
    }


    public static Logger getLogger() {
        // Each call installs a new filter on the one shared logger. The filter passes the tag as
        // the level column of the file log.
        logger.setFilter(new Logger.Filter() {
            @Override
            public boolean filter(int priority, String tag, String msg) {
                writeLog(tag, msg);
                return true;
            }
        });
        return logger;
    }

    public static IdParser getIdParser(Context context) {
        if (parser == null) {
            // Ids are resolved against this SDK's R class.
            parser = new IdParser(context, R.class);
        }
        return parser;
    }

    public static void showToast(Context context, String text) {
        // Reuses one Toast, updating its text and duration, rather than creating a new one per
        // call.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        // The parser returns Object, so the cast throws ClassCastException if the id does not map
        // to a String.
        showToast(context, (String) getIdParser(context).get(resId));
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        // commit writes synchronously and its boolean result is ignored. The other put methods
        // below do the same.
        preferences.edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(Context context, String key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        // A missing key yields an empty string, not null.
        return preferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        // A missing key yields -1, so a stored -1 cannot be told apart from an absent value.
        return preferences.getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(HONOR_SDK_PREFERENCE, Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(key, value).commit();
    }

    public static int dp2px(Context context, float dp) {
        return com.dorbebex.common.utils.Utils.dp2px(context, dp);
    }

    /**
     * Appends the given text plus a date line to error_log.txt. It uses the external files root
     * when it exists and internal storage otherwise.
     */
    public static void reportErrorLog(Context context, String log) {
        StringBuilder sb = new StringBuilder();
        sb.append(log).append("\n");
        // A local formatter keeps this unsynchronized method off the shared dateFormat that
        // writeLog uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String date = format.format(new Date());
        sb.append("date:   ").append(date).append("\n");
        File path = context.getExternalFilesDir("");
        String filePath;
        if (path != null) {
            filePath = path.getAbsolutePath() + "/honorsdk/error_log.txt";
        } else {
            filePath = context.getFilesDir().getAbsolutePath() + "/honorsdk/error_log.txt";
        }
        FileUtils.writeFile(filePath, sb.toString(), true);
    }

    /**
     * Collects a multi-line diagnostic string of the message, config, init and login state, cached
     * and stored account history, and every DataCache entry.
     */
    public static String getMessage(Context context, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("append:").append(message);
        sb.append("\n").append("config:").append(HsConfig.getConfig().toString());
        sb.append("\n").append("init:").append(HsSDK.isInit());
        sb.append("\n").append("isLogin:").append(HsSDK.isLogin());
        ArrayList cacheHis = DataCache.getInstance().get("history_account_info");
        if (cacheHis == null) {
            sb.append("\n").append("cacheHis==null");
        } else {
            String json = JsonParser.toJsonString(cacheHis);
            sb.append("\n").append("cacheHis:").append(json);
        }
        if (context == null) {
            sb.append("\n").append("context==null");
        } else {
            sb.append("\n").append("context:").append(context.getClass());
            String json = JsonParser.toJsonString(LoginService.getHistoryAccountInfo(context));
            sb.append("\n").append("HistoryAccountInfo:").append(json);
        }

        for (Object key : DataCache.getInstance().all().keySet()) {
            Object v = DataCache.getInstance().get(key);
            // StringBuilder.append prints a null value as "null", so null entries are still
            // listed.
            if (v != null) {
                v = v.toString();
            }
            sb.append("\n").append(key).append(":").append(v);
        }

        return sb.toString();
    }
}
