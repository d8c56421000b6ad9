/*
 * Reports account creation, role creation, role login and payment events to an upload URL read
 * from config, posting each event asynchronously as a map of key-value parameters. Initialization
 * builds a device-based account ID and later rebuilds it with the Google advertising ID. That
 * static ID is the fallback device value for every event. For a new account, the account name is
 * saved to shared preferences, and the static beforeUploadRoleInfo callback copies it (or the
 * account ID) into a role's extend info, which role and payment events send as deviceid. The last
 * uploaded role info is kept so payment events can reuse its creation data.
 */
package com.dorbebex.platform.plugin.mutong;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.EncryptUtil;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.response.ResponseLogin;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLoginSuccess;
import com.dorbebex.platform.node.INodePaySuccess;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description MuTongData 数据上报
 */
public class MuTongSDKImpl implements INodeLoginSuccess, INodeUploadGameRoleInfo, INodePaySuccess, INodeInit {

    /**
     * Prepended to every account ID built in nodeInit.
     */
    private static final String PREFIX = "and_";
    /**
     * Name of the private shared-preferences file used by putString and getString.
     */
    static final String KEY_HONOR_UPLOAD_DATA = "honor_update_data";
    /**
     * Static so the static beforeUploadRoleInfo callback can read it; null until nodeInit has run.
     */
    private static String accountID;
    /**
     * 游戏客户端数据上报接口
     */
    private String mUrl = "";
    /**
     * unity_id 配置项的键
     */
    private String CONFIG_UNITY_ID = "unity_id";
    /**
     * Android ID plus unity_id, kept so the account ID can be rebuilt once the advertising ID
     * arrives.
     */
    private String tempAccountID;
    /**
     * Advertising ID, or an empty string if the lookup gave none; null until the lookup callback
     * runs, and sent as gps_adid.
     */
    private String gpsAdId;

    /**
     * 储存key-value
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    private static void putString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, so the value is stored before this
        // method returns.
        context.getSharedPreferences(KEY_HONOR_UPLOAD_DATA, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 获取Key的Value值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值
     * @return Value值
     */
    private static String getString(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never stored, as before any new account was
        // reported.
        return context.getSharedPreferences(KEY_HONOR_UPLOAD_DATA, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * 数据上报初始化
     *
     * @param activity 上下文
     * @param bridge   初始化桥接对象
     */
    @Override
    public void nodeInit(final Activity activity, Bridge<HpConfig, ResultInit> bridge) {
        NodeManager.log("nodeInit");
        // Every event method posts to this URL; until nodeInit runs it is the empty string.
        this.mUrl = HpConfig.getConfig().getStringValue("mutong_data_upload_url");
        String unityID = HpConfig.getConfig().getStringValue(CONFIG_UNITY_ID);
        NodeManager.log("unityID=" + unityID);
        String androidID = Utils.getAndroidId(activity);//获取设备的ANDROID_ID
        NodeManager.log("androidId=" + androidID);
        // With android ID "abc" and unity_id "u1", the account ID becomes "and_abcu1" here and
        // tempAccountID becomes "abcu1".
        accountID = PREFIX + androidID;
        tempAccountID = androidID;
        // Only a null config value is skipped; an empty one appends nothing anyway.
        if (unityID != null) {//若unity_id存在
            accountID = accountID + unityID;//则将ANDROID_ID和unity_id作为accountId值
            tempAccountID = tempAccountID + unityID;
        }

        //获取AdId后更新accountID
        getGoogleAdId(activity, new Callback<String>() {
            @Override
            public void onFinish(String googleAdId) {
                if (googleAdId == null) {
                    googleAdId = "";
                }
                gpsAdId = googleAdId;
                // Continuing the example, advertising ID "g" gives "and_gabcu1"; with no ID it
                // stays "and_abcu1".
                accountID = PREFIX + gpsAdId + tempAccountID;
                NodeManager.log("gpsAdId=" + gpsAdId);
                NodeManager.log("accountID=" + accountID);
            }
        });
    }

    /**
     * 上报账号，如果是新注册账号，上报account_create事件
     *
     * @param activity      上下文
     * @param responseLogin 登录信息
     */
    @Override
    public void nodeLoginSuccess(Activity activity, ResponseLogin responseLogin) {
        NodeManager.log("nodeLoginSuccess");

        //上报新注册账号
        if (responseLogin != null && responseLogin.getNewer() == 1) {
            Context context = activity.getApplicationContext();
            //获取标准参数数据
            ParameterMap<String> parameterMap = getDeviceInfo(context);
            //游戏客户端数据上报类别（account_create:注册，create_role:创建角色，charge:充值，login:登陆）
            parameterMap.put("logtype", "account_create");
            parameterMap.put("accountid", responseLogin.getUid());
            String accountName = accountID;
            parameterMap.put("account_name", accountName);
            // Saved so that beforeUploadRoleInfo in later sessions reuses the name recorded at
            // registration instead of the current account ID.
            putString(activity.getApplicationContext(), "account_name", accountName);
            parameterMap.put("app", Utils.getAppName(context));
            parameterMap.put("gps_adid", gpsAdId);
            // The result is only logged; a failed upload is not retried.
            HttpUtils.getHttpClient().postAsync(mUrl, parameterMap, new ResponseHandler<Response>() {
                @Override
                public void onFinish(Response r) {
                    NodeManager.log("account_create:" + r.success());
                }
            });
        }
    }

    /**
     * Last role info passed to nodeUploadGameRoleInfo, even if null; nodePaySuccess reads its
     * extend info.
     */
    private GameRoleInfo gameRoleInfo;
    @Override
    public void nodeUploadGameRoleInfo(final Activity activity, final GameRoleInfo roleInfo) {
        NodeManager.log("nodeUploadGameRoleInfo.roleInfo=" + roleInfo);
        // Stored before the null check, so a null upload clears the data that later payments would
        // use.
        gameRoleInfo = roleInfo;
        if (roleInfo != null) {
            // Types other than 1 and 2 are only stored, not reported.
            int type = roleInfo.getType();
            if (type == 1) {//角色创建事件
                ParameterMap<String> parameterMap = new ParameterMap<String>();
                parameterMap.put("logtype", "create_role");
                parameterMap.put("roleid", roleInfo.getRoleId());
                parameterMap.put("zoneid", roleInfo.getServerId());

                GameRoleInfo.CreateRoleExtendInfo extendInfo = roleInfo.getCreateRoleExtendInfo();
                if (extendInfo != null) {
                    String createTime = String.valueOf(extendInfo.getCreateTime());
                    parameterMap.put("usercreatetime", createTime);
                    String account = extendInfo.getExtend();
                    // An empty extend value falls back to the current static account ID.
                    account = TextUtils.isEmpty(account) ? accountID : account;
                    parameterMap.put("deviceid", account);
                    String country = extendInfo.getCountry();
                    // Sends the client IP recorded at role creation; the login event below sends
                    // the device's local IP instead.
                    parameterMap.put("client_ip", extendInfo.getCreateIp());
                    parameterMap.put("createrole_country", country);
                }
                String deviceName = Build.MODEL;
                parameterMap.put("device", deviceName);
                // Fixed OS type value sent with every role and charge event from this class.
                parameterMap.put("os_type", "2");
                String channel = HpConfig.getConfig().getStringValue("mutong_data_upload_channel");
                parameterMap.put("channel", channel);
                parameterMap.put("sex", String.valueOf(roleInfo.getGender()));
                parameterMap.put("os_language", Utils.getLanguage());

                HttpUtils.getHttpClient().postAsync(mUrl, parameterMap, new ResponseHandler<Response>() {
                    @Override
                    public void onFinish(Response r) {
                        NodeManager.log("create_role:" + r.success());
                    }
                });
            } else if (type == 2) {//玩家进入和玩家升级 登陆事件

                ParameterMap<String> parameterMap = new ParameterMap<String>();
                parameterMap.put("logtype", "login");
                parameterMap.put("roleid", roleInfo.getRoleId());
                parameterMap.put("zoneid", roleInfo.getServerId());
                parameterMap.put("level", roleInfo.getRoleLevel());

                GameRoleInfo.CreateRoleExtendInfo extendInfo = roleInfo.getCreateRoleExtendInfo();
                if (extendInfo != null) {
                    String createTime = String.valueOf(extendInfo.getCreateTime());
                    parameterMap.put("usercreatetime", createTime);//用户创角时间
                    // activedays is sent only here and in charge events.
                    parameterMap.put("activedays", String.valueOf(extendInfo.getDayCount()));
                    String account = extendInfo.getExtend();
                    account = TextUtils.isEmpty(account) ? accountID : account;
                    parameterMap.put("deviceid", account);
                    String country = extendInfo.getCountry();
                    parameterMap.put("createrole_country", country);
                }
                String deviceName = Build.MODEL;
                parameterMap.put("device", deviceName);
                parameterMap.put("os_type", "2");
                String channel = HpConfig.getConfig().getStringValue("mutong_data_upload_channel");
                parameterMap.put("channel", channel);
                parameterMap.put("client_ip", Utils.getLocalIpAddress(activity.getApplicationContext()));
                parameterMap.put("sex", String.valueOf(roleInfo.getGender()));
                parameterMap.put("vip_level", roleInfo.getRoleVip());
                parameterMap.put("curdiamond", String.valueOf(roleInfo.getBalance()));//帐号余额
                // Defaults to "0" when extra is missing, has no reconn entry, has an empty one, or
                // is not valid JSON.
                String reconn = "0";
                try {
                    // gameRoleInfo was set to roleInfo above; a null extra becomes the text
                    // "null", which fails to parse and leaves the default.
                    reconn = new JSONObject(String.valueOf(gameRoleInfo.getExtra())).optString("reconn");//用户重登次数
                    if (TextUtils.isEmpty(reconn)) {
                        reconn = "0";
                    }
                } catch (JSONException e) {
                    NodeManager.log("JSONException:" + e.getMessage());
                }

                parameterMap.put("reconn", reconn);
                parameterMap.put("os_language", Utils.getLanguage());
                parameterMap.put("client_cpu", Utils.getCpu());
                parameterMap.put("client_memory", String.valueOf(Utils.getMemory(activity).getTotalMem()));
                parameterMap.put("client_ver", Utils.getVersionName(activity));
                String gameLang = HpConfig.getConfig().getStringValue("game_client_language");
                // Unlike os_language, client_language prefers the configured game language and
                // uses the device language only when that config is empty.
                parameterMap.put("client_language", TextUtils.isEmpty(gameLang) ? Utils.getLanguage() : gameLang);

                HttpUtils.getHttpClient().postAsync(mUrl, parameterMap, new ResponseHandler<Response>() {
                    @Override
                    public void onFinish(Response r) {
                        NodeManager.log("login:" + r.success());
                    }
                });
            }
        }
    }

    /**
     * 扩展SDK支付成功后处理。
     *
     * @param activity      Activity
     * @param isFirstPay    是否为首次充值
     * @param orderInfo     订单信息
     * @param paymentInfo   支付信息
     */
    @Override
    public void nodePaySuccess(Activity activity, boolean isFirstPay, HpOrderInfo orderInfo, HpPaymentInfo paymentInfo) {
        NodeManager.log("nodePaySuccess");
        ParameterMap<String> parameterMap = new ParameterMap<>();
        parameterMap.put("logtype", "charge");
        // orderInfo and paymentInfo must be non-null, as both are read without checks.
        parameterMap.put("roleid", orderInfo.getRoleId());
        parameterMap.put("zoneid", orderInfo.getServerId());
        parameterMap.put("level", String.valueOf(orderInfo.getRoleLevel()));
        String deviceName = Build.MODEL;
        parameterMap.put("device", deviceName);
        parameterMap.put("os_type", "2");
        String channel = HpConfig.getConfig().getStringValue("mutong_data_upload_channel");
        parameterMap.put("channel", channel);
        // Role creation data comes from the last uploaded role, so it is left out if no role was
        // uploaded to this instance or that role had no extend info.
        if (gameRoleInfo != null) {
            GameRoleInfo.CreateRoleExtendInfo extendInfo = gameRoleInfo.getCreateRoleExtendInfo();
            if (extendInfo != null) {
                String createTime = String.valueOf(extendInfo.getCreateTime());
                parameterMap.put("usercreatetime", createTime);
                parameterMap.put("activedays", String.valueOf(extendInfo.getDayCount()));
                String account = extendInfo.getExtend();
                account = TextUtils.isEmpty(account) ? accountID : account;
                parameterMap.put("deviceid", account);//注册角色所使用的设备id
                String country = extendInfo.getCountry();
                parameterMap.put("createrole_country", country);
                parameterMap.put("client_ip", extendInfo.getCreateIp());
            }
        }
        try {

            // If extendInfo is not valid JSON, the catch skips product_id as well as the receipt
            // fields, because they are all added after this parse.
            JSONObject jsonObject = new JSONObject(paymentInfo.getExtendInfo());
            Log.d("Mutong:extendInfo", "extendInfo:" + paymentInfo.getExtendInfo());
            String productId = orderInfo.getGoodsId();
            parameterMap.put("product_id", productId);
            // optString returns an empty string for a missing key, so each of these fields is sent
            // empty rather than omitted.
            String rcvtime = jsonObject.optString("rcvtime");//系统接收充值申请的时间
            parameterMap.put("rcvtime", rcvtime);
            String verifytime = jsonObject.optString("verifytime");//充值校验完成时间
            parameterMap.put("verifytime", verifytime);
            String receipt_id = jsonObject.optString("receipt_id");//充值凭证ID
            parameterMap.put("receipt_id", receipt_id);
            String isSandbox = jsonObject.optString("sandbox");//是否为沙盒环境
            parameterMap.put("is_sandbox", isSandbox);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //订单号(充值的渠道系统的流水订单号)
        String orderNo = paymentInfo.getChannelOrderId();
        parameterMap.put("flowid", orderNo);
        parameterMap.put("receipt_type", "2");//充值校验结果类型ID
        // The same configured channel is sent as both channel and pay_channel.
        parameterMap.put("pay_channel", channel);//充值平台
        parameterMap.put("vip_level", String.valueOf(orderInfo.getVipLevel()));
        // Price times 100, formatted as a double string: a price of 5.0 is sent as "500.0".
        parameterMap.put("money", String.valueOf(orderInfo.getGoodsInfo().getPrice() * 100.0));
        HttpUtils.getHttpClient().postAsync(mUrl, parameterMap, new ResponseHandler<Response>() {
            @Override
            public void onFinish(Response r) {
                NodeManager.log("charge:" + r.success());
            }
        });
    }

    /**
     * Cached advertising ID; it stays null after a failed lookup, so the next call looks it up
     * again.
     */
    String mGoogleAdId = null;

    /**
     * 获取googleAdId
     *
     * @param activity 上下文
     * @param callback 处理结果回调
     */
    public void getGoogleAdId(final Activity activity, final Callback<String> callback) {
        // On a cache hit the callback runs at once on the caller's thread; otherwise it runs later
        // on the UI thread.
        if (mGoogleAdId == null) {
            // A fresh single-thread executor for each lookup keeps the blocking call off the
            // calling thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mGoogleAdId = AdvertisingIdClient.getGoogleAdId(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback runs whether or not the lookup succeeded, receiving null after
                    // a failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(mGoogleAdId);
                        }
                    });
                }
            });
            // shutdown() lets the queued task finish and then ends the thread; it does not wait.
            executor.shutdown();
        } else {
            callback.onFinish(mGoogleAdId);
        }
    }

    /**
     * 获取设备信息标准参数
     *
     * @param context 上下文
     * @return 设备信息参数
     */
    public ParameterMap<String> getDeviceInfo(Context context) {
        ParameterMap<String> parameterMap = new ParameterMap<>();

        // imsi
        String imsi = Utils.getIMSI(context);
        // mcc and mnc stay empty when no IMSI is available.
        String mcc = "";
        String mnc = "";
        if (!TextUtils.isEmpty(imsi)) {
            // The first three IMSI digits are taken as the MCC and the next two as the MNC:
            // "310260123456789" gives "310" and "26".
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
        }

        // 设备类型
        String deviceType = "phone";
        if (Utils.isPad(context)) {
            deviceType = "pad";
        }
        // Both screen helpers mask this same layout field.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        String screenFormat = getScreenFormat(screenLayout);
        String screenSize = getScreenSize(screenLayout);
        // Only an MD5 of the Wi-Fi MAC is sent, not the MAC itself.
        parameterMap.put("mac_md5", EncryptUtil.md5(Utils.getWifiMac(context)));
        parameterMap.put("android_id", Utils.getAndroidId(context));
        parameterMap.put("imei", Utils.getIMEI(context));
        parameterMap.put("imsi", imsi);
        parameterMap.put("mcc", mcc);
        parameterMap.put("mnc", mnc);
        parameterMap.put("cpu_type", Utils.getCpu());
        parameterMap.put("device_manufacturer", Build.MANUFACTURER);
        parameterMap.put("device_name", Build.MODEL);
        parameterMap.put("hardware_name", Build.HARDWARE);
        parameterMap.put("device_type", deviceType);
        parameterMap.put("display_height", String.valueOf(Utils.getHeight(context)));
        parameterMap.put("display_width", String.valueOf(Utils.getWidth(context)));
        parameterMap.put("screen_density", String.valueOf(Utils.getDensity(context)));
        parameterMap.put("screen_format", screenFormat);
        parameterMap.put("screen_size", screenSize);
        parameterMap.put("network_type", String.valueOf(Utils.getNetworkState(context)));
        parameterMap.put("country", Utils.getCountry(context));
        parameterMap.put("language", Utils.getLanguage());
        parameterMap.put("os_build", Build.ID);
        parameterMap.put("os_name", "Android");
        parameterMap.put("os_version", Build.VERSION.RELEASE);

        return parameterMap;
    }

    /**
     * 屏幕格式: 长款屏
     *
     * @param screenLayout
     * @return
     */
    private static String getScreenFormat(int screenLayout) {
        // Keeps only the long-screen bits; an undefined value matches no case and returns null.
        int screenLong = screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;

        switch (screenLong) {
            case Configuration.SCREENLAYOUT_LONG_NO:
                return "normal";
            case Configuration.SCREENLAYOUT_LONG_YES:
                return "long";
        }

        return null;
    }

    /**
     * 屏幕尺寸: 大屏
     *
     * @param screenLayout
     * @return
     */
    private static String getScreenSize(int screenLayout) {
        // Keeps only the size bits; SCREENLAYOUT_SIZE_UNDEFINED or any other value returns null.
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
        }

        return null;
    }

    /**
     * 配置beforeUploadRoleInfo回调。
     */
    public static INodeBeforeUploadRoleInfo beforeUploadRoleInfo = new INodeBeforeUploadRoleInfo() {
        @Override
        public void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
            NodeManager.log("beforeUploadRoleInfo");
            // Prefers the name saved when a new account was reported; an empty result, including
            // the default when none was saved, falls back to the static account ID.
            String accountName = getString(activity.getApplicationContext(), "account_name", "");
            // The extend info the role already carries keeps its other values; only extend is set.
            GameRoleInfo.CreateRoleExtendInfo extendInfo = roleInfo.getCreateRoleExtendInfo();
            if (extendInfo == null) {
                extendInfo = new GameRoleInfo.CreateRoleExtendInfo();
            }
            extendInfo.setExtend(TextUtils.isEmpty(accountName) ? MuTongSDKImpl.accountID : accountName);
            // Set back on the role so that a newly created extend info is attached.
            roleInfo.setCreateRoleExtendInfo(extendInfo);
        }
    };
}
