/*
 * Android service that starts the UDP push client on a START command and turns pushed messages
 * into notifications. onCreate publishes this instance as onlineService and creates the
 * main-thread handler that show runs on. show posts the notification and then acknowledges the
 * message back to the server.
 */
package com.dorbebex.platform.plugin.push.udp.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorbebex.platform.plugin.push.NotificationReceiver;
import com.dorbebex.platform.plugin.push.udp.pushNotice.PushNoticeClient;
import com.dorbebex.platform.plugin.push.udp.service.LoginHandler;
import com.dorbebex.platform.plugin.push.udp.service.MessageHandler;
import com.dorbebex.platform.plugin.push.udp.service.PingHandler;
import com.dorbebex.platform.plugin.push.udp.udp.MessageCmd;

/**
 * Keeps the UDP push client running: CMD "START" (extras serverIp, serverPort, userName) logs in
 * to the push server; each message it pushes is shown as a notification and acknowledged.
 */
public class PushService extends Service {

    /** Set by LoginHandler on the receive thread, read by the ping thread. */
    public static volatile boolean islogin;

    /**
     * Public and static so that code outside the service can reach the running instance and its
     * handler.
     */
    public static PushService onlineService;

    /** Gets the pushed messages on the main thread: what 0, data message, id and userid. */
    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        onlineService = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored.
                if (msg.what == 0) {
                    show(msg.getData());
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can bring a null intent, hence the check; other commands do
        // nothing.
        if (intent != null && "START".equals(intent.getStringExtra("CMD"))) {
            try {
                PushNoticeClient.init(intent.getStringExtra("serverIp"),
                        Integer.parseInt(intent.getStringExtra("serverPort")), intent.getStringExtra("userName"));
                PushNoticeClient client = PushNoticeClient.getIntence();
                // The handlers are registered before login, so the login reply and later pings and
                // messages have somewhere to go.
                client.setHandler(MessageCmd.LOGIN, new LoginHandler());
                client.setHandler(MessageCmd.PING, new PingHandler());
                client.setHandler(MessageCmd.MESSAGE, new MessageHandler());
                client.login();
            } catch (Exception e) {
                Log.d("udp", "push login failed: " + e);
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /** Shows the message (its id names the notification) and tells the server it arrived. */
    private void show(Bundle data) {
        String id = data.getString("id");
        // String.valueOf turns a null id into "null", so the hash can always be computed.
        NotificationReceiver.sendNotification(this, String.valueOf(id).hashCode(), null, data.getString("message"));
        try {
            // A missing userid reads as 0 from the Bundle.
            PushNoticeClient.getIntence().backMessage(id, data.getLong("userid"));
        } catch (Exception e) {
            Log.d("udp", "push back message failed: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
