/*
 * Turns scheduled push broadcasts into system notifications. onReceive handles only the push
 * action and skips posting when the app's own process is in front. Otherwise it passes the id,
 * title and content from the intent extras to sendNotification. sendNotification builds a
 * notification that opens the app's launch activity, creating a per-package channel on Android O
 * and later. It posts the notification under the push id, so a repeated id replaces the earlier
 * notification.
 */
package com.dorbebex.platform.plugin.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.common.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_NOTIFICATION = "com.dorbebex.notification";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String PUSH_ID = "push_id";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent.getAction().equals(ACTION_PUSH_NOTIFICATION)) {
            Log.d("NotificationReceiver", "onReceive");
            // While the app is in the foreground the message is dropped rather than shown.
            if(isTopActivity(context)){
                return;
            }
            Log.d("NotificationReceiver", "sendNotification");
            // A missing push_id extra falls back to 0.
            sendNotification(context, intent.getIntExtra(PUSH_ID, 0), intent.getStringExtra(TITLE), intent.getStringExtra(CONTENT));
        }
    }

    public static void sendNotification(Context context, int pushId, String title, String content){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = Utils.getAppName(context);
        Notification.Builder mBuilder = null;

        // From O on, a notification needs a channel; its id is the package name, and creating it
        // again on each call keeps that same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, notificationManager, appName);
            mBuilder = new Notification.Builder(context, context.getPackageName());
        } else {
            mBuilder = new Notification.Builder(context);
        }

        mBuilder.setContentText(content);
        // A null or empty title falls back to the app name.
        mBuilder.setContentTitle(TextUtils.isEmpty(title) ? appName : title);

        int iconId = Utils.getAppIconId(context);
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        mBuilder.setSmallIcon(iconId);
        mBuilder.setLargeIcon(iconBitmap);
        mBuilder.setAutoCancel(true);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 and no flags let every notification share one PendingIntent for the same
        // launch intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        mBuilder.setContentIntent(contentIntent);
        // The pattern alternates off and on durations in milliseconds: wait 0, vibrate 100, pause
        // 200, vibrate 300.
        long[] vibrate = { 0, 100, 200, 300 };
        mBuilder.setVibrate(vibrate);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notificationManager.notify(pushId, mBuilder.build());
    }

    private static void createNotificationChannel(Context context, NotificationManager notificationManager, String appName) {
        NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), appName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setBypassDnd(true);
        notificationChannel.setVibrationPattern(new long[]{ 0, 100, 200, 300 });
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * On Lollipop and later only the first entry of the running process list is checked: the app
     * counts as in front when that entry is foreground and its process name equals the package
     * name. A null list counts as not in front. Older versions compare the top activity of the
     * most recent task instead.
     */
    protected static boolean isTopActivity(Context context){
        String packageName = context.getApplicationInfo().packageName;
        ActivityManager activityManager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }

            ActivityManager.RunningAppProcessInfo  topApp = appProcesses.get(0);
            if(topApp != null && topApp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(topApp.processName)){
                return true;
            }
        }else{
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if(runningTasks.size() > 0 && packageName.equals(runningTasks.get(0).topActivity.getPackageName())){
                return true;
            }
        }

        return false;
    }
}
