/*
 * Fetches lists from the platform server: each method posts its parameters to an HpURL endpoint
 * and hands the parsed result to the game's callback. For goods, a successful result goes to the
 * first registered goods-list node, which gets both the data and the callback wrapped in a Bridge.
 */
package com.dorbebex.platform;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpNoticeList;
import com.dorbebex.platform.entity.HpServerList;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.flag.INodeGetGoodsList;
import com.dorbebex.platform.utils.HpHttpUtils;

import java.util.ArrayList;

/**
 * The platform's lists: notices, game servers and goods.
 */
public class HonorExpand {

    /**
     * The shared instance returned by HonorSDK.expand().
     */
    static HonorExpand expand = new HonorExpand();

    public void getNoticeList(Activity activity, String serverId, String type, String language, String country,
                              final Callback<HpNoticeList> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("server", serverId);
        params.put("type", type);
        params.put("language", language);
        params.put("country", country);
        // The data is passed on with no check of success, so the game must read the result itself.
        HpHttpUtils.getHttpClient().postAsync(HpURL.NOTICE_LIST.url(), params, new HpResponseHandler<HpNoticeList>() {
            @Override
            public void onFinish(HpResponse response, HpNoticeList data) {
                callback.onFinish(data);
            }
        });
    }

    public void getServerList(Activity activity, final Callback<HpServerList> callback) {
        // Posts with no parameters.
        HpHttpUtils.getHttpClient().postAsync(HpURL.SERVER_LIST.url(), new HpResponseHandler<HpServerList>() {
            @Override
            public void onFinish(HpResponse response, HpServerList data) {
                callback.onFinish(data);
            }
        });
    }

    public void getGoodsList(Activity activity, String serverId, Callback<HpGoodsList> callback) {
        // Gives null for category and currency, which the long form then leaves out of the
        // request.
        getGoodsList(activity, serverId, null, null, callback);
    }

    /**
     * A listed goods is handed to the goods-list node, which fills in the store's local prices.
     */
    public void getGoodsList(final Activity activity, String serverId, String category, String currency,
                             final Callback<HpGoodsList> callback) {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("server", serverId);
        // A null category or currency is left out of the request rather than sent.
        if (category != null) {
            params.put("category", category);
        }
        if (currency != null) {
            params.put("currency", currency);
        }
        HpHttpUtils.getHttpClient().postAsync(HpURL.GOODS_LIST.url(), params, new HpResponseHandler<HpGoodsList>() {
            @Override
            public void onFinish(HpResponse response, HpGoodsList data) {
                ArrayList<INodeGetGoodsList> nodes = NodeInstaller.getInstaller().loadNodes(INodeGetGoodsList.class);
                // On failure, or with no goods-list node registered, the data goes straight to the
                // game. Otherwise the callback is not called here; the Bridge carries it to the
                // node.
                if (!data.success() || nodes.isEmpty()) {
                    callback.onFinish(data);
                    return;
                }
                // Only the first node is used, even if several implement INodeGetGoodsList.
                nodes.get(0).getGoodsList(activity, new Bridge<HpGoodsList, HpGoodsList>(data, callback));
            }
        });
    }
}
