/*
 * Starts the platform for the Application. attachBaseContext loads the config, installs the
 * plugins' nodes and runs the attach nodes. onCreate relies on those nodes, so it must come after.
 * It then sets the log paths, puts a crash handler in front of any earlier one, and runs the
 * create nodes.
 */
package com.dorbebex.platform;

import android.app.Application;
import android.content.Context;

import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.node.INodeAppLife;
import com.dorbebex.platform.node.INodeOnApplicationCrash;

import java.io.File;

/**
 * The application's start: config and plugins loaded, app-life nodes run, and a crash handler
 * whose log the next init uploads.
 */
public class AppLife {

    /**
     * The one instance that HonorApplication and HonorSDK.appLife() share.
     */
    static AppLife appLife = new AppLife();

    /**
     * Wall-clock milliseconds, taken at the very start of attachBaseContext.
     */
    long timeAppStart;
    String crashLogPath;
    String errorLogPath;

    void attachBaseContext(final Application application, final Context base) {
        timeAppStart = System.currentTimeMillis();
        // Config comes first because install reads the plugin names that load fills in; with the
        // two swapped, no nodes get registered.
        HpConfig.getConfig().load(base);
        NodeInstaller.getInstaller().install();
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeAppLife.AttachBaseContext>() {
            @Override
            public void iterator(INodeAppLife.AttachBaseContext node, boolean hasCallback) {
                node.attachBaseContext(application, base);
            }
        });
    }

    void onCreate(final Application application) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files dir is used instead.
        File dir = application.getExternalFilesDir("");
        if (dir == null) {
            dir = application.getFilesDir();
        }
        errorLogPath = dir + "/honorsdk/error_log.txt";
        crashLogPath = dir + "/honorsdk/crash_log.txt";

        // Kept so that each crash still reaches the handler that was set before this one.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The stack trace comes first, then one line per crash node with whatever it
                // returns, in node order.
                final StringBuilder log = new StringBuilder(Utils.getStackTrace(throwable));
                NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeOnApplicationCrash>() {
                    @Override
                    public void iterator(INodeOnApplicationCrash node, boolean hasCallback) {
                        log.append('\n').append(node.onApplicationCrash(application));
                    }
                });
                // Appends to crash_log.txt rather than overwriting it, so each crash adds its own
                // entry.
                FileUtils.writeFile(crashLogPath, log.append('\n').toString(), true);
                // The log is written before the earlier handler runs; with no earlier handler set,
                // this handler just returns after writing.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });

        // Create nodes run last, after the crash handler is in place, so a crash inside them is
        // logged too.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeAppLife.OnCreate>() {
            @Override
            public void iterator(INodeAppLife.OnCreate node, boolean hasCallback) {
                node.onCreate(application);
            }
        });
    }
}
