/*
 * Hosts the Unity player and bridges it to the HonorSDK facade. Lifecycle events, activity
 * results, new intents and permission results are forwarded to HonorSDK.gameLife() or
 * HonorSDK.api(). The public methods, logged as UnityInvokeAndroid, mostly hop onto the UI thread,
 * call HonorSDK.api(), tool() or expand(), and report back through sendUnityMessage, which wraps a
 * head and body into JSON for the GameObject named in gameObjectName. setGameObjectName has to run
 * before results can reach Unity. A game-chosen locale is stored here and reapplied to activities
 * created later through a lifecycle callback.
 */
package com.dorbebex.bridge.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.BatteryInfo;
import com.dorbebex.common.entity.HardwareInfo;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.Body;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpRetryService;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.compnent.NetStateInfo;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpNoticeList;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.HpServerList;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.ResultHeadsetState;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.expand.BridgeBind;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.ParamsExpand;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.utils.HpLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mUnityPlayer, used throughout, is inherited from UnityPlayerActivity and is set up by its
 * onCreate.
 */
public class HonorUnityActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that every outgoing message targets; null until
     * setGameObjectName stores one, and read at delivery time rather than when a message is
     * queued.
     */
    protected String gameObjectName;

    /**
     * Written only by the init callback, whether init succeeded or not; protected, so subclasses
     * can read it.
     */
    protected ResultInit resultInit;

    /**
     * Language set by setApplicationLocale and reapplied by the lifecycle callback; while null or
     * empty, setLocal leaves the system locale alone.
     */
    private String language;

    /**
     * Country paired with language; it only takes effect when language is also non-empty.
     */
    private String country;

    /**
     * Full-screen width in pixels, captured once in onCreate in whatever orientation the activity
     * started, and reused by onConfigurationChanged.
     */
    private int mWidth;

    /**
     * Full-screen height captured with mWidth in onCreate.
     */
    private int mHeight;

    /**
     * Starts as an empty instance so toString can be called before any SDK answer arrives;
     * replaced by the onCreate callback and by notifyNotchResult when a non-zero size comes back.
     */
    private NotchScreenInfo notchScreenInfo = new NotchScreenInfo();

    /**
     * Accumulates role data across uploadGameRoleInfo calls: a key missing from a later JSON
     * leaves the earlier value in place.
     */
    private GameRoleInfo gameRoleInfo = new GameRoleInfo();


    /**
     * Registered in onCreate and unregistered in onDestroy; only onActivityCreated does any work.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Applies the stored language and country to each activity created while this is
        // registered, so later screens pick up a locale chosen with setApplicationLocale.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // 可以在这里对语言进行预处理
            setLocal(activity, language, country);
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate has already dispatched this activity's own creation, so
        // the callback reaches activities created afterwards, not this one.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The SDK hears about creation before the window and notch setup below.
        HonorSDK.gameLife().onCreate(this, savedInstanceState);

        // takeSurface(null) leaves the window surface with the window manager, and RGB_565 asks
        // for a 16-bit pixel format.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGB_565);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            // The setting defaults to true when absent.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the screen awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUnityPlayer.requestFocus();
        // The notch query is asynchronous; its answer replaces the default instance whenever it
        // arrives, and setGameObjectName later resends whatever is cached.
        HonorSDK.tool().getNotchScreenInfo(this, new Callback<NotchScreenInfo>() {
            @Override
            public void onFinish(NotchScreenInfo notchScreenInfo) {
                HonorUnityActivity.this.notchScreenInfo = notchScreenInfo;
            }
        });
        // Measured here once; onConfigurationChanged compares fresh measurements against this
        // stored size.
        int[] fullScreenSize = getFullScreenSize();
        mWidth = fullScreenSize[0];
        mHeight = fullScreenSize[1];
    }

    /**
     * Hides the system UI on every call, whether focus was gained or lost; onStart, onResume and
     * onPause also call it directly.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.hideSystemUi(getWindow());
    }

    @Override
    protected void onStart() {
        super.onStart();
        HonorSDK.gameLife().onStart(this);
        // The resume and UI hiding are wrapped so that an error from the player is printed instead
        // of breaking onStart.
        try {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HonorSDK.gameLife().onRestart(this);
    }

    /**
     * Returns {width, height} in pixels. On API 26 and above getRealMetrics counts the whole
     * display including system bar areas; below that getMetrics is used, which can be smaller by
     * the size of those bars.
     */
    private int[] getFullScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as in onStart, so a failure while hiding the system UI does not stop the SDK
        // from getting onResume.
        try {
            onWindowFocusChanged(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        HonorSDK.gameLife().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HonorSDK.gameLife().onPause(this);
        // The SDK is told about the pause before the Unity player itself is paused.
        mUnityPlayer.pause();
        onWindowFocusChanged(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HonorSDK.gameLife().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the application stops holding this activity's
        // callback once it is destroyed.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        HonorSDK.gameLife().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HonorSDK.gameLife().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HonorSDK.gameLife().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Sizes the Unity view before passing the change on. In landscape (width greater than height)
     * it fills the parent. Otherwise it uses the size stored at creation, arranged so the width is
     * the larger side: with mWidth 1080 and mHeight 2400 the view becomes 2400 wide and 1080 high,
     * keeping a landscape-shaped view while the screen is portrait or square.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int[] size = getFullScreenSize();
        if (size[0] > size[1]) {
            mUnityPlayer.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mUnityPlayer.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (mWidth < mHeight) {
                mUnityPlayer.getView().getLayoutParams().width = mHeight;
                mUnityPlayer.getView().getLayoutParams().height = mWidth;
            } else {
                mUnityPlayer.getView().getLayoutParams().width = mWidth;
                mUnityPlayer.getView().getLayoutParams().height = mHeight;
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    // -----获取系统信息接口-----

    /**
     * 获取应用信息
     */
    public void getAppInfo() {
        // The app info is read on the UI thread and its toString is sent under get_app_info.
        HpLog.getLog().d("UnityInvokeAndroid:getAppInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appInfo = HonorSDK.tool().getAppInfo(HonorUnityActivity.this).toString();
                HonorUnityActivity.this.sendUnityMessage("get_app_info", appInfo);
            }
        });
    }


    /**
     * 获取通知公告
     */
    public void getNoticeList(final String serverId, final String language, final String countryCode, final String gameCode) {
        // The SDK receives the arguments in a different order (serverId, gameCode, language,
        // countryCode) from this method's signature; the log labels gameCode as type.
        HpLog.getLog().d("UnityInvokeAndroid:getNoticeList,serverId=" + serverId + ",language=" + language + ",countryCode=" + countryCode + ",type=" + gameCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getNoticeList(HonorUnityActivity.this, serverId, gameCode, language, countryCode, new Callback<HpNoticeList>() {
                    @Override
                    public void onFinish(HpNoticeList result) {
                        // Success sends the whole result's toString, failure sends only its
                        // message; most callbacks below follow this split.
                        if (result.success()) {
                            HonorUnityActivity.this.sendUnityMessage("get_notice_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("get_notice_failed", result.getMessage());
                        }
                    }
                });
            }
        });
    }



    /**
     * Reports under get_server_list_success with the full list text or get_server_list_failed with
     * the SDK message.
     */
    public void getServerList() {
        HpLog.getLog().d("UnityInvokeAndroid:getServerList");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getServerList(HonorUnityActivity.this, new Callback<HpServerList>() {
                    @Override
                    public void onFinish(HpServerList result) {
                        if (result.success()) {
                            HonorUnityActivity.this.sendUnityMessage("get_server_list_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("get_server_list_failed", result.getMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * serverId is passed to the SDK but not logged; results go out under get_goods_list_success or
     * get_goods_list_failed.
     */
    public void getGoodsList(final String serverId, final String category, final String currency) {
        HpLog.getLog().d("UnityInvokeAndroid:getNoticeList,category=" + category + ",currency=" + currency);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.expand().getGoodsList(HonorUnityActivity.this,serverId, category, currency,  new Callback<HpGoodsList>() {
                    @Override
                    public void onFinish(HpGoodsList result) {
                        if (result.success()) {
                            HonorUnityActivity.this.sendUnityMessage("get_goods_list_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("get_goods_list_failed", result.getMessage());
                        }
                    }
                });
            }
        });

    }


    /**
     * A null info, or one whose height and width are both 0, leaves the cache unchanged; the
     * cached value is sent either way. For example, a width 0 and height 0 answer resends the
     * previous notch data rather than zeros.
     */
    private void notifyNotchResult(NotchScreenInfo info) {
        if (info != null && (info.getNotchHeight() != 0 || info.getNotchWidth() != 0)) {
            this.notchScreenInfo = info;
        }
        sendUnityMessage("get_notch_screen_info_success", notchScreenInfo.toString());
    }

    /**
     * 返回刘海屏顶部高度
     */
    public void getNotchScreenInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getNotchScreenInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().getNotchScreenInfo(HonorUnityActivity.this, new Callback<NotchScreenInfo>() {
                    @Override
                    public void onFinish(NotchScreenInfo notchScreenInfo) {
                        notifyNotchResult(notchScreenInfo);
                    }
                });
                // The Handler is created inside the UI-thread runnable, so it is bound to the main
                // looper and the timer fires there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyNotchResult(null);
                    }
                }, 500);
            }
        });
    }

    /**
     * 获取国家代码和语言
     */
    public void getCountryAndLanguage() {
        HpLog.getLog().d("UnityInvokeAndroid:getCountryAndLanguage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The country lookup takes the activity as context, while the language lookup
                // takes no arguments.
                String country = HonorSDK.tool().getCountry(HonorUnityActivity.this);
                String language = HonorSDK.tool().getLanguage();
                JSONObject json = new JSONObject();
                // If a put fails the error is printed and the JSON, possibly missing a key, is
                // still sent under get_country_code.
                try {
                    json.put("country", country);
                    json.put("language", language);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HonorUnityActivity.this.sendUnityMessage("get_country_code", json.toString());
            }
        });
    }

    /**
     * 错误上报接口
     */
    public void reportError(final String msg, final String extra) {
        // Forwards the message and extra to the SDK log report with a null final argument; nothing
        // is sent back to Unity.
        HpLog.getLog().d("UnityInvokeAndroid:reportError,error=" + msg + ",type=" + extra);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().reportLog(HonorUnityActivity.this, msg, extra, null);
            }
        });
    }

    // 设备内存信息
    private JSONObject memoryJson;

    public void getMemory() {
        HpLog.getLog().d("UnityInvokeAndroid:getMemory");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemoryInfo result = HonorSDK.tool().getMemory(HonorUnityActivity.this);
                try {
                    // If the memory text does not parse, this assignment is skipped and the field
                    // keeps the object from an earlier call.
                    memoryJson = new JSONObject(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first call can reach here with a null field after a parse failure, and
                // then an empty object is used.
                if (memoryJson == null) {
                    memoryJson = new JSONObject();
                }
                // The PSS figure arrives later and is added as pssmemory before the whole object
                // is sent under get_memory.
                Utils.getPssMemory(HonorUnityActivity.this, new Callback<Integer>() {
                    @Override
                    public void onFinish(Integer mem) {
                        try {
                            memoryJson.put("pssmemory", mem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HonorUnityActivity.this.sendUnityMessage("get_memory", memoryJson.toString());
                    }
                });
            }
        });
    }

    public void getBattery() {
        HpLog.getLog().d("UnityInvokeAndroid:getBattery");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Battery data comes back through a callback and is sent as text under
                // current_battery.
                HonorSDK.tool().getBattery(HonorUnityActivity.this, new Callback<BatteryInfo>() {
                    @Override
                    public void onFinish(BatteryInfo batteryInfo) {
                        HonorUnityActivity.this.sendUnityMessage("current_battery", batteryInfo.toString());
                    }
                });
            }
        });
    }

    /**
     * content, second and id are passed to the SDK unchanged; nothing is reported back to Unity.
     */
    public void pushNotification(final String content, final int second, final int id) {
        HpLog.getLog().d("UnityInvokeAndroid:pushNotification,content=" + content + ",time=" + second + ",id=" + id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().pushNotification(HonorUnityActivity.this, content, second, id);
            }
        });

    }

    /**
     * Passes the id straight to the SDK; no message is sent back.
     */
    public void cleanNotification(final int id) {
        HpLog.getLog().d("UnityInvokeAndroid:cleanNotification,id=" + id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().cleanNotification(HonorUnityActivity.this, id);
            }
        });
    }

    /**
     * Clears through the SDK with no reply to Unity.
     */
    public void cleanAllNotification() {
        HpLog.getLog().d("UnityInvokeAndroid:cleanAllNotification");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().cleanAllNotification(HonorUnityActivity.this);
            }
        });
    }

    // -----SDK基本业务接口-----

    /**
     * 初始化
     */
    public void init(final String params) {
        // Merges the JSON params into the shared HpConfig before calling the SDK init, so every
        // key the game sends becomes a config value.
        HpLog.getLog().d("UnityInvokeAndroid:init:params=" + params);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HpConfig config = HpConfig.getConfig();
                config.putParams(JsonParser.jsonToMap(params));
                String gameResVersion = config.getStringValue("gameResVersion");
                // The game version is gameResVersion when present and non-empty, otherwise
                // honor_game_version from the config. Params {"gameResVersion":"1.2.0"} give
                // "1.2.0"; params without it fall back to honor_game_version.
                config.setGameVersionCode(TextUtils.isEmpty(gameResVersion) ? config.getStringValue("honor_game_version") : gameResVersion);
                HonorSDK.api().init(HonorUnityActivity.this, config, new Callback<ResultInit>() {
                    @Override
                    public void onFinish(ResultInit result) {
                        // Stored before the success check, so resultInit also holds failed
                        // results.
                        resultInit = result;
                        Log.d("ResultInit", "onFinish");
                        if (result.success()) {
                            HpLog.getLog().d("deviceId:" + Utils.getDeviceID(HonorUnityActivity.this));
                            // On success Unity receives the custom params as a JSON string, not
                            // the whole result.
                            HonorUnityActivity.this.sendUnityMessage("init_success", result.getCustomParams().toJsonString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("init_failed", result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds the result's message as errorMessage to the user JSON and sends it under the given
     * head; if the user text does not parse, nothing is sent.
     */
    private void loginFinish(HpUserInfo result, String messageHead) {
        try {
            JSONObject json = new JSONObject(result.toString());
            json.put("errorMessage", result.getMessage());
            sendUnityMessage(messageHead, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录接口
     */
    public void login() {
        HpLog.getLog().d("UnityInvokeAndroid:login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().login(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo result) {
                        if (result.success()) {
                            // Success sends toString(false) while failure sends the full toString,
                            // unlike startNewGame whose failure sends only the message; Unity's
                            // login_failed handler therefore receives different body shapes
                            // depending on the call.
                            HonorUnityActivity.this.sendUnityMessage("login_success", result.toString(false));
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("login_failed", result.toString());
                        }
                    }
                });

            }
        });
    }

    /**
     * 发起一个新游戏账号授权请求
     */
    public void startNewGame() {
        HpLog.getLog().d("UnityInvokeAndroid:startNewGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().startNewGame(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo result) {
                        if (result.success()) {
                            // Uses the same login_success and login_failed heads as login, so
                            // Unity cannot tell the two calls apart by head.
                            HonorUnityActivity.this.sendUnityMessage("login_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("login_failed", result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册切换账号监听
     */
    public void registerSwitchAccountListener() {
        HpLog.getLog().d("UnityInvokeAndroid:registerSwitchAccountListener");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches send the full toString, so the failure body carries the whole user
                // info rather than just a message.
                HonorSDK.api().registerSwitchAccountListener(HonorUnityActivity.this, new Callback<HpUserInfo>() {
                    @Override
                    public void onFinish(HpUserInfo result) {
                        if (result.success()) {
                            HonorUnityActivity.this.sendUnityMessage("switch_account_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("switch_account_failed", result.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * 进去切换账号页面
     */
    public void switchAccount() {
        HpLog.getLog().d("UnityInvokeAndroid:switchAccount");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the switch through the SDK; nothing is sent to Unity from this method.
                HonorSDK.api().switchAccount(HonorUnityActivity.this);
            }
        });
    }

    /**
     * 注册退出账号监听
     */
    public void registerLogoutListener() {
        HpLog.getLog().d("UnityInvokeAndroid:registerLogoutListener");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().registerLogoutListener(HonorUnityActivity.this, new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            // Success carries an empty body; failure carries the SDK message.
                            HonorUnityActivity.this.sendUnityMessage("logout_success", "");
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("logout_failed", result.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void logout() {
        HpLog.getLog().d("UnityInvokeAndroid:logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the SDK logout with no callback; no message is sent from here.
                HonorSDK.api().logout(HonorUnityActivity.this);
            }
        });
    }

    /**
     * Unlike most bridge methods this runs on the calling thread and returns the answer directly.
     */
    public boolean hasExitDialog() {
        HpLog.getLog().d("UnityInvokeAndroid:hasExitDialog");
        return HonorSDK.api().hasExitDialog();
    }

    // -----游戏角色信息接口-----
    /**
     * 实时上报游戏角色信息
     */
    public void uploadGameRoleInfo(String roleInfo) {
        HpLog.getLog().d("UnityInvokeAndroid:uploadGameRoleInfo.roleInfo" + roleInfo);
        // Parsing runs on the calling thread and updates only keys present in the JSON; if the
        // text is not valid JSON the error is printed and the unchanged role info is still
        // uploaded.
        try {
            JSONObject json = new JSONObject(roleInfo);

            if (json.has("type")) {
                String type = json.optString("type");
                // A type that is not an integer string falls back to 2. For
                // {"type":"abc","roleLevel":"10"} the type becomes 2, the level "10", and other
                // fields keep earlier values.
                int value = 2;
                try {
                    value = Integer.parseInt(type);
                } catch (Exception e) {
                    // 忽略
                }
                gameRoleInfo.setType(value);
            }
            if (json.has("roleId")) {
                gameRoleInfo.setRoleId(json.optString("roleId"));
            }
            if (json.has("roleName")) {
                gameRoleInfo.setRoleName(json.optString("roleName"));
            }
            if (json.has("roleLevel")) {
                gameRoleInfo.setRoleLevel(json.optString("roleLevel"));
            }
            if (json.has("serverId")) {
                gameRoleInfo.setServerId(json.optString("serverId"));
            }
            if (json.has("roleVip")) {
                gameRoleInfo.setRoleVip(json.optString("roleVip"));
            }
            if (json.has("extra")) {
                gameRoleInfo.setExtra(json.optString("extra"));
            }

            // The sex key is stored through setGender; non-integer text gives 0.
            if (json.has("sex")) {
                String sex = json.optString("sex");
                int value = 0;
                try {
                    value = Integer.parseInt(sex);
                } catch (Exception e) {
                    // 忽略，默认为0
                }
                gameRoleInfo.setGender(value);
            }
            // balance is parsed as an int; text such as "12.5" or a number too large for an int
            // falls back to 0.
            if (json.has("balance")) {
                String balance = json.optString("balance");
                int value = 0;
                try {
                    value = Integer.parseInt(balance);
                } catch (Exception e) {
                    // 忽略，默认为0
                }
                gameRoleInfo.setBalance(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload runs later on the UI thread with the shared gameRoleInfo object.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().uploadGameRoleInfo(HonorUnityActivity.this, gameRoleInfo);
            }
        });
    }

    // -----下载接口-----

    /**
     * 下载文本数据
     */
    public void downloadText(final String url, int retryCount, final int timeout) {
        HpLog.getLog().d("UnityInvokeAndroid:downloadText,url=" + url);
        // Runs on the calling thread, not the UI thread. The retry service calls this callback for
        // each attempt; retry.retry() asks for another attempt and isFinish() reports that no more
        // remain.
        HttpRetryService.retry(retryCount, 0, new Callback<HttpRetryService.Retry>() {
            @Override
            public void onFinish(final HttpRetryService.Retry retry) {
                FileHttpClient fileHttpClient = FileHttpClient.getFileHttpClient();
                // The single timeout value is used for both connect and read.
                fileHttpClient.getConfig().setConnectTimeout(timeout);
                fileHttpClient.getConfig().setUseOkHttp(true);
                fileHttpClient.getConfig().setReadTimeout(timeout);
                fileHttpClient.downloadFile(url, new ResponseHandler<Response>() {
                    @Override
                    public void onFinish(Response response) {
                        if (response.success()) {
                            Body body = response.body();
                            // A zero-length body is reported as success with an empty string and
                            // returns early, so the close below is not reached a second time.
                            if (body.getContentLength() == 0) {
                                HpLog.getLog().d("sendUnityMessage:OnDownloadTextSuccess:");
                                // Download results bypass sendUnityMessage: they go straight to
                                // OnDownloadTextSuccess and OnDownloadTextFailed without the
                                // head/body envelope.
                                UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextSuccess", "");
                                response.close();
                                return;
                            }
                            HpLog.getLog().d("sendUnityMessage:OnDownloadTextSuccess:url+" + url);
                            // Encodes the first getContentLength bytes of the body; Base64.DEFAULT
                            // inserts line breaks in long output, so the Unity side must decode
                            // with that in mind.
                            UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextSuccess", Base64.encodeToString(body.data(), 0, (int) body.getContentLength(), Base64.DEFAULT));
                        } else {
                            // Every failed attempt is reported with the url, attempt count and
                            // error text, while only the last failure reaches Unity.
                            HonorSDK.tool().reportLog(HonorUnityActivity.this, "downloadText:" + "url:" + url + "\n" + "count:" + retry.getCount() + "\n" + response.getErrorMsg());
                            if (retry.isFinish()) {
                                HpLog.getLog().d("sendUnityMessage:OnDownloadTextFailed:" + response.getResponseCode());
                                // The failure payload is the HTTP response code as a string.
                                UnityPlayer.UnitySendMessage(gameObjectName, "OnDownloadTextFailed", "" + response.getResponseCode());
                            } else {
                                retry.retry();
                            }
                        }
                        // Closes the response after both the success and failure branches.
                        response.close();
                    }
                });
            }
        });
    }

    // -----支付接口-----
    public void pay(final String payInfo) {
        HpLog.getLog().d("UnityInvokeAndroid:pay.payInfo=" + payInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HpOrderInfo hpOrderInfo = new HpOrderInfo();
                try {
                    // The order info's fields are filled from the payInfo JSON; a string that is
                    // not JSON skips the SDK call and sends pay_failed with a fixed message.
                    JsonParser.parseJson(hpOrderInfo, new JSONObject(payInfo));
                    HonorSDK.api().pay(HonorUnityActivity.this, hpOrderInfo, new Callback<HpPaymentInfo>() {
                        @Override
                        public void onFinish(HpPaymentInfo result) {
                            if (result.success()) {
                                HonorUnityActivity.this.sendUnityMessage("pay_success", result.toString());
                            } else {
                                HonorUnityActivity.this.sendUnityMessage("pay_failed", result.getMessage());
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    HonorUnityActivity.this.sendUnityMessage("pay_failed", "payInfo not json string");
                }
            }
        });
    }

    public void exit() {
        HpLog.getLog().d("UnityInvokeAndroid:exit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.api().exit(HonorUnityActivity.this, new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            // Success sends an empty body, failure the SDK message.
                            HonorUnityActivity.this.sendUnityMessage("exit_success", "");
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("exit_failed", result.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void sendGuideFinish() {
        HpLog.getLog().d("UnityInvokeAndroid:sendGuideFinish");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells the SDK the guide is finished; nothing is sent back.
                HonorSDK.api().sendGuideFinish(HonorUnityActivity.this);
            }
        });
    }

    public void startBind() {
        HpLog.getLog().d("UnityInvokeAndroid:startBind");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Unity callback is wrapped in a BridgeBind and handed to the SDK, which
                // reports through bind_success or bind_failed.
                BridgeBind bridgeBind = new BridgeBind(new Callback<ResultBind>() {
                    @Override
                    public void onFinish(ResultBind result) {
                        if (result.success()) {
                            HonorUnityActivity.this.sendUnityMessage("bind_success", result.toString());
                        } else {
                            HonorUnityActivity.this.sendUnityMessage("bind_failed", result.getMessage());
                        }
                    }
                });
                HonorSDK.api().startBind(HonorUnityActivity.this, bridgeBind);
            }
        });
    }

    /**
     * Converts the numeric id with Api.create and answers synchronously on the calling thread.
     */
    private boolean isSupportApi(int apiId) {
        HpLog.getLog().d("UnityInvokeAndroid:isSupportApi");
        return HonorSDK.api().isSupportApi(Api.create(apiId));
    }

    public void getNetStateInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getNetStateInfo");
        // Called directly, not through runOnUiThread; sendUnityMessage still delivers on the UI
        // thread.
        HonorSDK.tool().getNetStateInfo(this, new Callback<NetStateInfo>() {
            @Override
            public void onFinish(NetStateInfo result) {
                HonorUnityActivity.this.sendUnityMessage("get_net_state_info", result.toString());
            }
        });
    }

    public void gameStepInfo(final String gameStep, final String type) {
        HpLog.getLog().d("UnityInvokeAndroid:gameStepInfo,step=" + gameStep + ",type=" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only gameStep reaches the SDK; type is used for logging alone.
                HonorSDK.tool().uploadGameStep(HonorUnityActivity.this, gameStep);
            }
        });
    }


    /**
     * 判断应用是否在前台
     */
    protected static boolean isForeground(Context context) {
        // Static and takes any context. On API 21 and above it looks only at the first running
        // process: true when its importance is IMPORTANCE_FOREGROUND and its name equals the
        // package name, false for a null list. Below 21 it compares the top task's package name.
        String packageName = context.getApplicationInfo().packageName;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 当前android版本大于5.0的时候，getRunningTasks方法已经被废弃，所以就要用当前方法
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            ActivityManager.RunningAppProcessInfo processInfo = appProcesses.get(0);
            if (processInfo != null && processInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(processInfo.processName)) {
                return true;
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.size() > 0) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (packageName.equals(topActivity.getPackageName())) {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result to the SDK api().
        HonorSDK.api().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public void expandFunction(final String functionName, final String jsonParameter, final String headName) {
        HpLog.getLog().d("UnityInvokeAndroid:expandFunction,functionName=" + functionName + ",jsonParameter=" + jsonParameter + ",headName=" + headName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null jsonParameter becomes an empty object; text that does not parse
                // ends the call with no SDK call and no message to Unity.
                ParamsExpand paramsExpand = new ParamsExpand();
                paramsExpand.setFunctionName(functionName);
                JSONObject json;
                try {
                    json = TextUtils.isEmpty(jsonParameter) ? new JSONObject() : new JSONObject(jsonParameter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                paramsExpand.setParams(json);
                BridgeExpand bridgeExpand = new BridgeExpand(paramsExpand, new Callback<ResultExpand>() {
                    @Override
                    public void onFinish(ResultExpand resultExpand) {
                        // With an empty headName the SDK still runs the function, but no result is
                        // sent to Unity.
                        if (TextUtils.isEmpty(headName)) {
                            return;
                        }
                        // Builds {"success":true,"originResult":...} on success or
                        // {"success":false,"errorMessage":...} on failure, sent with headName as
                        // the head.
                        JSONObject result = new JSONObject();
                        try {
                            result.put("success", resultExpand.success());
                            if (resultExpand.success()) {
                                result.put("originResult", resultExpand.getOriginResult());
                            } else {
                                result.put("errorMessage", resultExpand.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HonorUnityActivity.this.sendUnityMessage(headName, result.toString());
                    }
                });
                HonorSDK.api().expand(HonorUnityActivity.this, bridgeExpand);
            }
        });
    }

    public void setClipboard(final String extra) {
        HpLog.getLog().d("UnityInvokeAndroid:setClipboard,content=" + extra);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hands the text to the SDK clipboard helper; no reply is sent.
                HonorSDK.tool().setClipboard(HonorUnityActivity.this, extra);
            }
        });
    }

    public void sendUnityMessage(String head, String body) {
        // Wraps every reply as {"head":head,"body":body}, with a null body sent as "". For head
        // "exit_success" and body "" Unity receives {"head":"exit_success","body":""}; bodies that
        // are themselves JSON are embedded as escaped strings, so Unity has to parse them a second
        // time.
        JSONObject jsonObj = new JSONObject();
        if (body == null) {
            body = "";
        }
        try {
            jsonObj.put("head", head);
            jsonObj.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Delivery is posted to the UI thread even when already on it, so the message goes out
        // after the current UI task finishes, addressed to OnGetMessage on the stored GameObject.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HpLog.getLog().d("sendUnityMessage:" + jsonObj.toString());
                UnityPlayer.UnitySendMessage(gameObjectName, "OnGetMessage", jsonObj.toString());
            }
        });

    }


    /**
     * 设置接收消息的Unity对象名
     */
    public void setGameObjectName(String name) {
        HpLog.getLog().d("UnityInvokeAndroid:setGameObjectName,gameObjectName=" + name);
        // The name is stored first so both messages below reach the new GameObject.
        gameObjectName = name;
        sendUnityMessage("set_game_object_name_success", "");
        // Resends the cached notch data, so Unity gets it even when the SDK answered before a
        // receiver name existed.
        notifyNotchResult(notchScreenInfo);
    }

    /**
     * With both values non-empty, ("zh","CN") gives locale zh_CN; ("zh", null) gives zh; an empty
     * language, such as (null,"CN"), returns without changing anything.
     */
    private void setLocal(Context context, String language, String country) {
        Locale locale;
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
            locale = new Locale(language, country);
        } else if (!TextUtils.isEmpty(language)) {
            locale = new Locale(language);
        } else {
            // 没有设置，使用系统默认
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // API 24 and above sets both the locale and a single-entry locale list; older versions set
        // the locale field through the available setter or directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            config.setLocales(new LocaleList(locale));
            context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // updateConfiguration runs on every API level so the context's resources switch to the new
        // locale.
        context.getResources().updateConfiguration(config, dm);
    }

    /**
     * 提供游戏传递语言的能力
     *
     * @param language 像中文为（zh）
     * @param country  像中文为（CN）
     */
    public void setApplicationLocale(String language, String country) {
        HpLog.getLog().d("UnityInvokeAndroid:setApplicationLocale,language=" + language + "&country=" + country);
        // Stored so the lifecycle callback can apply the same locale to activities created later.
        this.language = language;
        this.country = country;
        setLocal(this.getApplicationContext(), language, country);
        // Only the language is recorded in the SDK config, under game_client_language; the country
        // is not.
        HpConfig.getConfig().putParameter("game_client_language", language);
    }

    /**
     * 代码获取磁盘空间占用情况
     */
    public String getDiskInfo() {
        // Runs synchronously and returns a JSON string of sizes in MB. Block size 4096 with
        // 32,000,000 blocks gives 4096 × 32,000,000 / 1024 / 1024 = 125,000 MB.
        HpLog.getLog().d("UnityInvokeAndroid:getDiskInfo");
        long blockCountLong = 0;
        long availableBlocksLong = 0;
        long blockSizeLong = 0;
        String storageState = Environment.getExternalStorageState();
        JSONObject json = new JSONObject();
        // When external storage is not mounted the method returns "{}"; below API 18 the counts
        // stay 0, so both sizes are reported as 0.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sdcardDirectory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardDirectory.getPath());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSizeLong = statFs.getBlockSizeLong();
                blockCountLong = statFs.getBlockCountLong();
                availableBlocksLong = statFs.getAvailableBlocksLong();
            }
            try {
                json.put("totalSize", blockCountLong * blockSizeLong / 1024 / 1024);
                json.put("availSize", availableBlocksLong * blockSizeLong / 1024 / 1024);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * 代码重新启动游戏
     */
    public void restartApp() {
        HpLog.getLog().d("UnityInvokeAndroid:restartApp");
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP with CLEAR_TASK starts the launch activity in a fresh task with the old
        // activities removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The launch request has been handed to the system before this process is killed, so the
        // game comes back in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取耳机插拔状态
     */
    public void getHeadsetState(String headsetState) {
        HpLog.getLog().d("UnityInvokeAndroid:getHeadsetState,notifyHeadsetChanged=" + headsetState);
        // Only the exact string "true" turns on change notifications; "True", null or anything
        // else gives false.
        final boolean notifyHeadsetStateChanged = "true".equals(headsetState);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HonorSDK.tool().getHeadsetState(HonorUnityActivity.this, notifyHeadsetStateChanged, new Callback<ResultHeadsetState>() {
                    @Override
                    public void onFinish(ResultHeadsetState resultHeadsetState) {
                        // The headset state is sent as text under get_headset_state_success.
                        HonorUnityActivity.this.sendUnityMessage("get_headset_state_success", resultHeadsetState.getHeadsetState() + "");
                    }
                });
            }
        });
    }

    /**
     * 获取设备型号等硬件信息
     */
    public void getHardwareInfo() {
        HpLog.getLog().d("UnityInvokeAndroid:getHardwareInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hardware info arrives through a callback and is sent as text under
                // get_hardware_info.
                HonorSDK.tool().getHardwareInfo(HonorUnityActivity.this, new Callback<HardwareInfo>() {
                    @Override
                    public void onFinish(HardwareInfo result) {
                        HonorUnityActivity.this.sendUnityMessage("get_hardware_info", result.toString());
                    }
                });
            }
        });
    }
}
