/*
 * Drives the dynamic-update node end to end under Robolectric. Files written under the "dynamic"
 * folder of the driver's files directory are served, and init is told of an update of type 0 at an
 * address. getDynamicUpdate then reports the size to fetch and the resource root, and
 * downDynamicUpdate fetches while its progress is polled until currentSize reaches the total. The
 * single test runs two index forms in order against the same root, so the second check sees what
 * the first download left. repairDynamicUpdate then removes the root and restarts the game.
 */
package com.dorbebex.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.dorbebex.platform.NodeInstaller;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.node.INodeDynamicUpdate;
import com.fenverio.legends.console.GameDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DynamicUpdateTest {

    /**
     * Root for the files serve writes; the update addresses in the test point under
     * /files/dynamic.
     */
    private final File dir = new File(GameDriver.filesDir(), "dynamic");
    private GameDriver driver;
    private INodeDynamicUpdate node;

    private void serve(String name, String text) throws Exception {
        File file = new File(dir, name);
        // mkdirs creates nested folders such as sub for sub/b.txt.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Inits with the update at this address; answers getDynamicUpdate's result. */
    private JSONObject check(String address) throws Exception {
        // Each check inits again, so this update answer replaces the address an earlier check set.
        GameDriver.server().setUpdate(new JSONObject().put("type", 0).put("address", address));
        driver.call("init {}");
        driver.await("init_success");
        Results<ResultGetDynamic> found = new Results<>();
        node.getDynamicUpdate(driver.game(), "res", found);
        // found stays empty until the callback fires, and until treats null as not yet, so this
        // returns the latest result.
        return Results.until(() -> found.list.isEmpty() ? null : found.last());
    }

    private void download(long total) throws Exception {
        final Results<ResultDownload> progress = new Results<>();
        node.downDynamicUpdate(driver.game(), progress);
        // Waits for the report whose currentSize equals total, for example 11 for the big-file
        // pack, not for the first report, which may carry a partial size.
        Results.until(() -> !progress.list.isEmpty() && progress.last().getLong("currentSize") == total);
        assertEquals(total, progress.last().getLong("totalSize"));
    }

    private static String read(String root, String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void findsAndDownloadsWhatChangedInBothIndexFormsThenRepairs() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver = new GameDriver();
        node = NodeInstaller.getInstaller().loadNodes(INodeDynamicUpdate.class).get(0);
        // big-file form: two files as byte ranges of one file, fetched in one multi-range request
        serve("pack.big", "helloworld!");
        // Each line reads hash|path|offset|length|source: a.txt is bytes 0 to 4 of pack.big
        // ("hello") and sub/b.txt is bytes 5 to 10 ("world!"), so 5 + 6 gives the expected total
        // of 11.
        serve("pack.settings", "h1|a.txt|0|5|pack.big\nh2|sub/b.txt|5|6|pack.big\n");
        JSONObject found = check("/files/dynamic/pack.settings");
        assertEquals(11, found.getLong("totalSize"));
        String root = found.getString("dynamicResPath");
        download(11);
        assertEquals("hello", read(root, "a.txt"));
        assertEquals("world!", read(root, "sub/b.txt"));

        // per-file form: only the file whose hash changed is fetched again
        serve("list.settings", "0|h1|a.txt|5\n0|h3|sub/b.txt|4\n");
        // Serves the new 4-byte content at its own path; a.txt keeps hash h1 in the list, so only
        // sub/b.txt with hash h3 makes up the total of 4.
        serve("sub/b.txt", "moon");
        // The address here is the folder, not an index file.
        assertEquals(4, check("/files/dynamic").getLong("totalSize"));
        download(4);
        // a.txt still holds what the big-file download wrote.
        assertEquals("hello", read(root, "a.txt"));
        assertEquals("moon", read(root, "sub/b.txt"));

        // Repair is checked by its effects: the root is gone, the next started activity is the
        // game's own with FLAG_ACTIVITY_CLEAR_TASK, and the process was killed.
        node.repairDynamicUpdate(driver.game());
        assertFalse(new File(root).exists());
        Intent restart = shadowOf(driver.game().getApplication()).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(driver.game().getComponentName(), restart.getComponent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
