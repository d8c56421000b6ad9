// Stand-in for the AiHelp customer service SDK (com.ljoy.chatbot.sdk.ELvaChatServiceSdk): a chat
// service on this device. init answers initialised; each screen the game opens is kept in SCREENS;
// messages the service's agents send (receiveMessages, called by whoever plays the agents) count
// as unread for their user and are announced to the game while that user is the fetch uid.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELvaChatServiceSdk {

    public interface OnMessageArrivedCallback {
        void onMessageArrived(String data);
    }

    public interface OnInitializationCallback {
        void onInitialized();
    }

    /** Screens opened, as "elva|faqs|conversation user=.. uid=.. server=.. .. {config}". */
    public static final List<String> SCREENS = new ArrayList<>();

    private static final Map<String, Integer> UNREAD = new HashMap<>();
    private static OnMessageArrivedCallback messageCallback;
    private static OnInitializationCallback initCallback;
    private static boolean initialized;
    private static String fetchUid;
    private static String userName;
    private static String name;
    private static String language;

    public static void setOnMessageArrivedCallback(OnMessageArrivedCallback callback) {
        messageCallback = callback;
    }

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initCallback = callback;
    }

    /** Answers initialised on the main thread once key, domain and app id are all given. */
    public static void init(Activity activity, String appKey, String domain, String appId) {
        if (isEmpty(appKey) || isEmpty(domain) || isEmpty(appId)) {
            Log.w("ELva", "init: app key, domain and app id are needed");
            return;
        }
        // No server is contacted: initialised is answered on a later main-loop turn, unlike the
        // SDK, which checks in with its service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (initCallback != null) {
                    initCallback.onInitialized();
                }
            }
        });
    }

    public static void setUnreadMessageFetchUid(String uid) {
        fetchUid = uid;
        announce(uid);
    }

    /** The service's agents send count messages to the user uid. */
    public static void receiveMessages(String uid, int count) {
        Integer unread = UNREAD.get(uid);
        UNREAD.put(uid, (unread == null ? 0 : unread) + count);
        announce(uid);
    }

    private static void announce(String uid) {
        Integer unread = UNREAD.get(uid);
        if (!initialized || uid == null || !uid.equals(fetchUid) || unread == null || messageCallback == null) {
            return;
        }
        messageCallback.onMessageArrived("{\"flag\":true,\"data\":{\"cs_message_count\":" + unread + "}}");
    }

    public static void showFAQs(String user, String uid, HashMap<String, Object> config) {
        show("faqs user=" + user + " uid=" + uid, config);
    }

    /** The conversation shows the user's messages: they are read then. */
    public static void showConversation(String uid, String serverId, HashMap<String, Object> config) {
        show("conversation user=" + userName + " uid=" + uid + " server=" + serverId, config);
        UNREAD.remove(uid);
    }

    public static void showElva(String user, String uid, String serverId, String flag, HashMap<String, Object> config) {
        show("elva user=" + user + " uid=" + uid + " server=" + serverId + " flag=" + flag, config);
    }

    public static void setUserName(String user) {
        userName = user;
    }

    public static void setName(String appName) {
        name = appName;
    }

    public static void setSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    /**
     * Records and logs the screen but opens nothing, unlike the SDK, which shows its own screen.
     */
    private static void show(String screen, HashMap<String, Object> config) {
        if (!initialized) {
            Log.w("ELva", "not initialised: " + screen);
            return;
        }
        String line = screen + " app=" + name + " language=" + language + " " + config;
        SCREENS.add(line);
        Log.d("ELva", line);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
