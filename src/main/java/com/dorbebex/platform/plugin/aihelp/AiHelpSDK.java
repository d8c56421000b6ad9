/*
 * Connects the game to ELvaChatServiceSdk customer service. onCreate sets the message and
 * initialization callbacks and then initializes the SDK from config; nodeExpand dispatches
 * function names from a BridgeExpand to open the Elva chat, the FAQs or a conversation, or to
 * register a listener for the unread-message count. The paths share state: type tracks init and
 * message arrival, unreadMessageCount holds the last count received, and
 * registerUnreadMessageCountListener is the single bridge told of each new count. Init, role
 * uploads and registration all point the SDK's unread-message fetch at the current role id.
 */
package com.dorbebex.platform.plugin.aihelp;

import android.app.Activity;
import android.os.Bundle;

import com.dorbebex.common.parser.IdParser;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.entity.expand.BridgeExpand;
import com.dorbebex.platform.entity.expand.ParamsExpand;
import com.dorbebex.platform.entity.expand.ResultExpand;
import com.dorbebex.platform.node.INodeExpand;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.node.INodeUploadGameRoleInfo;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艾尔瓦客服
 */
public class AiHelpSDK implements INodeGameLife.OnCreate,
        INodeExpand,
        INodeUploadGameRoleInfo {
    /**
     * Bridge from the last register_unread_message_count call; a later registration replaces it,
     * and while it is null arrived counts reach no listener.
     */
    BridgeExpand registerUnreadMessageCountListener;
    /**
     * Last cs_message_count from an arrived message, 0 until one arrives;
     * register_unread_message_count replies with it at once.
     */
    private int unreadMessageCount;
    /**
     * 0 until init completes, 1 after onInitialized, 2 once a message has arrived; outside
     * onInitialized a role upload sets the fetch uid once this is 1 or more, a register call only
     * while it is 1.
     */
    private int type;

    /**
     * The tip text and app name are read once here and captured by the message callback for every
     * later notification.
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        NodeManager.log("Activity onCreate");
        IdParser idParser = new IdParser(activity, com.dorbebex.plugin.aihelp.R.class);
        final String tip = (String) idParser.get(com.dorbebex.plugin.aihelp.R.string.ai_help_unread_message_tip);
        final String appName = Utils.getAppName(activity.getApplicationContext());
        ELvaChatServiceSdk.setOnMessageArrivedCallback(new ELvaChatServiceSdk.OnMessageArrivedCallback() {
            @Override
            public void onMessageArrived(String data) {
                NodeManager.log("onMessageArrived:data=" + data);
                try {
                    // A payload counts only when it is valid JSON, its flag is true and its data
                    // object exists; every other case is only logged and changes no state.
                    JSONObject jsonObject = new JSONObject(data);
                    boolean result = jsonObject.optBoolean("flag");
                    if (result) {
                        JSONObject arg = jsonObject.optJSONObject("data");
                        if (arg != null) {
                            // optInt makes a missing cs_message_count read as 0, which still
                            // updates the stored count and notifies the listener but posts no
                            // notification.
                            unreadMessageCount = arg.optInt("cs_message_count");
                            type = 2;
                            ResultExpand resultExpand = createResultExpand(unreadMessageCount);
                            // A null result means the JSON could not be built, so neither the
                            // listener nor the notification is reached.
                            if (resultExpand == null) {
                                return;
                            }
                            if (registerUnreadMessageCountListener != null) {
                                registerUnreadMessageCountListener.notifyResult(resultExpand);
                            }
                            if (unreadMessageCount > 0) {
                                // The tip resource is formatted with the app name and then the
                                // count as its two arguments.
                                String tipText = String.format(tip, appName, unreadMessageCount);
                                // Every unread notice is shown at once (delay 0) under the one push
                                // id Integer.MAX_VALUE.
                                HonorSDK.tool().pushNotification(activity.getApplicationContext(), tipText, 0, Integer.MAX_VALUE);
                            }
                        } else {
                            NodeManager.log("onMessageArrived:data=null");
                        }
                    } else {
                        NodeManager.log("onMessageArrived:result=false");
                    }
                } catch (JSONException e) {
                    NodeManager.log("onMessageArrived:" + e.getMessage());
                }
            }
        });
        // Both callbacks are set before init is called, so they are in place by the time the SDK
        // reports back; an exception from config or init is only logged.
        try {
            String appKey = HpConfig.getConfig().getStringValue("ai_help_app_key");
            String appId = HpConfig.getConfig().getStringValue("ai_help_app_id");
            String domainName = HpConfig.getConfig().getStringValue("ai_help_domain_name");
            ELvaChatServiceSdk.setOnInitializedCallback(new ELvaChatServiceSdk.OnInitializationCallback() {
                public void onInitialized() {
                    System.out.println("AIHelp elva Initialization Done!");
                    // Moving type to 1 lets later register calls and role uploads set the fetch
                    // uid, and it overwrites a 2 set by an earlier message; a role already known
                    // now is applied at once.
                    type = 1;
                    GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
                    if (gameRoleInfo != null) {
                        ELvaChatServiceSdk.setUnreadMessageFetchUid(gameRoleInfo.getRoleId());
                    }
                }
            });
            ELvaChatServiceSdk.init(activity, appKey, domainName, appId);
        } catch (Exception e) {
            NodeManager.log("onCreate:Exception:" + e.getMessage());
        }
    }

    /**
     * Opens the FAQs with the contact button shown and the conversation hidden; without user info
     * it returns and nothing opens. When a role exists, its id and name replace the user's uid and
     * nickname, as in showConversation and showElva.
     */
    private void showFAQs(HashMap<String, Object> config) {
        config.put("showContactButtonFlag", "1");
        config.put("showConversationFlag", "0");
        GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String uid = userInfo.getUid();
        String username = userInfo.getNickname();
        if (gameRoleInfo != null) {
            uid = gameRoleInfo.getRoleId();
            username = gameRoleInfo.getRoleName();
        }
        ELvaChatServiceSdk.showFAQs(username, uid, config);
    }

    /**
     * Unlike the other two screens, this also sets the SDK user name before opening the
     * conversation.
     */
    private void showConversation(HashMap<String, Object> config, String serverId) {
        GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String uid = userInfo.getUid();
        String username = userInfo.getNickname();
        if (gameRoleInfo != null) {
            uid = gameRoleInfo.getRoleId();
            username = gameRoleInfo.getRoleName();
        }
        ELvaChatServiceSdk.setUserName(username);
        ELvaChatServiceSdk.showConversation(uid, serverId, config);
    }

    /**
     * Builds the metadata passed to all three screens: tags1 strings become the elva-tags list,
     * channel is getPkId as a string, and each tags2 key is copied in, overwriting elva-tags or
     * channel if it has that name. For example tags1 ["pay"] with tags2 {"vip":"3"} yields
     * elva-custom-metadata holding elva-tags [pay], channel and vip "3". It also sets the SDK name
     * and language as side effects.
     */
    private HashMap<String, Object> createConfig(Activity activity, JSONObject json) {
        List<String> elvaTags = new ArrayList<String>();
        JSONArray tags1 = json.optJSONArray("tags1");
        if (tags1 != null) {
            for (int i = 0; i < tags1.length(); i++) {
                try {
                    // An entry whose read throws is skipped, and the loop goes on with the rest.
                    elvaTags.add(tags1.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        HashMap<String, Object> elvaCustomMetadata = new HashMap<String, Object>();
        elvaCustomMetadata.put("elva-tags", elvaTags);
        elvaCustomMetadata.put("channel", HpConfig.getConfig().getPkId() + "");
        JSONObject tags2 = json.optJSONObject("tags2");
        if (tags2 != null) {
            JSONArray names = tags2.names();
            if(names!=null){
                for (int i = 0; i < names.length(); ++i) {

                        try {
                            String key = names.getString(i); // Here's your key
                            elvaCustomMetadata.put(key, tags2.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }
            }
        }
        ELvaChatServiceSdk.setName(Utils.getAppName(activity));
        // The language sent is the app language and the country joined with an underscore.
        ELvaChatServiceSdk.setSDKLanguage(Utils.getLanguage()+"_"+Utils.getCountry(activity));
        HashMap<String, Object> elvaMetaData = new HashMap<String, Object>();
        elvaMetaData.put("elva-custom-metadata", elvaCustomMetadata);
        return elvaMetaData;
    }

    /**
     * Opens the Elva chat with the resolved identity, the given server id and the fixed "0"
     * argument; without user info nothing opens.
     */
    private void showElva(HashMap<String, Object> config, String serverId) {
        GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
        HpUserInfo userInfo = HonorSDK.api().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String uid = userInfo.getUid();
        String username = userInfo.getNickname();
        if (gameRoleInfo != null) {
            uid = gameRoleInfo.getRoleId();
            username = gameRoleInfo.getRoleName();
        }
        ELvaChatServiceSdk.showElva(username, uid, serverId, "0", config);
    }

    /**
     * Only BridgeExpand bridges are handled; other bridges and unknown function names are ignored
     * and get no reply.
     */
    @Override
    public void nodeExpand(Activity activity, Bridge bridge) {
        NodeManager.log("nodeExpand");
        if (bridge instanceof BridgeExpand) {
            BridgeExpand bridgeExpand = (BridgeExpand) bridge;
            ParamsExpand paramsExpand = bridgeExpand.getParameter();
            JSONObject params = paramsExpand.getParams();
            String functionName = paramsExpand.getFunctionName();
            NodeManager.log(functionName);
            if ("aihelp_showElva".equals(functionName)) {
                String serverId = params.optString("serverId");
                HashMap<String, Object> config = createConfig(activity, params);
                showElva(config, serverId);
            } else if ("aihelp_showFAQs".equals(functionName)) {
                HashMap<String, Object> config = createConfig(activity, params);
                showFAQs(config);
            } else if ("register_unread_message_count".equals(functionName)) {
                // Here the fetch uid is set only while type is exactly 1; at 2 it is left to the
                // role-upload path.
                GameRoleInfo gameRoleInfo = HonorSDK.api().getGameRoleInfo();
                if (type == 1 && gameRoleInfo != null) {
                    ELvaChatServiceSdk.setUnreadMessageFetchUid(gameRoleInfo.getRoleId());
                }
                // Registration replaces any earlier listener and replies at once with the stored
                // count, 0 if no message has arrived yet; after a message reporting 3 the reply
                // carries {"unreadMessageCount":3}.
                registerUnreadMessageCountListener = bridgeExpand;
                ResultExpand resultExpand = createResultExpand(unreadMessageCount);
                if (resultExpand == null) {
                    return;
                }
                bridgeExpand.notifyResult(resultExpand);
            } else if ("aihelp_show_conversation".equals(functionName)) {
                String serverId = params.optString("serverId");
                HashMap<String, Object> config = createConfig(activity, params);
                showConversation(config, serverId);
            }
        }
    }

    /**
     * Wraps the count as a successful ResultExpand whose origin result is the JSON text
     * {"unreadMessageCount":n}; it returns null if that JSON cannot be built, and both callers
     * then skip notifying.
     */
    private ResultExpand createResultExpand(int unreadMessageCount) {
        ResultExpand resultExpand = new ResultExpand();
        resultExpand.success(true);
        JSONObject json = new JSONObject();
        try {
            json.put("unreadMessageCount", unreadMessageCount);
            resultExpand.setOriginResult(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return resultExpand;
    }

    @Override
    public void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        NodeManager.log("nodeUploadGameRoleInfo:type=" + type);
        // After init (type 1, or 2 once a message has arrived) each role upload sets the fetch uid.
        if (type >= 1) {
            ELvaChatServiceSdk.setUnreadMessageFetchUid(gameRoleInfo.getRoleId());
        }
    }
}
