/*
 * Tests both push paths. Local notifications come from pushNotification, which takes text|delay|id
 * and schedules an alarm; cleanNotification cancels one id and cleanAllNotification cancels the
 * rest. A fired alarm shows its notification under its id while the app is in the background. For
 * UDP push, the node starts PushService against a local UdpPushServer that pushes a message to
 * player1, and the service must show it under the hash of the message id and send an
 * acknowledgment.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.node.INodePush;
import com.dorbebex.platform.plugin.push.udp.android.service.PushService;
import com.fenverio.legends.console.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import standin.server.UdpPushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager, read by both tests.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void unityNotificationsAreScheduledShownWhenDueAndCleaned() throws Exception {
        GameDriver driver = new GameDriver();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        driver.call("pushNotification Your energy is full|60|7");
        driver.call("pushNotification A gift is waiting|120|8");
        driver.call("pushNotification Come back|90|9");
        // Cancelling id 8 leaves the alarms for 7 and 9.
        driver.call("cleanNotification 8");
        assertEquals(2, alarms.getScheduledAlarms().size());

        // the player has left the game when the first one is due
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED marks the app as in the background when the alarm fires.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        // The next alarm is the one for id 7, whose 60 is the smallest delay left.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        driver.idle();
        assertEquals(1, notifications.size());
        assertEquals("Your energy is full", notifications.getNotification(7).extras.getString(Notification.EXTRA_TEXT));

        driver.call("cleanAllNotification");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void udpPushLogsInAndShowsAndAcknowledgesThePushedMessage() throws Exception {
        GameDriver driver = new GameDriver();
        // Port 0 lets the system choose a free port, read back with port().
        final UdpPushServer server = UdpPushServer.start(0);
        INodePush node = NodeInstaller.getInstaller().loadNodes(INodePush.class).get(0);
        node.nodeUdpPush(driver.game(), "127.0.0.1", "" + server.port(), "player1");
        // The node only requests the service; Robolectric does not start it, so the test builds it
        // from the started intent and runs its start command.
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // until retries while push answers false or null.
        Results.until(() -> server.push("player1", 42, "m1", "Your guild needs you"));
        Notification shown = Results.until(() -> notifications.getNotification("m1".hashCode()));
        assertEquals("Your guild needs you", shown.extras.getString(Notification.EXTRA_TEXT));
        // The server records each acknowledgment as "<number>: <message id>", here "42: m1".
        Results.until(() -> server.acks().contains("42: m1"));
        server.stop();
    }
}
