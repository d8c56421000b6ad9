/*
 * Reports account and game milestones to Adjust. onCreate starts Adjust from config and hooks
 * every activity's resume and pause into it, while the login, role-upload and payment hooks each
 * read an event token from HpConfig and track one AdjustEvent when their condition holds. The
 * class keeps no fields, so each hook decides from its own arguments alone and nothing records
 * which events were already sent.
 */
package com.dorbebex.platform.plugin.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsInfo;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.response.ResponseLogin;
import com.dorbebex.platform.node.INodeAppLife;
import com.dorbebex.platform.node.INodeLoginSuccess;
import com.dorbebex.platform.node.INodePaySuccess;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;

public class AdjustSDK implements INodeAppLife.OnCreate,
        INodeUploadGameRoleInfo,
        INodePaySuccess,
        INodeLoginSuccess {

    @Override
    public void onCreate(Application application) {
        NodeManager.log("Application onCreate");

        // The sandbox flag picks Adjust's sandbox environment when true and production otherwise;
        // the log level is DEBUG in both cases.
        String appToken = HpConfig.getConfig().getStringValue("adjust_app_token");
        boolean sandbox = HpConfig.getConfig().getBooleanValue("adjust_environment_sandbox");
        String environment = sandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setLogLevel(LogLevel.DEBUG);
        Adjust.onCreate(config);
        // Registered after Adjust.onCreate, these callbacks forward each activity's resume and
        // pause to Adjust, so no activity needs Adjust calls of its own.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    @Override
    public void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        NodeManager.log("nodeUploadGameRoleInfo");

        // Any exception, such as a null gameRoleInfo or a role level that is not an integer, is
        // swallowed here, so a reporting failure never reaches the caller.
        try {
            // Type 1 sends the create-role event before the level is parsed, so it is tracked even
            // when the level string then fails to parse.
            if (gameRoleInfo.getType() == 1) {
                String eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_create_role");
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                Adjust.trackEvent(adjustEvent);
            }

            // Only the exact levels 5 and 10 send events: level "7" or "12" sends none, and every
            // upload at level 5 sends the lv5 event again.
            int roleLevel = Integer.parseInt(gameRoleInfo.getRoleLevel());
            // 角色等级达到5
            if (roleLevel == 5) {
                String eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_reach_lv5");
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                Adjust.trackEvent(adjustEvent);
            }
            // 角色等级达到10
            else if (roleLevel == 10) {
                String eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_reach_lv10");
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void nodePaySuccess(Activity activity, boolean isFirstPay, HpOrderInfo orderInfo, HpPaymentInfo paymentInfo) {
        NodeManager.log("nodePaySuccess");

        // First payments use the first-recharge token and all others the revenue token; both
        // events receive the same revenue data below.
        String eventToken;
        if (isFirstPay) {
            eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_first_recharge");
        } else {
            eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_revenue");
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);

        // orderInfo must be non-null, as this call sits outside any try; without goods info the
        // event is still tracked, but with no revenue or order id.
        HpGoodsInfo goodsInfo = orderInfo.getGoodsInfo();
        if (goodsInfo != null) {
            // Revenue is the goods' local price in its local currency, and the order id is the
            // platform order id.
            adjustEvent.setRevenue(goodsInfo.getLocalPrice(), goodsInfo.getLocalCurrency());
            adjustEvent.setOrderId(orderInfo.getPlatformOrderId());
        }

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void nodeLoginSuccess(Activity activity, ResponseLogin responseLogin) {
        NodeManager.log("nodeLoginSuccess");

        // 新用户注册
        if (responseLogin.getNewer() == 1) {
            // Only a getNewer value of 1 gets the register event; any other value falls through to
            // the next-day check.
            String eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_register_account");
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adjustEvent);
        } else {
            // 次日登陆，登录时间-创建时间
            double date = responseLogin.getLogintime() - responseLogin.getCreatetime();
            // Dividing by 3600 turns the difference into hours, reading it as seconds: 129600
            // gives 36.0, inside the inclusive 24 to 48 window, so the next-day event is sent,
            // while 172801 gives about 48.0003 and sends nothing.
            date /= 3600;
            if (date <= 48 && date >= 24) {
                String eventToken = HpConfig.getConfig().getStringValue("adjust_event_token_nextday_login");
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    /**
     * Forwards only resume and pause to Adjust; every other lifecycle event is left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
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
    }
}
