/*
 * Forwards SDK events to the AppLog analytics library when the plugin named "byte_dance_app_log"
 * is reported. Every method asks HsConfig.loadPlugins for plugins and does its work inside the
 * callback, switching on the plugin name passed in, so nothing reaches AppLog unless that name
 * arrives. AppLog is initialised only in onInit, with the configured app id, the getPkId() value
 * and the device locale, so the other methods rely on it having run. The rest send login,
 * register, level, role-creation and purchase events or clear the user id on exit, while
 * onApplicationCreate, createOrderInfo and bindThirdAccount send nothing.
 */
package com.dorbebex.sdk.servers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.entity.HsGameRoleInfo;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.OrderResult;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.entity.ThirdLoginResult;

import java.util.Locale;

public class DataReportService {
    public static void onApplicationCreate(Application application) {

    }

    public static void onInit(Context context){
        Log.d("DataReportService","onApplicationCreate");
        HsConfig.getConfig().loadPlugins(context, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                Log.d("DataReportService","pluginName:"+pluginName);
                // Plugin names other than the one case are ignored.
                switch (pluginName){
                    case "byte_dance_app_log":
                        String appLogAppId = HsConfig.getConfig().getStringValue("bytedance_app_log_app_id");
                        InitConfig initConfig = new InitConfig(appLogAppId, HsConfig.getConfig().getPkId());
                        initConfig.setUriConfig(0);
                        AppLog.setEnableLog(true);
                        initConfig.setEnablePlay(true);
                        // The language and region handed to AppLog both come from this locale.
                        Locale locale = context.getResources().getConfiguration().locale;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            context.getResources().getConfiguration().getLocales().get(0);
                        }
                        initConfig.setLanguage(locale.getLanguage());
                        initConfig.setRegion(locale.getCountry());

                        // Called after every InitConfig setter so that the settings are part of
                        // the configuration AppLog starts with; the OAID observer registered next
                        // only logs the loaded value.
                        AppLog.init(context,initConfig);

                        AppLog.setOaidObserver(new IOaidObserver() {
                            @Override
                            public void onOaidLoaded(Oaid oaid) {
                                Log.d("onOaidLoaded","oaid:"+oaid);
                            }
                        });
                }

            }
        });
    }
    /**
     * 登录成功，注册成功等上报
     * @param userInfo
     */
    public static void onLoginSuccess(Activity activity, HsUserInfo userInfo) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                        // Every login is reported, and the user id is set to the uid so later
                        // events are tied to this user; a register event is added only when the
                        // user is flagged TYPE_NEWER.
                        GameReportHelper.onEventLogin(userInfo.getLogintype(), true);
                        AppLog.setUserUniqueID(userInfo.getUid());
                        if (userInfo.getNewer() == HsUserInfo.TYPE_NEWER) {
                            GameReportHelper.onEventRegister(userInfo.getLogintype(), true);
                        }
                }

            }
        });
    }

    /**
     * 登出成功
     * @param activity
     */
    public static void onAppExit(Activity activity) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                        // Clearing the unique id stops later events from being tied to the user
                        // who exited.
                        AppLog.setUserUniqueID(null);
                }

            }
        });
    }

    /**
     * 上传角色信息
     * @param activity
     */
    public static void uploadGameRoleInfo(Activity activity, HsGameRoleInfo roleInfo) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                        // Only level updates and role creation are reported; other role info types
                        // send nothing.
                        if(roleInfo.getType() == HsGameRoleInfo.TYPE_ROLE_LEVEL){
                            // A level that is not an integer is reported as -1 after its parse
                            // error is printed, e.g. "12" sends 12 while "12a" sends -1.
                            int level = -1;
                            try {
                                level = Integer.parseInt(roleInfo.getRoleLevel());
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            GameReportHelper.onEventUpdateLevel(level);
                        }else if(roleInfo.getType() == HsGameRoleInfo.TYPE_CREATE_ROLE){
                            GameReportHelper.onEventCreateGameRole(roleInfo.getRoleId());
                        }
                }

            }
        });
    }

    /**
     * 下单
     * @param activity
     */
    public static void createOrderInfo(Activity activity, OrderResult result) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                }

            }
        });
    }

    /**
     * 绑定第三方
     * @param thirdLoginResult
     */
    public static void bindThirdAccount(Activity activity, ThirdLoginResult thirdLoginResult) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                }

            }
        });
    }
    /**
     * 支付成功
     * @param activity
     */
    public static void onPaySuccess(Activity activity, PayResult payResult) {
        HsConfig.getConfig().loadPlugins(activity, new Callback<String>() {
            @Override
            public void onFinish(String pluginName) {
                switch (pluginName){
                    case "byte_dance_app_log":
                        // The purchase details come from the order cached under "order_info", not
                        // from payResult, which supplies only the pay type; with no cached order
                        // nothing is sent.
                        HsOrderInfo order = DataCache.getInstance().get("order_info");
                        if(order!=null){
                            // The count is fixed at 1, and the price is cast to int, so a
                            // fractional price such as 6.99 is truncated to 6.
                            GameReportHelper.onEventPurchase("", order.getGoodsName(),
                                    order.getGoodsId(),
                                    1, payResult.getPayType(), order.getCurrency(), true, (int) order.getPrice());
                        }


                }

            }
        });
    }
}
