/*
 * Provides the static byte-level steps used to build request packets: hex dumping, 7-bit varint
 * length encoding, zlib compression and decompression through Deflater and Inflater, and AES-CBC
 * encryption with its matching decrypt. No state is shared apart from the constant hex table and
 * algorithm names. encodeAES and decrypt keep the same length rule: a ciphertext is either whole
 * blocks, or whole blocks plus one byte giving how many plaintext bytes the last block held.
 * Failures are printed and returned as null, except in compress, which returns its input.
 */
package com.dorbebex.platform.plugin.mutong;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MuTongEncoder {
    private static char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/NoPadding";
    private static final String KEY_ALGORITHM = "AES";

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * end is exclusive, and each byte becomes two lowercase hex characters.
     */
    public static String toHexString(byte[] bytes, int begin, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = begin; i < end; i++) {
            // Shifting a negative byte sign-extends it, so the mask keeps only the high nibble;
            // 0xAB gives 'a' and then 'b'.
            sb.append(HEX_CHAR[(bytes[i] >> 4) & 15]);
            sb.append(HEX_CHAR[bytes[i] & 15]);
        }
        return sb.toString();
    }

    // Writes srcSize as a little-endian base-128 varint and returns the number of bytes used.
    public static int encodeLength7Bit(byte[] dst, int srcSize) {
        int dstSize = 0;
        // For 300 the first byte is 44|128 = 172, then 300>>7 = 2 is written as the last byte and
        // 2 is returned; an int needs at most 5 bytes of dst.
        while (srcSize > 127) {
            dst[dstSize] = (byte) ((srcSize & 127) | 128);
            srcSize >>= 7;
            dstSize++;
        }
        dst[dstSize] = (byte) srcSize;
        return dstSize + 1;
    }

    public static byte[] decompress(byte[] data) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            try {
                byte[] buf = new byte[1024];
                while (!decompresser.finished()) {
                    int i = decompresser.inflate(buf);
                    // Without this check, a truncated or dictionary-based stream would make
                    // inflate return 0 forever, and the loop would never end.
                    if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        throw new DataFormatException("incomplete compressed data");
                    }
                    o.write(buf, 0, i);
                }
                data = o.toByteArray();
            } finally {
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // Any failure, including malformed input, gives null instead of partial output.
            data = null;
        }
        // end frees the inflater's native memory and runs after both success and failure.
        decompresser.end();
        return data;
    }

    public static byte[] compress(byte[] data) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        // finish marks the input as complete; without it, finished never becomes true and the loop
        // would not stop.
        compresser.finish();
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            try {
                byte[] buf = new byte[1024];
                while (!compresser.finished()) {
                    int i = compresser.deflate(buf);
                    o.write(buf, 0, i);
                }
                data = o.toByteArray();
            } finally {
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            // On failure, data still holds the original input, so the caller gets the uncompressed
            // bytes back.
            e2.printStackTrace();
        }
        compresser.end();
        return data;
    }

    public static byte[] encodeAES(byte[] data, byte[] aesKey) {
        Key key = new SecretKeySpec(aesKey, KEY_ALGORITHM);
        return encodeAES(data, key);
    }

    // Zero-pads to the block size; when padding was needed, one trailing byte holds the length of the last partial block.
    public static byte[] encodeAES(byte[] data, Key aesKey) {
        try {
            Cipher encryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            int blockSize = encryptCipher.getBlockSize();
            int dataLength = data.length;
            int alignLen = dataLength;
            // For 20 bytes with 16-byte blocks, tailLength is 4 and alignLen is 33: 32 zero-padded
            // bytes are encrypted, then one byte holding 4 is appended. Lengths that are already a
            // multiple of 16, including 0, get no extra byte.
            int tailLength = dataLength % blockSize;
            if (tailLength != 0) {
                alignLen = ((dataLength / blockSize) + 1) * blockSize;
                alignLen++;
            }
            byte[] alignedData = new byte[tailLength != 0 ? alignLen - 1 : alignLen];
            System.arraycopy(data, 0, alignedData, 0, data.length);
            // The IV is a new 16-byte array, the same as the one decrypt builds, so the two
            // directions match.
            byte[] iv = new byte[16];
            encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] encrypted = encryptCipher.doFinal(alignedData);
            if (tailLength != 0) {
                byte[] encryptedWithTail = new byte[alignLen];
                System.arraycopy(encrypted, 0, encryptedWithTail, 0, encrypted.length);
                encryptedWithTail[encryptedWithTail.length - 1] = (byte) tailLength;
                return encryptedWithTail;
            }
            return encrypted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] aesKey) {
        try {
            Key key = new SecretKeySpec(aesKey, KEY_ALGORITHM);
            Cipher blockCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            int codeLength = data.length;
            int unpaddedLen = 0;
            int blockSize = blockCipher.getBlockSize();
            // Reverses encodeAES: a remainder of 0 means whole blocks with no tail byte, and a
            // remainder of 1 means a trailing length byte.
            int remainder = codeLength % blockSize;
            int encryptedLength = 0;
            if (remainder == 0) {
                encryptedLength = codeLength;
                unpaddedLen = encryptedLength;
            } else if (remainder == 1) {
                // At least one full block plus the tail byte is required.
                if (codeLength < blockSize + 1) {
                    return null;
                }
                // For 33 bytes with tail byte 4, 32 bytes are decrypted and 16 + 4 = 20 are kept,
                // which drops the zero padding.
                int tailLength = data[codeLength - 1];
                if (tailLength >= 0 && tailLength < blockSize) {
                    encryptedLength = codeLength - 1;
                    int fullBlocksLength = encryptedLength - blockSize;
                    unpaddedLen = fullBlocksLength + tailLength;
                } else {
                    return null;
                }
            } else {
                // Any other remainder cannot come from encodeAES, so it gives null.
                return null;
            }
            byte[] iv = new byte[16];
            blockCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] zeroPadded = blockCipher.doFinal(data, 0, encryptedLength);
            byte[] unpadded = new byte[unpaddedLen];
            System.arraycopy(zeroPadded, 0, unpadded, 0, unpadded.length);
            return unpadded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
