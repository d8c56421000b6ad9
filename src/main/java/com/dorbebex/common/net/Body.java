/*
 * Wraps a response stream so it can be used as a stream or read once into memory. read() drains
 * the stream into data and closes it; after that, getInputStream gives a fresh stream over the
 * stored bytes. data() and getContentLength() both go through read(), so calling either consumes
 * the live stream.
 */
package com.dorbebex.common.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body: an open stream until data() reads it whole.
 */
public class Body {

    private InputStream in;

    private byte[] data;

    Body(InputStream in) {
        this.in = in;
    }

    public InputStream getInputStream() {
        // Before read() this is the live stream, which can be read only once; afterwards every
        // call starts over from the first stored byte.
        return data != null ? new ByteArrayInputStream(data) : in;
    }

    /**
     * The whole body (what remains of the stream, read once); the bytes read so far when reading
     * fails.
     */
    public byte[] data() {
        try {
            return read();
        } catch (IOException e) {
            // Either null, when the stream could not even be closed out, or the bytes kept by
            // read()'s finally block.
            return data;
        }
    }

    /**
     * Bytes of data().
     */
    public long getContentLength() {
        return data().length;
    }

    byte[] read() throws IOException {
        if (data == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                // A null stream, such as a missing error stream, ends the loop at once and gives
                // an empty array.
                for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // finally keeps the bytes read so far even when a read throws, and closes the
                // stream in every case.
                data = out.toByteArray();
                close();
            }
        }
        return data;
    }

    void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
