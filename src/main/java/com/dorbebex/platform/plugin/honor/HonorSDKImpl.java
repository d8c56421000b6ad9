/*
 * Adapts the platform's node interfaces to the HsSDK channel SDK. Each node method converts
 * platform entities (orders, role info, goods lists) into HsSDK ones, calls HsSDK, and converts
 * the callback result back into a platform result sent through the caller's Bridge with
 * notifyResult. nodeInit fills the shared HsConfig singleton, so it must run first: the area it
 * stores later selects the switchAccount overload and whether bind and unbind are reported as
 * supported. Login, switch-account and bind results share conversions that turn channel bind
 * records into a fixed pair of BindState entries. Lifecycle callbacks are mostly forwarded to
 * HsSDK, with startup timings logged against a timestamp taken in attachBaseContext.
 */
package com.dorbebex.platform.plugin.honor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.trivialdrive.util.Inventory;
import com.android.trivialdrive.util.SkuDetails;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.BindState;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpGoodsInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.ResultBind;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.entity.ResultLogin;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.expand.BridgeBind;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.BridgeUnbind;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.entity.response.ResponseLogin;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeAppLife;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.node.INodeLoginSuccess;
import com.dorbebex.platform.node.INodeLogout;
import com.dorbebex.platform.node.INodeOnApplicationCrash;
import com.dorbebex.platform.node.INodePay;
import com.dorbebex.platform.node.INodeSwitchAccount;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.dorbebex.platform.node.flag.INodeGetGoodsList;
import com.dorbebex.platform.utils.HpLog;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.Platform;
import com.dorbebex.sdk.entity.BindResult;
import com.dorbebex.sdk.entity.HsGameRoleInfo;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.IdentifyInfo;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.utils.HsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NodeManager registers one instance, which serves every interface listed here; its only
 * per-instance state is the start timestamp.
 */
public class HonorSDKImpl implements
        INodePay,
        INodeGameLife.OnResume, INodeGameLife.OnStop,
        INodeGameLife.OnCreate, INodeGameLife.OnStart, INodeGameLife.OnRestart,
        INodeGameLife.OnDestroy, INodeGameLife.OnNewIntent, INodeGameLife.OnActivityResult,
        INodeAppLife.OnCreate,INodeAppLife.AttachBaseContext,
        INodeLogin, INodeInit, INodeUploadGameRoleInfo, INodeOnApplicationCrash,
        INodeApiSupport, INodeExit, INodeLogout, INodeLoginSuccess,INodeSwitchAccount,
        INodeGetGoodsList, INodeExpand {

    /**
     * These function names are matched against the BridgeExpand function name in nodeExpand; any
     * other name gets no result.
     */
    private static final String IS_SUPPORT_ALERT_AGREEMENT = "is_support_alert_agreement";
    private static final String ALERT_AGREEMENT = "alert_agreement";
    private static final String ALERT_IDENTIFY = "alert_identify";
    private static final String REGISTER_IDENTIFY = "register_identify";

    /**
     * 欧盟国家表
     */
    private static String[] CODE_EU = {"AUT", "BEL", "BGR", "CYP", "HRV", "CZE", "DNK", "EST", "FIN",
            "FRA", "DEU", "GRC", "HUN", "IRL", "ITA", "LVA", "LTU", "LUX", "MLT", "NLD", "POL",
            "PRT", "ROU", "SVK", "SVN", "ESP", "SWE"};

    /**
     * Millisecond timestamp set in attachBaseContext; onCreate, onStart and onResume log the time
     * elapsed since it. It stays 0 until attachBaseContext runs, and in that case the logged value
     * is the full current epoch time.
     */
    long start;

    /**
     * Starts a new game or logs in depending on startNewGame; both paths share the callback below,
     * so the bridge receives the same ResultLogin shape either way.
     */
    @Override
    public void nodeLogin(Activity activity, boolean startNewGame, final Bridge<HpUserInfo, ResultLogin> bridge) {
        NodeManager.log("nodeLogin");
        Callback<HsUserInfo> callback = new Callback<HsUserInfo>() {
            @Override
            public void onFinish(HsUserInfo hsUserInfo) {
                bridge.notifyResult(createResultLogin(hsUserInfo));
            }
        };
        if (startNewGame) {
            HsSDK.startNewGame(activity, callback);
        } else {
            HsSDK.login(activity, callback);
        }

    }

    /**
     * Bind states, token, nickname and uid are copied only on success, so a failed login carries
     * just the success flag, cache flag, message, code and the identify extra. The identify extra
     * is getAdult() turned into text by string concatenation. The switch-account listener uses the
     * same conversion.
     */
    private ResultLogin createResultLogin(HsUserInfo hsUserInfo) {
        ResultLogin resultLogin = new ResultLogin();
        if (hsUserInfo.success()) {
            switchBindInfo(hsUserInfo.getBinded(), resultLogin.getBindStates());
            resultLogin.setAccessToken(hsUserInfo.getAccessToken());
            resultLogin.setNickName(hsUserInfo.getNickname());
            resultLogin.setUid(hsUserInfo.getUid());
        }
        resultLogin.setHasCache(hsUserInfo.hasCache());
        resultLogin.success(hsUserInfo.success());
        resultLogin.setMessage(hsUserInfo.getMessage());
        resultLogin.setCode(hsUserInfo.getCode());
        resultLogin.putExtraParameter("identify",hsUserInfo.getAdult()+"");
        return resultLogin;
    }

    /**
     * Rewrites bindStates in place so it holds exactly two entries, one per platform string in the
     * local map. An entry gets state 1 when any BindInfo partner equals that platform string;
     * otherwise it keeps its initial state. Example: binded holds one Google record, so the Google
     * entry gets 1 and the Facebook entry keeps its initial state. Entry order follows HashMap key
     * iteration, not insertion order. A null list throws NullPointerException in the inner loop.
     */
    private void switchBindInfo(ArrayList<HsUserInfo.BindInfo> hsBinded, List<BindState> bindStates) {
        // Clearing first stops repeated calls on the same result from piling up entries.
        bindStates.clear();
        Map<String, String> map = new HashMap<>();
        map.put("facebook", Platform.toString(Platform.FACEBOOK));
        map.put("google", Platform.toString(Platform.GOOGLE));

        Set<String> set = map.keySet();
        for (String key : set) {
            BindState bindState = new BindState();
            String platform = map.get(key);
            bindState.setPlatform(platform);
            for (HsUserInfo.BindInfo bindInfo : hsBinded) {
                // Duplicate records for the same partner only set 1 again.
                if (platform.equals(bindInfo.getPartner())) {
                    bindState.setBindState(1);
                }
            }
            bindStates.add(bindState);
        }
    }

    /**
     * Reads channel settings from HpConfig keys into the HsConfig singleton, then initialises
     * HsSDK with that same singleton, so every setter must run before HsSDK.init. The init
     * callback copies success, code and message into a ResultInit for the bridge.
     */
    @Override
    public void nodeInit(Activity activity, final Bridge<HpConfig, ResultInit> bridge) {
        NodeManager.log("nodeInit");

        HsConfig config = HsConfig.getConfig();
        // This one flag drives three settings: the area, the automatic agreement popup and the
        // automatic identity popup.
        boolean isMainland = HpConfig.getConfig().getBooleanValue("honor_release_mainland");
        boolean isPublication = HpConfig.getConfig().getBooleanValue("honor_is_publish_version");
        config.setPublicationVersion(isPublication);
        // Mainland selects MAINLAND and anything else OVERSEA. The area later decides which
        // switchAccount overload is used and whether bind and unbind are supported.
        config.setArea(isMainland ? HsConfig.MAINLAND : HsConfig.OVERSEA);
        config.setAlertAgreement(isMainland);//是否自动弹出协议弹窗
        config.setIdentify(isMainland);//是否自动弹出实名窗口

        config.setAdChannel(HpConfig.getConfig().getStringValue("honor_ad_channel"));
        config.setPkId(HpConfig.getConfig().getStringValue("honor_pkid"));
        config.setSecret(HpConfig.getConfig().getStringValue("honor_secrete"));
        config.setHost(HpConfig.getConfig().getStringValue("honor_channel_server_host"));
        // The game version code is the only value taken from the bridge parameter rather than from
        // HpConfig.
        config.setGameVersionCode(bridge.getParameter().getGameVersionCode());

        config.setFacebookAppId(HpConfig.getConfig().getStringValue("facebook_app_id"));
        config.setGooglePublicKey(HpConfig.getConfig().getStringValue("google_public_key"));

        HsSDK.init(activity, HsConfig.getConfig(), new Callback<Result>() {
            @Override
            public void onFinish(Result result) {
                ResultInit resultInit = new ResultInit();
                resultInit.success(result.success());
                resultInit.setCode(result.getCode());
                resultInit.setMessage(result.getMessage());
                bridge.notifyResult(resultInit);
            }
        });
    }


    /**
     * Maps the platform order onto an HsOrderInfo and starts a channel payment. Without goods info
     * it fails at once with code "-1", reports the whole order as JSON through
     * HsUtils.reportErrorLog, and never reaches HsSDK.pay.
     */
    @Override
    public void nodePay(Activity activity, final Bridge<HpOrderInfo, HpPaymentInfo> bridge) {
        NodeManager.log("nodePay");

        HpOrderInfo hpOrderInfo = bridge.getParameter();

        HsOrderInfo hsOrderInfo = new HsOrderInfo();

        HpGoodsInfo goodsInfo = hpOrderInfo.getGoodsInfo();
        if(goodsInfo==null){
            HpPaymentInfo paymentInfo = new HpPaymentInfo();
            String message ="goodsInfo==null,goodsId="+JsonParser.toJsonString(hpOrderInfo);
            HsUtils.reportErrorLog(activity,message);
            paymentInfo.setMessage(message);
            paymentInfo.setCode("-1");
            paymentInfo.success(false);
            bridge.notifyResult(paymentInfo);
            // Returning here means the bridge is notified exactly once on this path.
            return;
        }

        hsOrderInfo.setCurrency(goodsInfo.getCurrency());
        hsOrderInfo.setGoodsId(goodsInfo.getGoodsId());
        hsOrderInfo.setGoodsName(goodsInfo.getGoodsName());
        hsOrderInfo.setPrice(goodsInfo.getPrice());

        hsOrderInfo.setRoleId(hpOrderInfo.getRoleId());
        hsOrderInfo.setRoleName(hpOrderInfo.getRoleName());
        hsOrderInfo.setRoleLevel(hpOrderInfo.getRoleLevel());
        hsOrderInfo.setServerId(hpOrderInfo.getServerId());

        // The platform order id travels as the channel order's extra field.
        hsOrderInfo.setExtra(hpOrderInfo.getPlatformOrderId());

        HsSDK.pay(activity, hsOrderInfo, new Callback<PayResult>() {
            @Override
            public void onFinish(PayResult result) {
                HpPaymentInfo hpPaymentInfo = new HpPaymentInfo();
                hpPaymentInfo.setMessage(result.getMessage());
                // The channel's order id becomes channelOrderId in the platform payment info.
                hpPaymentInfo.setChannelOrderId(result.getOrderId());
                hpPaymentInfo.setCode(result.getCode());
                hpPaymentInfo.success(result.success());
                hpPaymentInfo.setExtendInfo(result.getExtendInfo());
                bridge.notifyResult(hpPaymentInfo);
            }
        });
    }

    /**
     * Forwarded so HsSDK receives the results of activities it started.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NodeManager.log("onActivityResult");
        HsSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Picks the switchAccount overload by area. Overseas, the boolean argument is true when the
     * role level reaches limit_role_level or the VIP level reaches limit_vip_level. Example with
     * the default limits: level 12 and VIP 0 give 12 >= 10, so true; level 5 and VIP 0 give false.
     * The mainland area uses the one-argument overload.
     */
    @Override
    public void nodeSwitchAccount(Activity activity) {
        NodeManager.log("nodeSwitchAccount");

        //limit_role_level defaultValue=10
        //limit_vip_level defaultValue=1
        if(HsConfig.getConfig().getArea()==HsConfig.OVERSEA){
            GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
            try {
                int roleLevel = Integer.parseInt(gameRoleInfo.getRoleLevel());
                int vipLevel = Integer.parseInt(gameRoleInfo.getRoleVip());
                int limit_role_level = HpConfig.getConfig().getIntValue("limit_role_level", 10);
                int limit_vip_level = HpConfig.getConfig().getIntValue("limit_vip_level", 1);
                if(roleLevel>=limit_role_level||vipLevel>=limit_vip_level){
                    HsSDK.switchAccount(activity,true);
                    return;
                }
            }catch (Exception e){
                // A non-numeric or null level, or missing role info, ends up here and falls
                // through to switchAccount with false.
                e.printStackTrace();
            }


            HsSDK.switchAccount(activity,false);
        }else{
            HsSDK.switchAccount(activity);
        }
    }

    /**
     * Registers a lasting listener: each account switch HsSDK reports is converted through
     * createResultLogin and sent on this same bridge.
     */
    @Override
    public void registerSwitchAccountListener(Activity activity, final Bridge<Null, ResultLogin> bridge) {
        NodeManager.log("registerSwitchAccountListener");
        HsSDK.registerSwitchAccountListener(new Callback<HsUserInfo>() {
            @Override
            public void onFinish(HsUserInfo hsUserInfo) {
                bridge.notifyResult(createResultLogin(hsUserInfo));
            }
        });
    }

    /**
     * Dispatches on the runtime type of the bridge: bind, unbind, or a named custom function. A
     * bridge of none of these types gets no result.
     */
    @Override
    public void nodeExpand(final Activity activity, final Bridge bridge) {
        NodeManager.log("nodeExpand");
        if (bridge instanceof BridgeBind) {//绑定
            final BridgeBind bridgeBind = (BridgeBind) bridge;
            // Bind and unbind build the same ResultBind: bind states and nickname only on success,
            // then success, message and code in every case.
            HsSDK.bind(activity, new Callback<BindResult>() {
                @Override
                public void onFinish(BindResult bindResult) {
                    ResultBind resultBind = new ResultBind();
                    if (bindResult.success()) {
                        switchBindInfo(bindResult.getBinded(), resultBind.getBindStates());
                        resultBind.setNickName(bindResult.getNickname());
                    }
                    resultBind.success(bindResult.success());
                    resultBind.setMessage(bindResult.getMessage());
                    resultBind.setCode(bindResult.getCode());
                    bridgeBind.notifyResult(resultBind);
                }
            });
        } else if (bridge instanceof BridgeUnbind) {//解绑
            final BridgeUnbind bridgeUnbind = (BridgeUnbind) bridge;
            HsSDK.unbind(activity, new Callback<BindResult>() {
                @Override
                public void onFinish(BindResult bindResult) {
                    ResultBind resultBind = new ResultBind();
                    if (bindResult.success()) {
                        switchBindInfo(bindResult.getBinded(), resultBind.getBindStates());
                        resultBind.setNickName(bindResult.getNickname());
                    }
                    resultBind.success(bindResult.success());
                    resultBind.setMessage(bindResult.getMessage());
                    resultBind.setCode(bindResult.getCode());
                    bridgeUnbind.notifyResult(resultBind);
                }
            });

        } else if (bridge instanceof BridgeExpand) {//自定义
            BridgeExpand bridgeExpand = (BridgeExpand) bridge;
            // A null function name makes the string switch throw NullPointerException.
            String functionName = bridgeExpand.getParameter().getFunctionName();

            // One ResultExpand is created per call; for the identify listener the same object is
            // reused and re-sent on every callback.
            final ResultExpand resultExpand = new ResultExpand();

            switch (functionName) {
                case ALERT_AGREEMENT:
                    HsSDK.alertAgreement(activity, new Callback<Boolean>() {
                        @Override
                        public void onFinish(Boolean isAcceptAgreement) {
                            JSONObject jsonObject = new JSONObject() ;
                            try {
                                jsonObject.put("isAcceptAgreement",isAcceptAgreement);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // success is true whenever the dialog returns; whether the user
                            // accepted is carried in the JSON as isAcceptAgreement.
                            resultExpand.success(true);
                            resultExpand.setOriginResult(jsonObject.toString());
                            bridge.notifyResult(resultExpand);
                        }
                    });
                    break;
                case ALERT_IDENTIFY:
                    // Only opens the identity dialog; the bridge is never notified for this
                    // function.
                    HsSDK.alertIdentify(activity);
                    break;
                case REGISTER_IDENTIFY:
                    // The listener may fire more than once, and each time it notifies the bridge
                    // with the identify value as JSON.
                    HsSDK.registerIdentifyListener(activity, new Callback<IdentifyInfo>() {
                        @Override
                        public void onFinish(IdentifyInfo identifyInfo) {
                            JSONObject jsonObject = new JSONObject() ;
                            try {
                                jsonObject.put("identify",identifyInfo.getIdentify());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultExpand.success(true);
                            resultExpand.setOriginResult(jsonObject.toString());
                            bridge.notifyResult(resultExpand);
                            Log.e("registerIdentify", "identify=" + jsonObject.toString());
                        }
                    });

                    break;
                case IS_SUPPORT_ALERT_AGREEMENT:
                    // Answered synchronously from the device country, without calling HsSDK.
                    boolean supportAlertAgreement = isSupportAlertAgreement(activity);
                    JSONObject jsonObject = new JSONObject() ;
                    try {
                        jsonObject.put("isSupportAlertAgreement",supportAlertAgreement);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultExpand.setOriginResult(jsonObject.toString());
                    resultExpand.success(true);
                    bridge.notifyResult(resultExpand);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Queries store inventory for every goods id, writes the local currency, price and symbol into
     * the same HpGoodsInfo objects, then returns the input list itself. If the inventory is null,
     * or a goods id has no SkuDetails, those items stay unchanged, but the list is still returned.
     */
    @Override
    public void getGoodsList(Activity activity, final Bridge<HpGoodsList,HpGoodsList> bridge) {

        final HpGoodsList goodsList = bridge.getParameter();
        ArrayList<String> skuList = new ArrayList<>();
        for (HpGoodsInfo goods : goodsList.getList()) {
            skuList.add(goods.getGoodsId());
        }
        HsSDK.queryInventory(activity, skuList, new Callback<Inventory>() {
            @Override
            public void onFinish(Inventory inventory) {
                for (HpGoodsInfo goods : goodsList.getList()) {
                    if (inventory == null) {
                        continue;
                    }

                    SkuDetails skuDetails = inventory.getSkuDetails(goods.getGoodsId());
                    if (skuDetails == null) {
                        HpLog.getLog().d("getGoodsList.GoodsId:" + goods.getGoodsId());
                        continue;
                    }
                    goods.setLocalCurrency(skuDetails.getPriceCurrencyCode());
                    // Micros are divided as a float, then rounded half up to 2 places. Example:
                    // 4990000 micros gives 4.99f, which BigDecimal sees as about 4.98999977;
                    // setScale(2, HALF_UP) returns 4.99.
                    goods.setLocalPrice(new BigDecimal(skuDetails.getPriceAmountMicros() / 1000000f)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    // Currency.getInstance throws on a null or unknown ISO code; the symbol is
                    // then left unset.
                    try {
                        goods.setLocalSymbol(Currency.getInstance(goods.getLocalCurrency()).getSymbol());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                bridge.notifyResult(goodsList);

            }
        });

    }


    /**
     * True only when the country string exactly equals one of the listed codes; the comparison is
     * case-sensitive.
     */
    private boolean isSupportAlertAgreement(Context context) {
        String country = Utils.getCountry(context);
        return Arrays.asList(CODE_EU).contains(country);
    }

    /**
     * Calls HsSDK.exit and reports success at once, without waiting for any outcome.
     */
    @Override
    public void nodeExit(Activity activity, final Bridge<Null, Result> bridge) {
        NodeManager.log("nodeExit");
        HsSDK.exit(activity);
        Result result = new Result();
        result.success(true);
        bridge.notifyResult(result);
    }


    @Override
    public void onDestroy(Activity activity) {
        NodeManager.log("onDestroy");
        HsSDK.onDestroy(activity);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        NodeManager.log("onNewIntent");
        HsSDK.onNewIntent(activity, intent);
    }

    @Override
    public void onResume(Activity activity) {
        NodeManager.log("onResume");
        NodeManager.log("time.onResume:"+(System.currentTimeMillis()-start));
        HsSDK.onResume(activity);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        NodeManager.log("time.attachBaseContext");
        start = System.currentTimeMillis();
    }

    @Override
    public void onStop(Activity activity) {
        NodeManager.log("onStop");
        HsSDK.onStop(activity);
    }

    @Override
    public void onCreate(Application application) {
        NodeManager.log("Application onCreate");
        HsSDK.onApplicationCreate(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        NodeManager.log("Activity onCreate");
        NodeManager.log("time.Activity onCreate:"+(System.currentTimeMillis()-start));
        HsSDK.onCreate(activity);
    }

    /**
     * Only logs timing; HsSDK is not told about onStart.
     */
    @Override
    public void onStart(Activity activity) {
        NodeManager.log("onStart");
        NodeManager.log("time.onStart:"+(System.currentTimeMillis()-start));
    }

    /**
     * Only logs; HsSDK is not told about onRestart.
     */
    @Override
    public void onRestart(Activity activity) {
        NodeManager.log("onRestart");
    }


    /**
     * LOGOUT and EXIT are reported as unsupported, BIND and UNBIND depend on the area nodeInit
     * stored in HsConfig, and every other Api is supported.
     */
    @Override
    public boolean nodeSupportApi(Api api) {
        NodeManager.log("nodeSupportApi");
        if(api==Api.LOGOUT){
            return false;
        }else if(api==Api.EXIT){
            return false;
        }else if(api==Api.BIND||api==Api.UNBIND){
            // bind/unbind only available outside the mainland area
            return HsConfig.OVERSEA==HsConfig.getConfig().getArea();
        }
        return true;
    }

    /**
     * Does nothing, in line with nodeSupportApi reporting LOGOUT as unsupported.
     */
    @Override
    public void nodeLogout(Activity activity) {

    }

    /**
     * Never registers anything or notifies the bridge.
     */
    @Override
    public void registerLogoutListener(Activity activity, Bridge<Null, Result> bridge) {

    }

    /**
     * Shows the HsSDK floating view once the platform has a login response.
     */
    @Override
    public void nodeLoginSuccess(Activity activity, ResponseLogin responseLogin) {
        NodeManager.log("nodeLoginSuccess");
        HsSDK.showFloatView(activity);
    }

    /**
     * Returns whatever text HsSDK produces for the crash.
     */
    @Override
    public String onApplicationCrash(Context context) {
        return HsSDK.onApplicationCrash(context);
    }


    /**
     * Copies nine role fields one to one into HsGameRoleInfo and uploads them; no result is
     * reported back.
     */
    @Override
    public void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        HsGameRoleInfo hsRoleInfo = new HsGameRoleInfo();
        hsRoleInfo.setBalance(gameRoleInfo.getBalance());
        hsRoleInfo.setExtra(gameRoleInfo.getExtra());
        hsRoleInfo.setGender(gameRoleInfo.getGender());
        hsRoleInfo.setRoleId(gameRoleInfo.getRoleId());
        hsRoleInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
        hsRoleInfo.setRoleName(gameRoleInfo.getRoleName());
        hsRoleInfo.setRoleVip(gameRoleInfo.getRoleVip());
        hsRoleInfo.setServerId(gameRoleInfo.getServerId());
        hsRoleInfo.setType(gameRoleInfo.getType());
        HsSDK.uploadGameRoleInfo(activity, hsRoleInfo);
    }




}
