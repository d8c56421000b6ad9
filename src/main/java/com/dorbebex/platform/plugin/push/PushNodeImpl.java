/*
 * Schedules local push notifications as exact alarms that broadcast to NotificationReceiver, and
 * can start a UDP push service. Each alarm uses its push id as the PendingIntent request code, and
 * the id is stored through DatabaseManager. Single and bulk cancels can then rebuild a matching
 * PendingIntent. The database, not the in-memory list, is the lasting record of pending ids.
 */
package com.dorbebex.platform.plugin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.node.INodePush;
import com.dorbebex.platform.plugin.push.udp.android.service.PushService;

import java.util.ArrayList;

public class PushNodeImpl implements INodePush {
    private ArrayList<Integer> requestCodeList = new ArrayList<Integer>();

    @Override
    public void nodePushNotification(Context context, String content, int delay, int pushId){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        ComponentName componentName = new ComponentName(context.getPackageName(), NotificationReceiver.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        intent.putExtra(NotificationReceiver.TITLE, Utils.getAppName(context));
        intent.putExtra(NotificationReceiver.CONTENT, content);
        intent.putExtra(NotificationReceiver.PUSH_ID, pushId);
        // With the push id as request code and FLAG_UPDATE_CURRENT, scheduling the same id again
        // refreshes the existing PendingIntent's extras, so the new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        putRequestCode(context, pushId);

        // delay is in seconds; a delay of 3600 fires 3,600,000 ms after now.
        long triggerTime = System.currentTimeMillis() + (1000L * delay);

        // From M on the alarm fires exactly even in Doze; KitKat through Lollipop get a plain
        // exact alarm; earlier versions get an alarm that repeats daily.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    @Override
    public void nodeCleanNotification(Context context, int pushId){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        // must match the scheduled intent (component included) for cancel to take effect
        intent.setComponent(new ComponentName(context.getPackageName(), NotificationReceiver.class.getName()));
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        // Extras are ignored when PendingIntents are matched, so this intent without extras, plus
        // the same request code, finds the scheduled one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pushId, intent, 0);
        alarmManager.cancel(pendingIntent);
        clearRequestCode(context, pushId);
    }

    @Override
    public void nodeCleanAllNotification(Context context){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), NotificationReceiver.class.getName()));
        intent.setAction(NotificationReceiver.ACTION_PUSH_NOTIFICATION);
        PendingIntent pendingIntent;
        // Cleared first because getAllPushId appends to the list.
        requestCodeList.clear();
        DatabaseManager.getInstance(context).getAllPushId(requestCodeList);
        for(Integer pushId : requestCodeList){
            // The same intent serves every id, since only the request code differs between
            // scheduled alarms.
            pendingIntent = PendingIntent.getBroadcast(context, pushId, intent, 0);
            alarmManager.cancel(pendingIntent);
        }
        // Rows are removed only after every stored id has been cancelled.
        clearAllRequestCode(context);
    }

    @Override
    public void nodeUdpPush(Context context, String serverIp, String port, String uname){
        // PushService receives the server address, port and user name as extras, together with a
        // START command.
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("serverIp", serverIp);
        intent.putExtra("serverPort", port);
        intent.putExtra("userName", uname);
        intent.putExtra("CMD", "START");
        context.startService(intent);
    }

    private void putRequestCode(Context context, int pushId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("pushId", pushId);
        DatabaseManager.getInstance(context).insert(contentValues);
    }

    private void clearAllRequestCode(Context context){
        DatabaseManager.getInstance(context).deleteAll();
    }

    private void clearRequestCode(Context context, int pushId){
        // The id is turned into a string for the delete's selection argument.
        DatabaseManager.getInstance(context).delete(pushId + "");
    }
}
