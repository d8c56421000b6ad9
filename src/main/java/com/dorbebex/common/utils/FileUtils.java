/*
 * Small blocking file helpers: read a file or stream as UTF-8 text, write or append text, and
 * delete a tree. The path-based calls report failure by return value instead of throwing.
 */
package com.dorbebex.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The file as UTF-8 text; null when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // gives null.
            return readFile(new FileInputStream(path)).toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole stream as UTF-8 text, line breaks kept; the stream is closed.
     */
    public static StringBuilder readFile(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Collects the raw bytes first and decodes once at the end, so a multi-byte UTF-8
            // character split across two 8 KB reads still decodes correctly.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes that are not valid UTF-8 are replaced by the String constructor rather than
            // causing a failure.
            return new StringBuilder(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Writes content as UTF-8, creating missing parent directories; false when it fails.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is ignored; if the directory is still missing, opening the stream
            // fails and false is returned.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            // content must not be null: getBytes would throw a NullPointerException, which is not
            // caught here.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, so in those cases only the path
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        // Children are deleted first because a directory can only be deleted once it is empty.
        // Failed deletes are not reported.
        file.delete();
    }
}
