/*
 * Runs the SDK's client-side lifecycle: start-up, login, payment, account switching, logout, exit
 * and role reporting. Each flow combines HTTP posts through HpHttpUtils with channel nodes loaded
 * by NodeInstaller, chaining each step from the previous step's callback. Init fetches service
 * hosts from the init server and applies them to HpURL, and the login, goods, order and report
 * URLs use those hosts, so init must finish before the other flows. Login stores the signed-in
 * user in userInfo, and pay and role upload later read its access token. The cached goods list is
 * shared between pay calls and cleared on a successful exit.
 */
package com.dorbebex.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.MemoryInfo;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Logger;
import com.dorbebex.common.utils.PermissionUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.data.HpURL;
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
import com.dorbebex.platform.entity.expand.BridgeTutorialComplete;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.entity.response.ResponseLogin;
import com.dorbebex.platform.entity.response.ResponsePayOrder;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.Api;
import com.dorbebex.platform.node.INodeApiSupport;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.node.INodeLoginSuccess;
import com.dorbebex.platform.node.INodeLogout;
import com.dorbebex.platform.node.INodePay;
import com.dorbebex.platform.node.INodePaySuccess;
import com.dorbebex.platform.node.INodeSwitchAccount;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.dorbebex.platform.node.flag.IBeforeNode;
import com.dorbebex.platform.utils.HpHttpUtils;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorApi {

    /**
     * Server response codes that send login into the invitation-code flow. ERROR and EXIST first
     * show a toast; all three then open the invitation dialog instead of reporting a result.
     */
    private static final String INVITATION_CODE_ERROR = "ezt2020010203";
    private static final String INVITATION_CODE_EXIST = "ezt2020010204";
    private static final String INVITATION_CODE_INPUT = "ezt2020010202";

    /**
     * Package-wide instance; startup reads the user and role through it rather than through this.
     */
    static HonorApi api = new HonorApi();
    private GameRoleInfo mGameRoleInfo;
    private HpUserInfo userInfo;
    private HpGoodsList goodsList;
    /**
     * Counts every platformInit call, including retries; it is sent with each init request and
     * added to failure reports.
     */
    private int initCount = 0;
    /**
     * Set to initCount when an init succeeds. A later failure report can then show, for example,
     * initCount:3 with successCount:1, meaning the first attempt worked and the third failed.
     */
    private int successCount = 0;
    /**
     * Accumulates the successful init response as JSON, then text appended by the channel init
     * callback.
     */
    private String successMessage = "";

    public ResponseInit getResponseInit() {
        return responseInit;
    }

    /**
     * Assigned from every init response, whether it succeeded or failed.
     */
    private ResponseInit responseInit;

    /**
     * 初始化 SDK
     *
     * @param activity    指向 Activity
     * @param gameVersion game version code
     */
    public void init(final Activity activity, String gameVersion, final Callback<ResultInit> callback) {
        // The version is written onto the shared config, and that same object is passed on, so
        // config() reads it back as a non-null game version.
        HpConfig.getConfig().setGameVersionCode(gameVersion);

        init(activity, HpConfig.getConfig(), callback);
    }

    /**
     * Merges the given config into the shared singleton. Each of the five core fields comes from
     * hpConfig when non-null, otherwise from the string value stored under the matching honor_*
     * key. All of hpConfig's extra params are then copied, and the singleton is returned. When
     * hpConfig is the singleton itself, each field is simply rewritten with its own value.
     */
    private HpConfig config(HpConfig hpConfig) {
        HpConfig config = HpConfig.getConfig();
        String gameVersion = hpConfig.getGameVersionCode() == null ?
                config.getStringValue("honor_game_version") : hpConfig.getGameVersionCode();
        String pkId = hpConfig.getPkId() == null ?
                config.getStringValue("honor_platform_pkid") : hpConfig.getPkId();
        String secrete = hpConfig.getSecrete() == null ?
                config.getStringValue("honor_platform_secrete") : hpConfig.getSecrete();
        String host = hpConfig.getHost() == null ?
                config.getStringValue("honor_platform_server_host") : hpConfig.getHost();
        String adId = hpConfig.getAdId() == null ?
                config.getStringValue("honor_platform_adid") : hpConfig.getAdId();
        config.setGameVersionCode(gameVersion);
        config.setPkId(pkId);
        config.setSecrete(secrete);
        config.setHost(host);
        config.setAdId(adId);
        // Extra params are copied after the core fields, so any entry with the same key overwrites
        // an existing parameter.
        config.putParams(hpConfig.getAllParams());
        return config;
    }


    /**
     * 初始化 SDK
     *
     * @param activity 指向 Activity
     */
    public void init(final Activity activity, HpConfig hpConfig, final Callback<ResultInit> callback) {
        HpConfig config = config(hpConfig);

        // The host is applied to HpURL before the HTTP client is set up and before platformInit
        // builds the init URL.
        HpURL.setEveHost(config.getHost());
        HpHttpUtils.init(activity);
        HonorSDK.tool().init(activity);

        platformInit(activity, callback);
        // Pending crash and error logs are uploaded right after the init request is sent; this
        // does not wait for its result.
        reportException(activity);
    }

    /**
     * Guards startup so the device report is sent once per instance, however many times init is
     * retried.
     */
    boolean isStartup;

    /**
     * Builds a one-time device and session report: model, OS, memory, network, carrier, app start
     * time and the current server. It posts the report only after the process memory figure
     * arrives asynchronously.
     */
    private void startup(final Context context) {
        if (isStartup) {
            return;
        }

        isStartup = true;

        final ParameterMap parameterMap = new ParameterMap();
        // The access token is included only when a user object already exists, which is usually
        // not the case at first init.
        HpUserInfo userInfo = api.getUserInfo();
        if (userInfo != null) {
            parameterMap.put("access_token", userInfo.getAccessToken());
        }
        parameterMap.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        parameterMap.put("os_version", Build.VERSION.RELEASE);
        MemoryInfo memoryInfo = Utils.getMemory(context);
        parameterMap.put("mem_total", "" + memoryInfo.getTotalMem());
        parameterMap.put("mem_avail", "" + memoryInfo.getAvailMem());
        parameterMap.put("network_type", "" + Utils.getNetworkState(context));
        parameterMap.put("carrier_type", Utils.getCarrierType(context));

        parameterMap.put("start_up_time", "" + AppLife.appLife.timeAppStart);
        parameterMap.put("report_time", "" + System.currentTimeMillis());
        GameRoleInfo roleInfo = api.getGameRoleInfo();
        // With no role uploaded yet, the server is reported as "0".
        parameterMap.put("server", roleInfo != null ? roleInfo.getServerId() : "0");
        Utils.getPssMemory(context, new Callback<Integer>() {
            @Override
            public void onFinish(Integer memApp) {
                // The map is filled inside this callback, so the request includes mem_app only
                // because it is sent from here.
                parameterMap.put("mem_app", memApp + "");
                String url = HpURL.START_UP.url();
                HpHttpUtils.getHttpClient().postAsync(url, parameterMap);
            }
        });
    }

    /**
     * Uploads the crash log and the error log kept at the paths recorded by app life tracking.
     * Each log is read, cut to its tail, and sent, and its file is deleted only when the report
     * succeeds. A failed upload therefore leaves the file to be retried on a later init.
     */
    private void reportException(final Activity activity) {
        String crashLogPath = HonorSDK.appLife().crashLogPath;
        String errorLogPath = HonorSDK.appLife().errorLogPath;
        if (!TextUtils.isEmpty(crashLogPath)) {
            String crashLog = FileUtils.readFile(crashLogPath);
            if (!TextUtils.isEmpty(crashLog)) {
                // 2 << 14 is 32768. A 40000-character log keeps only its last 32768 characters,
                // the most recent entries.
                if (crashLog.length() > 2 << 14) {
                    crashLog = crashLog.substring(crashLog.length() - (2 << 14));
                }
                HonorSDK.tool().reportLog(activity, crashLog, "honorsdk-crash", new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {//report success
                            File f = new File(crashLogPath);
                            // Deleting after a successful report stops the same crash from being
                            // sent on the next launch.
                            f.delete();//delete
                        }
                    }
                });
            }
        }


        if (!TextUtils.isEmpty(errorLogPath)) {
            String errorLog = FileUtils.readFile(errorLogPath);
            if (!TextUtils.isEmpty(errorLog)) {
                if (errorLog.length() > 2 << 14) {
                    errorLog = errorLog.substring(errorLog.length() - (2 << 14));
                }
                HonorSDK.tool().reportLog(activity, errorLog, "honorsdk-error", new Callback<Result>() {
                    @Override
                    public void onFinish(Result result) {
                        if (result.success()) {
                            File f = new File(errorLogPath);
                            f.delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the init request. On failure it reports a detailed log and calls back at once with
     * success false. On success it applies service hosts, starts the channel init nodes and sets
     * log output from config. The caller's callback then comes only from a channel init node that
     * has a callback.
     */
    private void platformInit(final Activity activity, final Callback<ResultInit> callback) {
        final ParameterMap<String> params = new ParameterMap<String>();
        params.put("version", Utils.getVersionName(activity));
        String initUrl = HpURL.EVE_SERVER.url();
        params.put("url", initUrl);
        initCount++;
        // Called before the init request is posted; because of the isStartup guard it only reports
        // on the first init.
        startup(activity);
        params.put("initCount", "" + initCount);
        HpHttpUtils.getHttpClient().postAsync(initUrl, params, new HpResponseHandler<ResponseInit>() {
            @Override
            public void onFinish(HpResponse response, ResponseInit data) {
                responseInit = data;
                if (response.success()) {
                    // Hosts must be set before channelInit, since the nodes and later flows use
                    // URLs built from these hosts.
                    setHost(data);
                    channelInit(activity, callback, data);

                    // Logging is switched from config values that are read here, after the init
                    // response has been received.
                    boolean logControl = HpConfig.getConfig().getBooleanValue("honor_log_debug");
                    Logger.control(logControl);
                    if (logControl) {
                        HashMap<String, String> hashMap = HpConfig.getConfig().getAllParams();
                        for (String key : hashMap.keySet()) {
                            HpLog.getLog().d("key=" + key + ",value=" + hashMap.get(key));
                        }
                    }
                    successCount = initCount;
                    successMessage = JsonParser.toJsonString(response) + "\n";
                } else {
                    String message = response.getErrorMsg();
                    // The logged text prefers the error message and falls back to the general
                    // message. The callback below always receives getMessage() instead.
                    message = TextUtils.isEmpty(message) ? response.getMessage() : message;
                    message += "\neve_url:" + initUrl;
                    message += "\ninitCount:" + initCount;
                    message += "\nsuccessCount:" + successCount;

                    HonorSDK.tool().reportLog(activity, "init failure:" + message + "\nResponseInit:" + JsonParser.toJsonString(data));

                    message = response.getMessage();
                    ResultInit init = new ResultInit();
                    init.success(false);
                    init.setMessage(message);

                    init.setCode(response.getCode());
                    callback.onFinish(init);
                }
            }
        });
    }

    /**
     * Points each URL group at the host returned by init. The service domain serves A/B tests and
     * translation; auth serves login; notice serves notices; payment serves goods, orders and pay
     * callbacks; monitor serves logs and game steps or nodes. The server list has its own host.
     */
    private void setHost(ResponseInit responseInit) {
        ResponseInit.Service service = responseInit.getService();
        String serviceDomain = service.getService();
        String auth = service.getAuthUrl();
        String notice = service.getNoticeUrl();
        String payment = service.getPaymentUrl();
        String monitor = service.getMonitor();
        String serverListUrl = service.getServerListUrl();

        HpURL.AB_TEST.setHost(serviceDomain);
        HpURL.TRANSLATE.setHost(serviceDomain);
        HpURL.AUTH_LOGIN.setHost(auth);
        HpURL.NOTICE_LIST.setHost(notice);
        HpURL.GOODS_LIST.setHost(payment);
        HpURL.PAY_ORDER.setHost(payment);
        HpURL.PAY_CALLBACK.setHost(payment);
        HpURL.REPORT_LOG.setHost(monitor);
        HpURL.GAME_STEP.setHost(monitor);
        HpURL.GAME_NODE.setHost(monitor);

        HpURL.SERVER_LIST.setHost(serverListUrl);
    }

    /**
     * Passes the shared config to every init node. Only nodes for which the installer reports
     * hasCallback get a callback; the others get a bridge whose callback is null, so their result
     * never reaches the caller.
     */
    private void channelInit(final Activity activity, final Callback<ResultInit> callback, final ResponseInit responseInit) {
        NodeInstaller.getInstaller().loadNodes(
                new NodeInstaller.IteratorListener<INodeInit>() {
                    @Override
                    public void iterator(INodeInit node, boolean hasCallback) {

                        Callback<ResultInit> cb = null;
                        if (hasCallback) {
                            cb = new Callback<ResultInit>() {
                                @Override
                                public void onFinish(ResultInit result) {
                                    // Custom params are merged before the caller hears of the
                                    // result, so config values are ready when the game's callback
                                    // runs.
                                    setCustomParams(result, responseInit);
                                    successMessage += "channelInit result:" + result.success() + "\n"
                                            + "channelInit message:" + result.getMessage() + "\n"
                                            + "channelInit:" + result.toString();
                                    callback.onFinish(result);
                                }
                            };
                        }
                        Bridge<HpConfig, ResultInit> bridge = new Bridge<HpConfig, ResultInit>(HpConfig.getConfig(), cb);

                        node.nodeInit(activity, bridge);
                    }
                });

    }

    /**
     * After a successful channel init, merges init-response data into both the channel's custom
     * params and the shared config. This includes the update file path (only for update type 0),
     * the abtest value, and every key of the dynamic JSON object. A failed init result changes
     * nothing.
     */
    private void setCustomParams(ResultInit result, ResponseInit responseInit) {
        if (!result.success()) {
            return;
        }
        Map<String, String> customParams = result.getCustomParams();
        HpConfig.getConfig().loadCustomParams(customParams);

        ResponseInit.UpdateInfo updateInfo = responseInit.getUpdate();
        if (updateInfo != null && updateInfo.getType() == 0) {
            customParams.put("dynamic_setting_file_path", updateInfo.getFile());
        }

        String abtest = responseInit.getAbtest();
        customParams.put("abtest", abtest);
        HonorSDK.tool().updateAbtest(abtest);

        String dynamic = responseInit.getDynamic();

        // Keys are copied one by one. If the JSON is malformed, the exception is logged and any
        // later keys are skipped.
        try {
            JSONObject jsonObject = new JSONObject(dynamic);
            // names() is null for an empty object
            for (int i = 0; jsonObject.names() != null && i < jsonObject.names().length(); i++) {
                String name = (String) jsonObject.names().get(i);
                String value = jsonObject.getString(name);
                customParams.put(name, value);
                // Each dynamic value is stored in both places, so it can be read from the result
                // map and from HpConfig.
                HpConfig.getConfig().putParameter(name, value);
            }
        } catch (JSONException e) {
            HpLog.getLog().d("setCustomParams:JSONException:" + e.getMessage());
        }
    }

    /**
     * Forwards the order data to the payment callback URL and hands the parsed result straight to
     * cb, whether the request succeeded or failed.
     */
    public void notifyServerPayResult(final Activity activity, String orderData, final Callback<Result> cb) {
        ParameterMap<String> params = new ParameterMap<String>();
        params.put("data", orderData);

        HpHttpUtils.getHttpClient().postAsync(HpURL.PAY_CALLBACK.url(), params, new HpResponseHandler<Result>() {
            @Override
            public void onFinish(HpResponse response, Result data) {
                cb.onFinish(data);
            }
        });
    }

    public void login(Activity activity, Callback<HpUserInfo> callback) {
        login(activity, false, callback);
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        // True only after a server login succeeded. The placeholder created in login, or any
        // failure object, keeps it false.
        return userInfo != null && userInfo.success();
    }

    /**
     * Ensures userInfo is non-null before channel login starts; login and startNewGame differ only
     * in the startNewGame flag passed to the nodes.
     */
    private void login(Activity activity, boolean startNewGame, Callback<HpUserInfo> callback) {
        if (userInfo == null) {
            userInfo = new HpUserInfo();
        }

        channelLogin(activity, startNewGame, callback);
    }

    /**
     * 开始新游戏
     */
    public void startNewGame(Activity activity, Callback<HpUserInfo> callback) {
        login(activity, true, callback);
    }

    /**
     * Asks each login node to sign in through the channel. A successful channel result is passed
     * on to the server login with a fresh parameter map. A failure replaces userInfo with a failed
     * user carrying the channel's code and message and reports it directly.
     */
    private void channelLogin(final Activity activity, boolean startNewGame, final Callback<HpUserInfo> callback) {
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeLogin>() {
            @Override
            public void iterator(INodeLogin node, boolean hasCallback) {

                Callback<ResultLogin> cb = null;
                if (hasCallback) {
                    cb = new Callback<ResultLogin>() {
                        @Override
                        public void onFinish(ResultLogin resultLogin) {
                            if (resultLogin.success()) {
                                platformLogin(activity, new ParameterMap<String>(), resultLogin, callback);
                            } else {
                                userInfo = new HpUserInfo();
                                userInfo.success(false);
                                userInfo.setMessage(resultLogin.getMessage());
                                userInfo.setCode(resultLogin.getCode());
                                callback.onFinish(userInfo);
                            }
                        }
                    };
                }

                // The bridge carries no input object; login nodes receive only the callback.
                Bridge<HpUserInfo, ResultLogin> bridge = new Bridge<HpUserInfo, ResultLogin>(null, cb);
                node.nodeLogin(activity, startNewGame, bridge);
            }
        });
    }

    /**
     * Exchanges the channel login result for a platform account at the auth URL. userInfo is
     * rebuilt from every response. Invitation codes divert to the dialog without calling back.
     * Otherwise login-success nodes run on success, and then the caller's callback runs.
     */
    private void platformLogin(final Activity activity, final ParameterMap<String> params, final ResultLogin channelResult, final Callback<HpUserInfo> callback) {
        // The channel result is sent as its string form under "data". params may already hold
        // "invite" when this is a resubmission from the invitation dialog.
        params.put("data", channelResult.toString());
        HpHttpUtils.getHttpClient().postAsync(HpURL.AUTH_LOGIN.url(), params, new HpResponseHandler<ResponseLogin>() {
            @Override
            public void onFinish(HpResponse response, ResponseLogin data) {
                String code = response.getCode();

                userInfo = new HpUserInfo();

                userInfo.setCode(code);
                userInfo.success(response.success());
                userInfo.setMessage(response.getMessage());
                if (response.success()) {
                    // Bind states are replaced, not merged, so the user only carries the channel's
                    // current bindings.
                    userInfo.getBindState().clear();
                    userInfo.getBindState().addAll(channelResult.getBindStates());

                    userInfo.setAccessToken(data.getAccessToken());
                    userInfo.setNickname(data.getNickname());
                    userInfo.setUid(data.getUid());

                    userInfo.putExtraParams(channelResult.getExtraParams());
                    // Playtime from the server is added as a string extra alongside the channel's
                    // own extra params.
                    userInfo.putExtraParameter("playtime", "" + data.getPlaytime());

                } else if (INVITATION_CODE_INPUT.equals(code) || INVITATION_CODE_ERROR.equals(code) || INVITATION_CODE_EXIST.equals(code)) {
                    IdParser idParser = new IdParser(activity, R.class);

                    if (INVITATION_CODE_ERROR.equals(code)) {
                        String msg = (String) idParser.get(R.string.invitation_error);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else if (INVITATION_CODE_EXIST.equals(code)) {
                        String msg = (String) idParser.get(R.string.invitation_exist);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                    // userInfo stays as the failed object built above while the dialog is shown,
                    // so isLogin() is false until a resubmission succeeds. The caller's callback
                    // fires only after a later attempt.
                    requestInvitationLogin(activity, params, channelResult, callback);
                    return;
                }

                // Login-success nodes run only for a successful login, before the caller's callback.
                if (response.success()) {
                    nodeLoginFinish(activity, data);
                }
                callback.onFinish(userInfo);
            }
        });

    }

    /**
     * Shows a dialog that cannot be cancelled, asking for an invitation code. Empty input shows a
     * toast and keeps the dialog open. Non-empty input is added to the same parameter map and the
     * server login is retried. The retry may lead back here if the code is rejected again.
     */
    private void requestInvitationLogin(final Activity activity, final ParameterMap<String> parameterMap,
                                        final ResultLogin channelResult, final Callback<HpUserInfo> callback) {
        final IdParser idParser = new IdParser(activity, R.class);

        // Theme, layout, view and string ids are resolved through IdParser from the R class rather
        // than used directly.
        int id = (int) idParser.get(R.style.HonorPlatformTheme);
        final Dialog dialog = new Dialog(activity, id);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View parent = View.inflate(activity, (int) idParser.get(R.layout.dialog_invitation), null);

        // The dialog is 300 dp wide, converted to pixels for this device, with its height wrapping
        // the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utils.dp2px(activity, 300.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(parent, layoutParams);

        final EditText inputView = (EditText) parent.findViewById((int) idParser.get(R.id.invitation_input));
        Button btnView = (Button) parent.findViewById((int) idParser.get(R.id.invitation_submit));
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputView.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, (String) idParser.get(R.string.invitation_empty), Toast.LENGTH_SHORT).show();
                } else {
                    parameterMap.put("invite", input);
                    platformLogin(activity, parameterMap, channelResult, callback);
                    // The dialog is dismissed after the retry is sent; the retry's result comes
                    // back asynchronously through platformLogin.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Gives every login-success node the server login response. No callbacks are involved, so
     * hasCallback is ignored.
     */
    private void nodeLoginFinish(final Activity activity, final ResponseLogin responseLogin) {
        NodeInstaller.getInstaller().loadNodes(
                new NodeInstaller.IteratorListener<INodeLoginSuccess>() {
                    @Override
                    public void iterator(INodeLoginSuccess node, boolean hasCallback) {
                        node.nodeLoginSuccess(activity, responseLogin);
                    }
                });
    }

    /**
     * Payment requires the goods list. The first pay call fetches it for the order's server and
     * caches it on success; later calls reuse the cache until a successful exit clears it. If the
     * fetch fails, cb gets a failed payment with the list's code and a fixed message.
     */
    public void pay(final Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> cb) {
        if (goodsList != null) {
            platformOrder(activity, orderInfo, cb);
        } else {
            HonorExpand.expand.getGoodsList(activity, orderInfo.getServerId(), new Callback<HpGoodsList>() {
                @Override
                public void onFinish(HpGoodsList data) {
                    if (data.success()) {
                        goodsList = data;
                        platformOrder(activity, orderInfo, cb);
                    } else {
                        HpPaymentInfo paymentInfo = new HpPaymentInfo();
                        paymentInfo.success(false);
                        paymentInfo.setCode(data.getCode());
                        paymentInfo.setMessage("Query goodsList Failed");
                        cb.onFinish(paymentInfo);
                    }
                }
            });
        }
    }

    /**
     * Attaches the matching goods entry to the order, then creates a server order with the user's
     * token and role details. The channel payment starts only once the server returns an order id.
     * userInfo must be set here, so pay is meant to follow a login.
     */
    private void platformOrder(final Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> cb) {
        // The first goods entry whose id matches is attached. With no match, the order still goes
        // out without goods info.
        for (HpGoodsInfo info : goodsList.getList()) {
            if (orderInfo.getGoodsId().equals(info.getGoodsId())) {
                orderInfo.setGoodsInfo(info);
                break;
            }
        }

        ParameterMap<String> parameterMap = new ParameterMap<String>();
        parameterMap.put("access_token", userInfo.getAccessToken());
        parameterMap.put("server", orderInfo.getServerId());
        parameterMap.put("role", orderInfo.getRoleId());
        parameterMap.put("role_name", orderInfo.getRoleName());
        parameterMap.put("level", "" + orderInfo.getRoleLevel());
        parameterMap.put("product_id", orderInfo.getGoodsId());
        parameterMap.put("amount", "" + orderInfo.getCount());
        parameterMap.put("note", orderInfo.getExtra());
        HpHttpUtils.getHttpClient().postAsync(HpURL.PAY_ORDER.url(), parameterMap, new HpResponseHandler<ResponsePayOrder>() {
            @Override
            public void onFinish(HpResponse response, ResponsePayOrder data) {
                if (response.success()) {
                    orderInfo.setPlatformOrderId(data.getOrderId());
                    channelPay(activity, orderInfo, cb);
                } else {
                    HpPaymentInfo paymentInfo = new HpPaymentInfo();
                    paymentInfo.success(false);
                    paymentInfo.setCode(response.getCode());
                    // A failure message comes from a localized string resource when one exists for
                    // the code, otherwise from the server.
                    paymentInfo.setMessage(getMessageWhenPayFailed(activity, response.getCode(), response.getMessage()));
                    cb.onFinish(paymentInfo);
                }
            }
        });
    }

    /**
     * Looks up a string resource named pay_result_ plus the code. For code 1001 it looks up
     * pay_result_1001. getIdentifier returns 0 when no such resource exists, and the server's
     * message is then returned instead.
     */
    private String getMessageWhenPayFailed(Activity activity, String code, String defaultValue) {
        String idString = "pay_result_" + code;
        int id = activity.getResources().getIdentifier(idString, "string", activity.getPackageName());
        if (id <= 0) {
            return defaultValue;
        }
        return activity.getString(id);
    }

    /**
     * Hands the order, now carrying the platform order id, to each pay node. Nodes that report
     * hasCallback forward their payment result to the caller, after pay-success nodes have run for
     * a successful payment.
     */
    private void channelPay(final Activity activity, final HpOrderInfo orderInfo, final Callback<HpPaymentInfo> callback) {
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodePay>() {
            @Override
            public void iterator(INodePay node, boolean hasCallback) {
                Callback<HpPaymentInfo> cb = null;
                if (hasCallback) {
                    cb = new Callback<HpPaymentInfo>() {
                        @Override
                        public void onFinish(HpPaymentInfo data) {
                            if (data.success()) {
                                // Pay-success nodes receive the payment info before the platform
                                // order id is copied onto it.
                                nodePaySuccess(activity, orderInfo, data);
                                data.setPlatformOrderId(orderInfo.getPlatformOrderId());
                            }
                            callback.onFinish(data);
                        }
                    };
                }

                Bridge<HpOrderInfo, HpPaymentInfo> bridge = new Bridge<HpOrderInfo, HpPaymentInfo>(orderInfo, cb);
                node.nodePay(activity, bridge);
            }
        });
    }

    /**
     * Notifies every pay-success node, passing the order's first-pay flag, the order and the
     * channel's payment info.
     */
    private void nodePaySuccess(final Activity activity, final HpOrderInfo orderInfo, final HpPaymentInfo paymentInfo) {
        NodeInstaller.getInstaller().loadNodes(
                new NodeInstaller.IteratorListener<INodePaySuccess>() {
                    @Override
                    public void iterator(INodePaySuccess node, boolean hasCallback) {
                        node.nodePaySuccess(activity, orderInfo.isFirstPay(), orderInfo, paymentInfo);
                    }
                });
    }

    //SwitchAccount

    /**
     * 注册切换账号回调
     */
    public void registerSwitchAccountListener(final Activity activity, final Callback<HpUserInfo> callback) {
        // Registers a listener with each switch-account node. A successful channel login goes
        // through the full server login, invitation flow included. On failure, the cached user is
        // kept only when the channel reports a cache. hasCache is true only when that cached user
        // had logged in successfully.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeSwitchAccount>() {
            @Override
            public void iterator(INodeSwitchAccount node, boolean hasCallback) {
                Callback<ResultLogin> cb = null;
                if (hasCallback) {
                    cb = new Callback<ResultLogin>() {
                        @Override
                        public void onFinish(ResultLogin result) {
                            if (result.success()) {
                                platformLogin(activity, new ParameterMap<String>(), result, callback);
                            } else {
                                HpUserInfo info = new HpUserInfo();
                                if (!result.isHasCache()) {
                                    // info is the same object that is marked failed below, so
                                    // dropping the cache leaves userInfo in a failed, logged-out
                                    // state.
                                    userInfo = info;
                                }
                                info.success(false);
                                info.setMessage(result.getMessage());
                                info.setHasCache(result.isHasCache() && userInfo!=null && userInfo.success());
                                info.setCode(result.getCode());
                                callback.onFinish(info);
                            }
                        }
                    };
                }
                Bridge<Null, ResultLogin> bridge = new Bridge<Null, ResultLogin>(null, cb);
                node.registerSwitchAccountListener(activity, bridge);
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount(final Activity activity) {
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeSwitchAccount>() {
            @Override
            public void iterator(INodeSwitchAccount node, boolean hasCallback) {
                // Starts the switch in every node; any result arrives through the listener
                // registered above.
                node.nodeSwitchAccount(activity);
            }
        });
    }

    //Logout
    public void registerLogoutListener(final Activity activity, final Callback<Result> callback) {
        // Forwards each logout node's result unchanged to the caller when that node has a
        // callback.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeLogout>() {
            @Override
            public void iterator(INodeLogout node, boolean hasCallback) {
                Callback<Result> cb = null;
                if (hasCallback) {
                    cb = new Callback<Result>() {
                        @Override
                        public void onFinish(Result result) {
                            callback.onFinish(result);
                        }
                    };
                }
                Bridge<Null, Result> bridge = new Bridge<Null, Result>(null, cb);
                node.registerLogoutListener(activity, bridge);
            }
        });
    }

    public void logout(final Activity activity) {
        // userInfo is cleared before the nodes run, so isLogin() is already false while the
        // channel logs out.
        userInfo = null;
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeLogout>() {
            @Override
            public void iterator(INodeLogout node, boolean hasCallback) {
                node.nodeLogout(activity);
            }
        });
    }

    //Exit
    public void exit(final Activity activity, final Callback<Result> callback) {
        // Runs each exit node. On a successful exit result the user and the cached goods list are
        // cleared, so the next session logs in and fetches goods again.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeExit>() {
            @Override
            public void iterator(INodeExit node, boolean hasCallback) {
                Callback<Result> cb = null;
                if (hasCallback) {
                    cb = new Callback<Result>() {
                        @Override
                        public void onFinish(Result result) {
                            if (result.success()) {
                                userInfo = null;
                                goodsList = null;
                            }
                            callback.onFinish(result);
                        }
                    };
                }

                // Unlike the other flows, this bridge is built with the callback only and no input
                // object.
                Bridge<Null, Result> bridge = new Bridge<Null, Result>(cb);
                node.nodeExit(activity, bridge);
            }
        });
    }

    /**
     * Returns true when there are no support nodes or more than one. With exactly one, that node
     * decides. For example, a single node that rejects Api.EXIT makes this return false.
     */
    public boolean isSupportApi(Api api) {
        ArrayList<INodeApiSupport> nodes = NodeInstaller.getInstaller().loadNodes(INodeApiSupport.class);
        if (nodes == null || nodes.size() != 1) {
            return true;
        }
        return nodes.get(0).nodeSupportApi(api);
    }

    /**
     * Exit counts as having a dialog whenever isSupportApi reports EXIT as supported, including
     * when the fallback above returns true.
     */
    public boolean hasExitDialog() {
        return isSupportApi(Api.EXIT);
    }

    public void startBind(final Activity activity, final BridgeBind bb) {
        expand(activity, bb);
    }

    /**
     * Sends an expand bridge to every expand node. A BridgeBind is rewrapped for each node, with a
     * callback that forwards the bind result to the caller's bridge. Any other bridge type goes to
     * the nodes as it is.
     */
    public void expand(final Activity activity, final Bridge bridge) {
        NodeInstaller.getInstaller().loadNodes(
                new NodeInstaller.IteratorListener<INodeExpand>() {
                    @Override
                    public void iterator(INodeExpand node, boolean hasCallback) {
                        if (bridge instanceof BridgeBind) {
                            Callback<ResultBind> cb = null;
                            if (hasCallback) {
                                cb = new Callback<ResultBind>() {
                                    @Override
                                    public void onFinish(ResultBind result) {
                                        bridge.notifyResult(result);
                                    }
                                };
                            }
                            // Nodes without a callback get a BridgeBind with a null callback, so
                            // their bind result is not passed back.
                            BridgeBind bb = new BridgeBind(cb);
                            node.nodeExpand(activity, bb);
                        } else {
                            node.nodeExpand(activity, bridge);
                        }

                    }
                });
    }

    public void sendGuideFinish(final Activity activity) {
        // The tutorial-complete notice is a plain expand bridge, with no callback of its own.
        expand(activity, new BridgeTutorialComplete());
    }

    /**
     * 上传游戏角色信息
     */
    public void uploadGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {
        mGameRoleInfo = gameRoleInfo;

        // Reads the user through HonorSDK.api(), and stops without any request when there is no
        // user or no access token.
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo == null) {
            return;
        }
        final String accessToken = userInfo.getAccessToken();
        if (accessToken == null) {
            return;
        }


        NodeInstaller.getInstaller().loadNodes(
                new NodeInstaller.IteratorListener<INodeUploadGameRoleInfo>() {
                    @Override
                    public void iterator(INodeUploadGameRoleInfo node, boolean hasCallback) {
                        if (node instanceof IBeforeNode) {
                            node.nodeUploadGameRoleInfo(activity, gameRoleInfo);

                        }
                    }
                });

        String url = HpURL.UPDATE_ROLE.url();
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("country", Utils.getCountry(activity));
        // The extend value from an earlier upload's response is sent back to the server, if one
        // was stored on this role.
        if (gameRoleInfo.getCreateRoleExtendInfo() != null) {
            parameterMap.put("extend", gameRoleInfo.getCreateRoleExtendInfo().getExtend());
        }
        parameterMap.put("access_token", accessToken);
        parameterMap.put("role", gameRoleInfo.getRoleId());
        parameterMap.put("name", gameRoleInfo.getRoleName());
        parameterMap.put("server", gameRoleInfo.getServerId());
        parameterMap.put("level", gameRoleInfo.getRoleLevel());
        parameterMap.put("vip", gameRoleInfo.getRoleVip());
        parameterMap.put("profile", gameRoleInfo.getExtra());
        parameterMap.put("gender", "" + gameRoleInfo.getGender());

        HpHttpUtils.getHttpClient().postAsync(url, parameterMap, new HpResponseHandler<GameRoleInfo.CreateRoleExtendInfo>() {
            @Override
            public void onFinish(HpResponse response, GameRoleInfo.CreateRoleExtendInfo data) {
                if (response.success()) {
                    // Only a successful response replaces the stored extend info; the after-nodes
                    // still run when the request fails.
                    gameRoleInfo.setCreateRoleExtendInfo(data);
                }

                NodeInstaller.getInstaller().loadNodes(
                        new NodeInstaller.IteratorListener<INodeUploadGameRoleInfo>() {
                            @Override
                            public void iterator(INodeUploadGameRoleInfo node, boolean hasCallback) {
                                // Before-nodes were already called ahead of the request, so they
                                // are skipped here to avoid calling them twice.
                                if (node instanceof IBeforeNode) {
                                    return;
                                }
                                node.nodeUploadGameRoleInfo(activity, gameRoleInfo);
                            }
                        });
            }
        });


    }

    public GameRoleInfo getGameRoleInfo() {
        return mGameRoleInfo;
    }

    public HpUserInfo getUserInfo() {
        return userInfo;
    }


    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to the shared permission helper so any pending request can
        // complete.
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
