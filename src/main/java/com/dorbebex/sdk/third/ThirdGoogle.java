/*
 * Bridges Google sign-in and Google in-app billing into the SDK's callback model, turning library
 * results into ThirdLoginResult and ThirdPayResult objects. login and switchAccount launch the
 * sign-in intent, and its result comes back through onActivityResult to handleSignInResult and the
 * stored loginCallback. Billing work in pay, checkConsume and queryInventory needs mHelper to be
 * set up. While the billingSetup flag is false, pay and checkConsume run billingSetup first and
 * then call themselves again. onActivityResult must receive every activity result so that both
 * sign-in and purchase flows can finish, and onDestroy unregisters the purchase-update receiver
 * that setup registers.
 */
package com.dorbebex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrive.util.IabBroadcastReceiver;
import com.android.trivialdrive.util.IabHelper;
import com.android.trivialdrive.util.IabResult;
import com.android.trivialdrive.util.Inventory;
import com.android.trivialdrive.util.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.entity.HsOrderInfo;
import com.dorbebex.sdk.entity.ThirdLoginResult;
import com.dorbebex.sdk.entity.ThirdPayResult;
import com.dorbebex.sdk.servers.PayService;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.List;

/**
 * 谷歌管理
 */
public class ThirdGoogle extends ThirdBase implements IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "ThirdGoogle";

    // request codes for the sign-in and purchase flows
    private int RC_SIGN_IN = 30012;
    /**
     * onActivityResult tests only for RC_SIGN_IN and passes every result, sign-in ones included,
     * on to mHelper. launchPurchase gives this value to mHelper as the purchase request code, so
     * the two codes must differ.
     */
    private int PAY_REQUEST_CODE = 10012;

    /**
     * Null until billingSetup runs, and each billingSetup call replaces it with a new helper. The
     * billing listeners below recheck it for null before using their results.
     */
    private IabHelper mHelper;
    /**
     * Set only from a billingSetup callback's success flag. pay and checkConsume read it to decide
     * whether setup must run first, and queryInventory fails at once while it is false.
     */
    public boolean billingSetup;
    /**
     * Registered once, on the first setup that gets past all checks. onDestroy clears it so that a
     * later setup can register again.
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Shared by login and switchAccount. handleSignInResult reports to whichever callback was
     * stored last, so a second call made before the first result arrives redirects that result.
     */
    private Callback<ThirdLoginResult> loginCallback;
    private GoogleSignInClient mGoogleSignInClient;

    public ThirdGoogle(Activity activity) {
        super(activity);
        // The ID token is requested for the web client id read from the SDK's string resource.
        // This is what lets login and handleSignInResult read getIdToken from the account.
        int idGoogleServerId = HsUtils.getIdParser(activity).id(R.string.google_server_client_id);
        String webClientId = activity.getString(idGoogleServerId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail().requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Reports each owned purchase to consumeQueryCallback as a separate success result, so the
     * callback may run several times, or not at all when nothing is owned. A query error or a
     * setup error calls it once, with success false.
     */
    public void checkConsume(final Activity activity, final String goodId, final Callback<ThirdPayResult> consumeQueryCallback) {
        final ThirdPayResult result = new ThirdPayResult();
        if (billingSetup) {
            queryInventory(new Callback<QueryInventoryResult>() {
                @Override
                public void onFinish(QueryInventoryResult queryInventoryResult) {
                    if (queryInventoryResult.success) {
                        Inventory inventory = queryInventoryResult.inventory;
                        List<String> ownedSkus = inventory.getAllOwnedSkus();
                        // Moves goodId to the front so its purchase is reported first; remove
                        // returns false when that SKU isn't owned, which leaves the order
                        // unchanged. For example, owned [a, b, c] with goodId c becomes [c, a, b].
                        if (!TextUtils.isEmpty(goodId) && ownedSkus.remove(goodId)) {
                            ownedSkus.add(0, goodId);
                        }
                        for (String sku : ownedSkus) {
                            Purchase purchase = inventory.getPurchase(sku);
                            // verifyDeveloperPayload returns true for every purchase, so only a
                            // null purchase is skipped here.
                            if (purchase != null && verifyDeveloperPayload(purchase)) {
                                if (consumeQueryCallback != null) {
                                    consumeQueryCallback.onFinish(createThirdResult(purchase));
                                }
                            }
                        }
                    } else {
                        result.success(false);
                        result.setMessage(queryInventoryResult.errorMsg);
                        result.setCode(queryInventoryResult.code);
                        consumeQueryCallback.onFinish(result);
                    }
                }
            });
        } else {
            // Setup is asynchronous. After it succeeds, the call below re-enters checkConsume with
            // billingSetup now true, so it takes the query branch.
            billingSetup(activity, new Callback<BillingSetupResult>() {
                @Override
                public void onFinish(BillingSetupResult billingSetupResult) {
                    billingSetup = billingSetupResult.success;
                    if (!billingSetup) {
                        result.success(false);
                        result.setMessage("billingSetup true");
                        consumeQueryCallback.onFinish(result);
                        return;
                    }
                    // The retry passes null instead of goodId, so after a fresh setup no SKU is
                    // moved to the front.
                    checkConsume(activity, null, consumeQueryCallback);
                }
            });
        }
    }

    /**
     * Builds a success result that carries the purchase together with its signature and original
     * JSON, each set as its own field.
     */
    private ThirdPayResult createThirdResult(Purchase purchase) {
        ThirdPayResult result = new ThirdPayResult();
        result.setPurchase(purchase);
        result.success(true);
        result.setSignature(purchase.getSignature());
        result.setOriginalJson(purchase.getOriginalJson());
        return result;
    }

    /**
     * Builds a failure result. The code is either the text form of a billing response code or "-1"
     * for a failure raised by checks in this class.
     */
    private ThirdPayResult createThirdResult(String errorMsg, String code) {
        ThirdPayResult result = new ThirdPayResult();
        result.success(false);
        result.setCode(code);
        result.setMessage(errorMsg);
        return result;
    }

    /**
     * Always builds a fresh IabHelper with the configured public key and starts its asynchronous
     * setup. Each exit of the setup listener reports once to the callback when the callback is
     * non-null.
     */
    private void billingSetup(final Activity activity, final Callback<BillingSetupResult> billingSetupCallback) {
        mHelper = new IabHelper(activity, HsConfig.getConfig().getGooglePublicKey());
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // 严重的问题——就无法设置购买
                    if (billingSetupCallback != null) {
                        billingSetupCallback.onFinish(new BillingSetupResult(false, result.toString(), "-1"));
                    }
                    return;
                }
                // helper 可能已在设置过程中被释放
                if (mHelper == null) {
                    if (billingSetupCallback != null) {
                        billingSetupCallback.onFinish(new BillingSetupResult(false, "mHelper == null", "-1"));
                    }
                    return;
                }
                // Each failed check reports a BillingSetupResult with code "-1". The caller sees
                // success, and sets billingSetup, only after every check passes.
                if (!mHelper.isSetupDone()) {
                    if (billingSetupCallback != null) {
                        billingSetupCallback.onFinish(new BillingSetupResult(false, "isSetupDone false", "-1"));
                    }
                    return;
                }
                // Setup is refused while another helper operation is still running. launchPurchase
                // and consumeAsync catch IabAsyncInProgressException for the same one-at-a-time
                // rule.
                if (mHelper.isAsyncInProgress()) {
                    if (billingSetupCallback != null) {
                        billingSetupCallback.onFinish(new BillingSetupResult(false, "Error querying inventory. Another async operation in progress", "-1"));
                    }
                    return;
                }
                // 注册广播接收器，监听购买更新
                if (mBroadcastReceiver == null) {
                    // The receiver is registered on the given activity, so onDestroy must get that
                    // same activity to unregister it. The null check keeps repeated setups from
                    // registering a second receiver.
                    mBroadcastReceiver = new IabBroadcastReceiver(ThirdGoogle.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                }
                if (billingSetupCallback != null) {
                    // Empty message and code mark success; callers read only the success flag on
                    // this path.
                    billingSetupCallback.onFinish(new BillingSetupResult(true, "", ""));
                }
            }
        });
    }

    /**
     * When a non-expired sign-in is cached, returns that account's ID token at once, with no UI.
     * Otherwise it starts the sign-in UI, whose result arrives in onActivityResult under
     * RC_SIGN_IN. If Play Services are unavailable, isGoogleAvailable has already reported the
     * failure to the callback and nothing is launched.
     */
    @Override
    public void login(Activity activity, Callback<ThirdLoginResult> callback) {
        super.login(activity, callback);
        this.loginCallback = callback;
        if (isGoogleAvailable(activity, callback)) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null && !account.isExpired()) {
                String idToken = account.getIdToken();
                ThirdLoginResult loginResult = new ThirdLoginResult();
                loginResult.setPlatform(getPlatform());
                loginResult.setIdToken(idToken);
                loginResult.success(true);
                loginCallback.onFinish(loginResult);
                return;
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }


    /**
     * Signs out first so that the next sign-in does not reuse the cached account. The sign-in
     * intent starts inside onComplete, which runs whether the sign-out task succeeded or failed.
     */
    @Override
    public void switchAccount(final Activity activity, Callback<ThirdLoginResult> callback) {
        super.switchAccount(activity, callback);
        this.loginCallback = callback;
        if (isGoogleAvailable(activity, callback)) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            Log.d("onActivityResult", "switchAccount:");
                            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    });
        }
    }

    /**
     * Availability check for the login side. On failure it reports through the callback, using the
     * status code as text and a message from getGoogleSignErrorMessage, then returns false so the
     * caller stops.
     */
    private boolean isGoogleAvailable(Activity activity, Callback<ThirdLoginResult> callback) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int statusCode = availability.isGooglePlayServicesAvailable(activity);
        if (ConnectionResult.SUCCESS != statusCode) {
            String errorMessage = getGoogleSignErrorMessage(statusCode);
            ThirdLoginResult loginResult = new ThirdLoginResult();
            loginResult.success(false);
            loginResult.setCode(statusCode + "");
            loginResult.setMessage(errorMessage);
            callback.onFinish(loginResult);
            return false;
        }
        return true;
    }

    /**
     * Availability check for the pay side, which returns the outcome instead of calling back. Its
     * message comes straight from GoogleApiAvailability, not from the SDK's string resources.
     */
    private Result isGoogleAvailable(Activity activity) {
        Result result = new Result();
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int statusCode = availability.isGooglePlayServicesAvailable(activity);
        boolean success = true;
        if (ConnectionResult.SUCCESS != statusCode) {
            String errorMessage = availability.getErrorString(statusCode);
            result.setCode(statusCode + "");
            result.setMessage(errorMessage);
            success = false;
        }
        result.success(success);
        return result;
    }

    /**
     * getResult(ApiException.class) throws ApiException when sign-in failed or was cancelled.
     * Every path therefore ends in exactly one loginCallback call, with the platform set.
     */
    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        ThirdLoginResult loginResult = new ThirdLoginResult();
        loginResult.setPlatform(getPlatform());
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            loginResult.setIdToken(idToken);
            loginResult.success(true);
            loginCallback.onFinish(loginResult);
        } catch (ApiException e) {
            String message = getGoogleSignErrorMessage(e.getStatusCode());
            loginResult.setMessage(message);
            loginResult.setCode(e.getStatusCode() + "");
            loginResult.success(false);
            loginCallback.onFinish(loginResult);
        }
    }

    /**
     * Get google sign error message from string resource.
     *
     * @param statusCode google sign-in status code
     * @return error message match the status code.
     */
    public String getGoogleSignErrorMessage(int statusCode) {
        String errorMessage = "";
        String name = "google_sign_status_code";
        // Builds a resource key for each status code; for example, status 4 gives
        // google_sign_status_code_4. getIdentifier returns 0 when the app package has no string
        // with that name.
        String errorCodeKey = name + "_" + statusCode;
        Resources resources = mContext.getResources();
        int resId = resources.getIdentifier(errorCodeKey, "string",
                mContext.getPackageName());
        // With no app-defined string, it falls back to the library's generic description of the
        // code.
        if (resId <= 0) {
            errorMessage = GoogleApiAvailability.getInstance().getErrorString(statusCode);
        } else {
            errorMessage = mContext.getResources().getString(resId);
            // A string that exists but is empty falls back to the google_sign_status_code_unknown
            // string, with the numeric status code appended to it.
            if (TextUtils.isEmpty(errorMessage)) {
                errorCodeKey = name + "_unknown";
                int unknownResId = resources.getIdentifier(errorCodeKey, "string",
                        mContext.getPackageName());
                errorMessage = mContext.getResources().getString(unknownResId) + statusCode;
            }
        }
        return errorMessage;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Sign-in results are decoded here, and every result, sign-in included, then goes on to
        // mHelper, which settles purchase flows started by launchPurchase. Before any billing
        // setup mHelper is null, so forwarding is skipped.
        Log.d("onActivityResult", "requestCode:" + requestCode);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        // 需要通过意图传递给支付类
        if (mHelper == null) return;
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        // unregisterReceiver throws when the receiver isn't registered with this activity. The
        // catch logs the error and leaves mBroadcastReceiver set.
        try {
            // 注销购买更新广播接收器
            if (mBroadcastReceiver != null) {
                activity.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks Play Services, then buys the order's goods id with orderId passed as the developer
     * payload; launchPurchase later requires the returned purchase's payload to equal orderId.
     * When billing isn't set up yet, it runs setup and re-enters pay, which repeats super.pay and
     * the availability check.
     */
    @Override
    public void pay(final Activity activity, final HsOrderInfo orderInfo, final String orderId, final Callback<ThirdPayResult> callback) {
        super.pay(activity, orderInfo, orderId, callback);
        Result result = isGoogleAvailable(activity);
        if (!result.success()) {
            ThirdPayResult payResult = new ThirdPayResult();
            payResult.success(false);
            payResult.setCode(result.getCode());
            payResult.setMessage(result.getMessage());
            callback.onFinish(payResult);
            return;
        }
        if (billingSetup) {
            final String goodsId = orderInfo.getGoodsId();
            launchPurchase(activity, goodsId, orderId, new Callback<LaunchPurchaseResult>() {
                @Override
                public void onFinish(LaunchPurchaseResult launchPurchaseResult) {
                    if (launchPurchaseResult.success) {
                        callback.onFinish(createThirdResult(launchPurchaseResult.purchase));
                    } else {
                        // For this response code it also calls PayService.checkGoogleConsume for
                        // goodsId, but the caller still receives a failure result carrying the
                        // same code.
                        if ("7".equals(launchPurchaseResult.code)) {// 商品已拥有
                            PayService.checkGoogleConsume(activity, goodsId);
                        }
                        callback.onFinish(createThirdResult("LaunchPurchaseResult:" + launchPurchaseResult.errorMsg, launchPurchaseResult.code));
                    }
                }
            });
        } else {
            billingSetup(activity, new Callback<BillingSetupResult>() {
                @Override
                public void onFinish(BillingSetupResult billingSetupResult) {
                    billingSetup = billingSetupResult.success;
                    if (billingSetup) {
                        pay(activity, orderInfo, orderId, callback);//递归调用
                    } else {
                        callback.onFinish(createThirdResult("BillingSetupResult:" + billingSetupResult.errorMsg, billingSetupResult.code));
                    }
                }
            });
        }
    }

    /**
     * Fails at once with code "-1" unless setup has succeeded. A null subskuList queries owned
     * purchases only; a list also requests item details for those SKUs, which the true argument
     * enables. The callback may be null, because every report below is guarded.
     */
    public void queryInventory(List<String> subskuList, final Callback<QueryInventoryResult> queryInventoryCallback) {
        if (!billingSetup) {
            if (queryInventoryCallback != null)
                queryInventoryCallback.onFinish(new QueryInventoryResult(false, "billingSetup false", "-1"));
            return;
        }

        IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // A null mHelper at finish time is reported with code "-1". Library failures
                // instead carry their numeric response code as text.
                if (mHelper == null) {
                    if (queryInventoryCallback != null)
                        queryInventoryCallback.onFinish(new QueryInventoryResult(false, "result=null", "-1"));
                    return;
                }
                if (result.isFailure()) {
                    if (queryInventoryCallback != null)
                        queryInventoryCallback.onFinish(new QueryInventoryResult(false, result.toString(), result.getResponse() + ""));
                    return;
                }
                // inventory is attached only on success; failure results leave it null.
                QueryInventoryResult queryInventoryResult = new QueryInventoryResult(true, "", "");
                queryInventoryResult.inventory = inventory;
                if (queryInventoryCallback != null)
                    queryInventoryCallback.onFinish(queryInventoryResult);
            }
        };

        try {
            // 查询用户拥有的物品
            if (subskuList == null) {
                mHelper.queryInventoryAsync(mQueryFinishedListener);
            } else {
                mHelper.queryInventoryAsync(true, subskuList, null, mQueryFinishedListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (queryInventoryCallback != null)
                queryInventoryCallback.onFinish(new QueryInventoryResult(false, "queryInventoryAsync:" + e.getMessage(), "-1"));
        }
    }

    /**
     * Overload that queries owned purchases only.
     */
    public void queryInventory(final Callback<QueryInventoryResult> callback) {
        queryInventory(null, callback);
    }

    /**
     * Query outcome; inventory is non-null only when success is true.
     */
    public class QueryInventoryResult extends BillingSetupResult {
        public Inventory inventory;

        public QueryInventoryResult(boolean success, String errorMsg, String code) {
            super(success, errorMsg, code);
        }
    }


    /**
     * 启动一个应用内购买流程。
     *
     * @param sku                          购买的产品的sku
     * @param extraData                    随购买一起提交的附加数据
     * @param launchPurchaseResultCallback 内购发起请求的结果(onIabPurchaseFinished)
     */
    private void launchPurchase(Activity activity, final String sku, final String extraData, final Callback<LaunchPurchaseResult> launchPurchaseResultCallback) {
        // OnIabPurchaseFinishedListener 接口， 在onActivityResult 之后使用
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            // Checks run in order: missing helper, then library failure (keeping the response code
            // as text), then the payload check. Only a purchase that passes all three is returned,
            // with success true.
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (mHelper == null) {
                    if (launchPurchaseResultCallback != null)
                        launchPurchaseResultCallback.onFinish(new LaunchPurchaseResult(false, "mHelper == null", "-1"));
                    return;
                }
                if (result.isFailure()) {
                    if (launchPurchaseResultCallback != null)
                        launchPurchaseResultCallback.onFinish(new LaunchPurchaseResult(false, result.toString(), result.getResponse() + ""));
                    return;
                }
                // When extraData is set, the purchase must exist and carry exactly that payload;
                // for example, orderId "A1" passes only for payload "A1". verifyDeveloperPayload
                // accepts everything, so this comparison decides the outcome.
                if (!verifyDeveloperPayload(info)
                        || (extraData != null && (info == null || !extraData.equals(info.getDeveloperPayload())))) {
                    if (launchPurchaseResultCallback != null)
                        launchPurchaseResultCallback.onFinish(new LaunchPurchaseResult(false, "Authenticity verification failed", "-1"));
                    return;
                }
                LaunchPurchaseResult launchPurchaseResult = new LaunchPurchaseResult(true, "", "");
                launchPurchaseResult.purchase = info;
                launchPurchaseResultCallback.onFinish(launchPurchaseResult);
            }
        };

        try {
            // Only the in-progress exception is caught here and reported with code "-1". Otherwise
            // the outcome arrives later, through onActivityResult forwarding to mHelper.
            mHelper.launchPurchaseFlow(activity, sku, PAY_REQUEST_CODE, mPurchaseFinishedListener, extraData);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            if (launchPurchaseResultCallback != null)
                launchPurchaseResultCallback.onFinish(new LaunchPurchaseResult(false, "ThirdGoogle billing pay IabAsyncInProgressException:" + e.getMessage(), "-1"));
        }
    }

    /**
     * Launch outcome; purchase is set only on success.
     */
    class LaunchPurchaseResult extends BillingSetupResult {

        public Purchase purchase;

        public LaunchPurchaseResult(boolean success, String errorMsg, String code) {
            super(success, errorMsg, code);
        }
    }

    /**
     * Common result shape: a success flag, a message, and a code string that holds either a
     * billing response code or "-1" for checks done in this class. Both strings are empty on
     * success.
     */
    class BillingSetupResult {

        public BillingSetupResult(boolean success, String errorMsg, String code) {
            this.success = success;
            this.errorMsg = errorMsg;
            this.code = code;
        }

        public boolean success;
        public String errorMsg;
        public String code;
    }

    /**
     * IabBroadcastListener 回调，购买更新时会触发。
     */
    @Override
    public void receivedBroadcast() {
        // 收到广播意味着购买信息已经改变，刷新库存
        queryInventory(null);
    }

    /**
     * Consumes the given purchase so the item can be bought again. The outcome and any in-progress
     * exception are only logged, so callers get no result.
     */
    public void consumeAsync(Purchase purchase) {
        try {
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (mHelper == null) {
                        HsUtils.getLogger().d(TAG, TAG + " billing onConsumeFinished error12:mHelper == null");
                        return;
                    }
                    if (result.isSuccess()) {
                        // 成功购买消费
                        HsUtils.getLogger().d(TAG, TAG + " billing onConsumeFinished Success:" + purchase);
                    } else {
                        //处理消耗错误
                        HsUtils.getLogger().d(TAG, TAG + " billing onConsumeFinished error13:" + result);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            HsUtils.getLogger().d(TAG, TAG + " billing onConsumeFinished error14:Another async operation in progress:" + e);
        }
    }

    /**
     * 验证开发人员的有效载荷字符串
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        // The payload is read but never compared, so checkConsume and launchPurchase depend on
        // their own conditions.
        String payload = purchase.getDeveloperPayload();
        // 目前不做本地校验，始终视为有效
        return true;
    }

    /**
     * Supplies the platform tag that login and handleSignInResult set on their results.
     */
    @Override
    public int getPlatform() {
        return TYPE_THIRD_GOOGLE;
    }
}
