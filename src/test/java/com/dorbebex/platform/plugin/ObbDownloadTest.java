/*
 * Tests the OBB expansion node against a UnityDownloaderService whose state and progress the test
 * pushes by hand. hasObbUpdate must be true while the main obb file is missing. downObbUpdate
 * registers a callback that gets each state change as a report with stateChanged true, and each
 * progress step as one with sizes and stateChanged false. continueUpdateObb after a Wi-Fi pause
 * must set the download flags to 1 and report downloading again; once the obb file exists,
 * hasObbUpdate turns false and reloadObb restarts the app.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.entity.ResultObbDownload;
import com.dorbebex.platform.node.INodeObb;
import com.fenverio.legends.console.GameDriver;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The application starts after the test has mounted the external storage, as on a phone. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    @Test
    public void downloadsTheExpansionFileReportingStateAndProgressThenReloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameDriver driver = new GameDriver();
        INodeObb node = NodeInstaller.getInstaller().loadNodes(INodeObb.class).get(0);
        assertTrue(node.hasObbUpdate(driver.game()));

        Results<ResultObbDownload> reports = new Results<>();
        node.downObbUpdate(driver.game(), reports);
        // idle runs the main looper, so the node's registration is done before the test reports a
        // state.
        driver.idle();
        // States 4, 8 and 19 must come out as state_downloading, state_paused_wifi_disabled and
        // state_failed, as asserted below.
        UnityDownloaderService.reportState(4);
        // Total first, then current: 400 of 1000 bytes are done.
        UnityDownloaderService.reportProgress(1000, 400);
        driver.idle();
        // The state was reported before the progress, so it is the first report.
        JSONObject state = reports.list.get(0);
        assertEquals("state_downloading", state.getString("state"));
        assertTrue(state.getBoolean("stateChanged"));
        assertEquals(400, reports.last().getLong("currentSize"));
        assertEquals(1000, reports.last().getLong("totalSize"));
        assertFalse(reports.last().getBoolean("stateChanged"));

        // paused without Wi-Fi: the player lets it go on over the mobile network
        UnityDownloaderService.reportState(8);
        driver.idle();
        assertEquals("state_paused_wifi_disabled", reports.last().getString("state"));
        node.continueUpdateObb(driver.game());
        driver.idle();
        // continueUpdateObb must have passed flags 1 to the service.
        assertEquals(1, UnityDownloaderService.downloadFlags());
        assertEquals("state_downloading", reports.last().getString("state"));
        UnityDownloaderService.reportState(19);
        driver.idle();
        assertEquals("state_failed", reports.last().getString("state"));

        String pkg = driver.game().getPackageName();
        // Expansion files live on external storage as
        // Android/obb/<package>/main.<versionCode>.<package>.obb.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + Utils.getVersionCode(driver.game()) + "." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        assertTrue(obb.createNewFile());
        // An empty file is enough for hasObbUpdate to turn false.
        assertFalse(node.hasObbUpdate(driver.game()));
        node.reloadObb(driver.game());
        Intent restart = shadowOf(driver.game().getApplication()).getNextStartedActivity();
        assertEquals(driver.game().getComponentName(), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
