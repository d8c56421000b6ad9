/*
 * Tests the force-update node. A 300000-byte random apk is served as version 2, getForceUpdate
 * must report its length, and downForceUpdate must write it into the external "apk" folder and
 * start the installer. The resume record randomAccessFile.txt holds an offset and is set before
 * each download: the first time no partial file of version 2 exists, and the second time its first
 * 100000 bytes are already written. Both times the file must equal the served bytes.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.node.INodeForceUpdate;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @Test
    public void reportsTheApkSizeResumesItsDownloadAndOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = new byte[300000];
        // A fixed seed gives the same bytes on every run, so a mismatch repeats.
        new Random(7).nextBytes(apk);
        Files.write(new File(GameDriver.filesDir(), "game-2.apk").toPath(), apk);
        GameDriver.server().setUpdate(new JSONObject().put("type", 1).put("address", "/files/game-2.apk").put("version", "2"));
        final GameDriver driver = new GameDriver();
        driver.call("init {}");
        driver.await("init_success");
        INodeForceUpdate node = NodeInstaller.getInstaller().loadNodes(INodeForceUpdate.class).get(0);

        final Results<ResultGetForce> size = new Results<>();
        node.getForceUpdate(driver.game(), size);
        // getForceUpdate answers through the callback, so until waits for the first report.
        assertEquals(apk.length, Results.until(() -> size.list.isEmpty() ? null : size.last()).getLong("totalSize"));

        // a download of version 1 stopped after 100000 bytes: version 2 starts at its first byte
        File dir = driver.game().getExternalFilesDir("apk");
        // The expected name joins the package name, version "2" and update.apk, so each version
        // has its own file.
        File file = new File(dir, driver.game().getPackageName() + "2update.apk");
        // The offset 100000 is recorded but no file of version 2 exists; skipping those bytes
        // would fail the whole-array comparison below.
        FileUtils.writeFile(dir + "/randomAccessFile.txt", "100000", false);
        node.downForceUpdate(driver.game(), new Results<>());
        // Completion is taken from the installer starting; reading it here consumes that intent,
        // so the next wait sees only the second one.
        Results.until(() -> shadowOf(driver.game().getApplication()).getNextStartedActivity());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // an earlier download of version 2 stopped after 100000 bytes
        Files.write(file.toPath(), Arrays.copyOf(apk, 100000));
        FileUtils.writeFile(dir + "/randomAccessFile.txt", "100000", false);
        Results<ResultDownload> progress = new Results<>();
        node.downForceUpdate(driver.game(), progress);
        Intent install = Results.until(() -> shadowOf(driver.game().getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer, another app, reads the apk through the content uri it is granted
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query over the content uri answers the file name and size in its first two columns,
        // for example "<package>2update.apk 300000".
        try (Cursor apkInfo = driver.game().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apkInfo.moveToFirst());
            assertEquals(file.getName() + " " + apk.length, apkInfo.getString(0) + " " + apkInfo.getLong(1));
        }
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The last report gives 300000 for both sizes, the whole apk, and not only the 200000
        // resumed bytes.
        assertEquals(apk.length, progress.last().getLong("currentSize"));
        assertEquals(apk.length, progress.last().getLong("totalSize"));
    }
}
