/*
 * Each constructor sets up one mode, writing or reading, and only the methods of that mode apply
 * to the instance.
 */
package com.dorbebex.platform.plugin.push.udp.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One datagram's fields, written in order (new UDPByteBuffer()) or read in order (over received
 * bytes): a byte, a long as 8 bytes big-endian, a UTF string as a 2-byte big-endian byte count
 * and its UTF-8 bytes. A read past the end gives -1, 0 or null.
 */
public class UDPByteBuffer {

    private ByteArrayOutputStream out;
    private byte[] data;
    private int position;
    private int end;

    public UDPByteBuffer() {
        out = new ByteArrayOutputStream();
    }

    /**
     * Reads data[offset, offset + length) only; the receive buffer behind it is reused.
     */
    public UDPByteBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.position = offset;
        this.end = offset + length;
    }

    public void writeUDPByte(int value) {
        // Only the low 8 bits are kept, so 300 is written as 44.
        out.write(value);
    }

    public void writeUDPLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            // Highest byte first: 258 becomes 00 00 00 00 00 00 01 02.
            out.write((int) (value >>> shift));
        }
    }

    public void writeUDPUTF(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The byte count must fit in 16 bits; for example, "hé" is 3 bytes and is written as 00 03
        // followed by those bytes.
        out.write(bytes.length >>> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toArray() {
        return out.toByteArray();
    }

    public int readUDPNumber() {
        // Masking gives values from 0 to 255, so -1 can only mean the end.
        return position < end ? data[position++] & 0xff : -1;
    }

    public long readUDPLong() {
        if (end - position < 8) {
            // The position is left unchanged when fewer than 8 bytes remain.
            return 0;
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (data[position++] & 0xff);
        }
        return value;
    }

    public String readUDPUTF() {
        if (end - position < 2) {
            return null;
        }
        // The length is read without moving the position, which advances only once the whole
        // string is present.
        int length = (data[position] & 0xff) << 8 | (data[position + 1] & 0xff);
        if (end - position - 2 < length) {
            return null;
        }
        String value = new String(data, position + 2, length, StandardCharsets.UTF_8);
        position += 2 + length;
        return value;
    }
}
