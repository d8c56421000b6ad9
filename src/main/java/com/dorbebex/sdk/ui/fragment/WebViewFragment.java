/*
 * Hosts a web page loaded from the URL given to setUrl and exposes JavascriptCallAndroid to the
 * page's scripts as "honoradr". Scripts call it with JSON commands. Payment-app schemes and links
 * to other hosts are handed to external apps. Links on the same host open in a new WebViewFragment
 * stacked on top. Bridge calls change shared fields (backUrl, identifySuccess, payFinish) that
 * showBack, back and close read later. Close uses them to set the identify result code and to
 * report a payment cancel when no payResult arrived.
 */
package com.dorbebex.sdk.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.sdk.HsSDK;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.data.HsURL;
import com.dorbebex.sdk.entity.HistoryAccountInfo;
import com.dorbebex.sdk.entity.HsUserInfo;
import com.dorbebex.sdk.entity.PayResult;
import com.dorbebex.sdk.servers.DataReportService;
import com.dorbebex.sdk.servers.LoginService;
import com.dorbebex.sdk.utils.HsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {

    /**
     * Set as the activity result on close once a bridge "adult" update has succeeded.
     */
    public static final int RESULT_CODE_IDENTIFY = 100001;
    protected WebView webView;
    /**
     * Null until the page sends "back"; it decides whether the back button shows and which page
     * back opens.
     */
    private String backUrl;
    private String currentUrl;

    /*是否实名认证成功*/
    private boolean identifySuccess;
    /**
     * Set only by the bridge's payResult; close treats false as a cancelled payment.
     */
    private boolean payFinish;
    /**
     * Receives a cancellation message on close when no payResult came; may be null.
     */
    private Callback<String> payCancelListener;

    public void setOnPayCancelListener(Callback<String> payCancelListener) {
        this.payCancelListener = payCancelListener;
    }

    @Override
    protected void init(View view) {
        // Reset on every init so a reused fragment does not carry over an earlier identify,
        // payment or back state.
        identifySuccess = false;
        payFinish = false;
        webView = findView(R.id.honor_sdk_user_center_webview);
        backUrl = null;
        // currentUrl must already be set through setUrl; show does this for stacked pages.
        webView.loadUrl(currentUrl);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示拖动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示拖动条

        //将java对象映射到js中，js端通过"honoradr"调用这个对象中的方法
        webView.addJavascriptInterface(new JavascriptCallAndroid(), "honoradr");

        WebSettings webSettings = webView.getSettings();
        //设置UA
        webSettings.setUserAgentString("android");
        // The bridge's methods can only be reached while JavaScript is enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HsUtils.getLogger().d("callAndroid.url=" + url);
                // Hands the payment scheme to an external app and swallows a launch failure;
                // returning true keeps the WebView from trying to load the scheme itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Any URL starting with "alipay" matches; if no app can open it, a dialog offers
                // an install page through its positive button, and its negative button just
                // dismisses.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton(
                                        "立即安装", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                            }
                                        }
                                )
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    return true;
                }
                // Only the server's own pages open here, next to the honoradr bridge; the system
                // opens the rest.
                Uri server = Uri.parse(HsURL.getDefaultHost());
                Uri target = Uri.parse(url);
                if (!TextUtils.equals(server.getScheme(), target.getScheme())
                        || !TextUtils.equals(server.getAuthority(), target.getAuthority())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Same-host links open as a new stacked fragment, not in this WebView, so this
                // page and its backUrl stay as they were beneath it.
                show(new WebViewFragment(), url);
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_sdk_fragment_user_center;
    }

    public void setUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * A stacked page starts with back hidden; it appears only after that page's script sends
     * "back".
     */
    private void show(WebViewFragment fragment, String url) {
        fragment.setUrl(url);
        fragment.isShowBack(false);
        show(fragment, true);
    }

    @Override
    protected void showBack() {
        // Shows the back button only when a back URL has arrived; otherwise it is kept hidden.
        if (!TextUtils.isEmpty(backUrl)) {
            super.showBack();
            isShowBack(true);
        } else {
            isShowBack(false);
        }
    }

    @Override
    protected void close() {
        // Order: set the identify result code, report the cancel if unpaid, then run the base
        // close.
        if (identifySuccess) {
            getActivity().setResult(RESULT_CODE_IDENTIFY);
        }
        if (!payFinish) {
            if (payCancelListener != null) {
                payCancelListener.onFinish("支付取消");
            }
        }
        super.close();
    }

    /**
     * Back does not pop this page; it opens backUrl in a new stacked fragment, and itemClick is
     * ignored.
     */
    @Override
    public void back(boolean itemClick) {
        /*在新页面中打开返回地址*/
        show(new WebViewFragment(), backUrl);
    }

    public class JavascriptCallAndroid {

        @JavascriptInterface
        public void callAndroid(String params) {
            HsUtils.getLogger().d("callAndroid:params:" + params);
            JSONObject json = null;
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Params that are not valid JSON are logged and ignored.
            if (json == null) {
                return;
            }
            // A missing action yields "" and matches no case, so the call does nothing.
            String action = json.optString("action");
            switch (action) {
                case "back": {
                    JSONObject data = json.optJSONObject("data");
                    // The page sends a path that is appended to the default host, e.g. the host
                    // followed by "/x".
                    backUrl = HsURL.getDefaultHost() + data.optString("url");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBack();
                        }
                    });
                    break;
                }
                case "switchAccount": {
                    //切换账号
                    HsSDK.startHonorMainActivity(getActivity(), HsSDK.ACTION_SWITCH_ACCOUNT);
                    break;
                }
                //刷新access_token
                case "refreshToken": {
                    JSONObject data = json.optJSONObject("data");
                    String refreshToken = data.optString("refresh_token");
                    String accessToken = data.optString("accesss_token");
                    // Tokens change only when a "user_info" argument exists; empty values keep the
                    // old tokens, and the updated info is then saved into the cached account
                    // history.
                    HsUserInfo info = getArgument("user_info");
                    if (info != null) {
                        if (!TextUtils.isEmpty(refreshToken)) {
                            info.setRefreshToken(refreshToken);
                        }
                        if (!TextUtils.isEmpty(accessToken)) {
                            info.setAccessToken(accessToken);
                        }
                        ArrayList<HistoryAccountInfo> historyUserInfo = DataCache.getInstance().get("history_account_info");
                        LoginService.saveHistoryAccountInfo(getActivity(), historyUserInfo, info);
                    }
                    break;
                }
                case "adult": {
                    JSONObject data = json.optJSONObject("data");
                    HsUserInfo info = getArgument("user_info");
                    if (info == null) {
                        break;
                    }
                    try {
                        // A missing or non-numeric "adult" throws, so identifySuccess stays false
                        // and close sets no result code.
                        info.setAdult(data.getInt("adult") );
                        identifySuccess = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "close": {
                    close();
                    break;
                }
                //支付完成
                case "payResult": {
                    // Set before parsing, so even a malformed payResult stops close from reporting
                    // a cancel.
                    payFinish = true;
                    JSONObject data = json.optJSONObject("data");
                    // The pay callback is read from the shared cache under "callback_pay", then
                    // invoked on the UI thread.
                    final Callback<PayResult> callback = DataCache.getInstance().get("callback_pay");
                    PayResult result = new PayResult();
                    try {
                        String orderId = data.getString("orderId");
                        boolean success = data.getBoolean("result");
                        String payType = data.getString("payType");
                        // Amount is not stored, but it must be present and numeric, or the catch
                        // marks the result failed.
                        data.getDouble("amount");
                        result.success(success);
                        result.setPayType(payType);
                        // Runs whatever the success flag is, and before setOrderId.
                        DataReportService.onPaySuccess(getActivity(), result);
                        result.setOrderId(orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing or mistyped field gives a failed result, which is still
                        // delivered to the callback.
                        result.success(false);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish(result);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }
}
