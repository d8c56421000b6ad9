/*
 * Reads commands from standard input in UTF-8 until end of input or a "quit" line and hands each
 * to one GameDriver: screen, click, type, back and page go to the driver's matching method, a
 * blank line just idles, and any other line becomes a reflective call on the game activity. Errors
 * are printed and the loop goes on; after each line a toast shown since the last one is printed.
 */
package com.fenverio.legends.console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The start: plays the Unity game's part from stdin, one line a call (see README "Start"). Run by
 * JUnitCore in a plain JVM (Surefire keeps stdin), so it is not named as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityConsole {

    @Test
    public void run() throws Exception {
        GameDriver driver = new GameDriver();
        System.out.println("Servers: " + GameDriver.server().baseUrl() + " (files from " + GameDriver.filesDir() + ")");
        System.out.println("Type a call (e.g. init {\"honor_game_version\":\"1\"}), or screen, click <id>, "
                + "type <id>|<text>, back, page <json>, quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Numbers the PNGs, so each screen command writes a new file: screen-1.png, screen-2.png
        // and so on.
        int shots = 0;
        // Toasts already reported; if several appear during one line, only the latest text is
        // printed.
        int toasts = 0;
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] parts = line.trim().split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "":
                        driver.idle();
                        break;
                    case "screen":
                        System.out.print(driver.screen(new File("target/screens/screen-" + (++shots) + ".png")));
                        break;
                    case "click":
                        driver.click(arg.trim());
                        break;
                    case "type":
                        // "type name|Ada" gives the id name and "Ada"; the text is not trimmed,
                        // and without a "|" it is empty.
                        String[] field = arg.split("\\|", 2);
                        driver.type(field[0].trim(), field.length > 1 ? field[1] : "");
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "page":
                        driver.page(arg);
                        break;
                    default:
                        // The whole line, so call splits the method name from its arguments
                        // itself.
                        Object result = driver.call(line);
                        if (result != null) {
                            System.out.println("returned: " + result);
                        }
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("error: " + e);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
