/*
 * Runs against the application Robolectric starts from the manifest. It checks which plugin nodes
 * that start loads and in what order, and that a crash log written by the default
 * uncaught-exception handler is uploaded by a later init and deleted only when the upload
 * succeeds.
 */
package com.dorbebex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.platform.entity.ResultInit;
import com.dorbebex.platform.node.INode;
import com.dorbebex.platform.plugin.dynamic.DynamicUpdateImpl;
import com.dorbebex.platform.plugin.force.ForceUpdateImpl;
import com.dorbebex.platform.plugin.honor.HonorSDKImpl;
import com.fenverio.legends.console.GameDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {

    private final StandInServer server = GameDriver.server();

    @Before
    public void pointAtTheServer() {
        // Every test sends its requests to the test server's address.
        HpConfig.getConfig().setHost(server.baseUrl());
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // 250 passes of idling plus a 20 ms sleep give about 5 s; the idle runs callbacks posted
        // to the main looper, and the sleep lets background work progress.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void applicationLoadsTheConfiguredPluginsInOrderAndRunsTheirAppLifeNodes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HonorApplication);
        List<Class<?>> loaded = new ArrayList<>();
        // loadNodes(INode.class) returns every node in registration order, which must match the
        // configured plugin order, including the class of MuTongSDKImpl.beforeUploadRoleInfo.
        for (INode node : NodeInstaller.getInstaller().loadNodes(INode.class)) {
            loaded.add(node.getClass());
        }
        List<Class<?>> expected = new ArrayList<>();
        expected.add(HonorSDKImpl.class);
        expected.add(com.dorbebex.platform.plugin.adjust.AdjustSDK.class);
        expected.add(com.dorbebex.platform.plugin.aihelp.AiHelpSDK.class);
        expected.add(com.dorbebex.platform.plugin.mutong.MuTongSDKImpl.beforeUploadRoleInfo.getClass());
        expected.add(com.dorbebex.platform.plugin.mutong.MuTongSDKImpl.class);
        expected.add(com.dorbebex.platform.plugin.soupdate.SoUpdatePluginImpl.class);
        expected.add(com.dorbebex.platform.plugin.honorcustomplugin.HonorCustomPluginImpl.class);
        expected.add(DynamicUpdateImpl.class);
        expected.add(ForceUpdateImpl.class);
        expected.add(com.dorbebex.platform.plugin.obbplugin.ObbDownloadImpl.class);
        expected.add(com.dorbebex.platform.plugin.push.PushNodeImpl.class);
        assertEquals(expected, loaded);
        assertTrue(AppLife.appLife.timeAppStart > 0);
        // The private start field is read by reflection; it must not be earlier than the app's
        // start time.
        Field start = HonorSDKImpl.class.getDeclaredField("start");
        start.setAccessible(true);
        assertTrue((long) start.get(NodeInstaller.getInstaller().loadNodes(HonorSDKImpl.class).get(0)) >= AppLife.appLife.timeAppStart);
    }

    @Test
    public void crashLogIsUploadedByTheNextInitAndDeletedOnlyOnSuccess() throws Exception {
        final File crashLog = new File(AppLife.appLife.crashLogPath);
        // The default handler is invoked directly with an exception, which writes its message into
        // the crash log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(FileUtils.readFile(crashLog.getPath()).contains("boom"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ResultInit> results = new ArrayList<>();
        Callback<ResultInit> callback = new Callback<ResultInit>() {
            @Override
            public void onFinish(ResultInit result) {
                results.add(result);
            }
        };

        // With a wrong secret init fails, and the crash log must survive.
        HpConfig.getConfig().setSecrete("wrong-secret");
        HonorSDK.api().init(activity, "1", callback);
        assertTrue(await(() -> !results.isEmpty()));
        // A short sleep and another idle let any late work finish, so the log's existence is
        // checked after it could have been removed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.get(0).success());
        assertTrue(crashLog.exists());

        // With the right secret, init uploads the log and deletes it; the server's last log line
        // carries the crash prefix and the exception's message.
        HpConfig.getConfig().setSecrete("standin-platform-secret");
        HonorSDK.api().init(activity, "1", callback);
        assertTrue(await(() -> !crashLog.exists()));
        assertTrue(server.logs().get(server.logs().size() - 1).startsWith("honorsdk-crash: "));
        assertTrue(server.logs().toString().contains("boom"));
    }
}
