/*
 * Writes a downloaded body to disk in one of two ways. writeFile copies the whole body
 * synchronously to a fresh file and reports only true or false. asyncWriteFile writes to an
 * already positioned RandomAccessFile on a new thread, posting progress for each chunk and a
 * Result at the end. setContext supplies the main-thread Handler for those posts, and
 * setCurrentSize must be called before the copy starts so that progress counts from the resume
 * offset.
 */
package com.dorbebex.platform.impl;

import android.content.Context;
import android.os.Handler;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.Response;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A download whose body is left open by the client, to be written to a file here.
 */
public class FileDownloadResponse extends Response {

    /**
     * Null until setContext is called; without it, the callbacks run on the download thread.
     */
    private Handler handler;
    private Callback<Result> finishCallback;
    private Callback<Process> processCallback;
    /**
     * Bytes of the whole file written so far: it starts at the resume offset and grows with each
     * chunk of an async copy.
     */
    private long currentSize;

    public static class Process {
        public long currentSize;
        public long totalSize;
    }

    public void setContext(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerFinishCallback(Callback<Result> callback) {
        finishCallback = callback;
    }

    public void registerProcessCallback(Callback<Process> callback) {
        processCallback = callback;
    }

    /**
     * Where the body starts in the whole file (the Range offset).
     */
    public void setCurrentSize(long offset) {
        currentSize = offset;
    }

    /**
     * Saves the whole body to path (making its folders); false when it can't.
     */
    public boolean writeFile(String path) {
        new File(path).getParentFile().mkdirs();
        // FileOutputStream truncates any existing file, so this path always starts from byte zero
        // and ignores currentSize.
        try (InputStream in = body().getInputStream(); OutputStream out = new FileOutputStream(path)) {
            copy(in, out, null);
            return true;
        } catch (Exception e) {
            HpLog.getLog().d("FileDownloadResponse.writeFile:" + e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Copies the body to the file's current position on a thread of its own, reporting progress
     * and then the outcome on the main thread.
     */
    public void asyncWriteFile(final RandomAccessFile file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = new Result();
                try (InputStream in = body().getInputStream()) {
                    copy(in, null, file);
                    // Success is set only after the whole body has been copied; on failure the
                    // Result carries the exception message instead.
                    result.success(true);
                } catch (Exception e) {
                    result.setMessage(e.getMessage());
                } finally {
                    close();
                    try {
                        file.close();
                    } catch (Exception ignored) {
                    }
                }
                // Posted after the file has been closed, so the callback sees the finished file.
                post(finishCallback, result);
            }
        }).start();
    }

    private void copy(InputStream in, OutputStream out, RandomAccessFile file) throws Exception {
        // The total is the offset plus this body's length; for example, resuming at 1000 with 4000
        // bytes left gives 5000.
        long totalSize = currentSize + getContentLength();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (out != null) {
                out.write(buffer, 0, read);
                // Writes to a plain stream skip progress and leave currentSize unchanged.
                continue;
            }
            file.write(buffer, 0, read);
            currentSize += read;
            Process process = new Process();
            process.currentSize = currentSize;
            process.totalSize = totalSize;
            // One Process is posted per read, and a read gives at most 8192 bytes, so a 20000-byte
            // body posts at least three updates.
            post(processCallback, process);
        }
    }

    private <T> void post(final Callback<T> callback, final T value) {
        if (callback == null) {
            // With no callback registered, the value is simply dropped.
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onFinish(value);
            }
        };
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
