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

    public static String toHexString(byte[] bytes, int begin, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = begin; i < end; i++) {
            sb.append(HEX_CHAR[(bytes[i] >> 4) & 15]);
            sb.append(HEX_CHAR[bytes[i] & 15]);
        }
        return sb.toString();
    }

    // Writes srcSize as a little-endian base-128 varint and returns the number of bytes used.
    public static int encodeLength7Bit(byte[] dst, int srcSize) {
        int dstSize = 0;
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
            data = null;
        }
        decompresser.end();
        return data;
    }

    public static byte[] compress(byte[] data) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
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
            e2.printStackTrace();
        }
        compresser.end();
        return data;
    }

    public static byte[] encodeAES(byte[] data, byte[] AESKey) {
        Key key = new SecretKeySpec(AESKey, KEY_ALGORITHM);
        return encodeAES(data, key);
    }

    // Zero-pads to the block size; when padding was needed, one trailing byte holds the length of the last partial block.
    public static byte[] encodeAES(byte[] data, Key AESKey) {
        try {
            Cipher encryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            int blockSize = encryptCipher.getBlockSize();
            int data_len = data.length;
            int alignLen = data_len;
            int LEN7 = data_len % blockSize;
            if (LEN7 != 0) {
                alignLen = ((data_len / blockSize) + 1) * blockSize;
                alignLen++;
            }
            byte[] data_aligned = new byte[LEN7 != 0 ? alignLen - 1 : alignLen];
            System.arraycopy(data, 0, data_aligned, 0, data.length);
            byte[] AESVector = new byte[16];
            encryptCipher.init(1, AESKey, new IvParameterSpec(AESVector));
            byte[] codes1 = encryptCipher.doFinal(data_aligned);
            if (LEN7 != 0) {
                byte[] codes_aligned = new byte[alignLen];
                System.arraycopy(codes1, 0, codes_aligned, 0, codes1.length);
                codes_aligned[codes_aligned.length - 1] = (byte) LEN7;
                return codes_aligned;
            }
            return codes1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] AESKey) {
        try {
            Key key = new SecretKeySpec(AESKey, KEY_ALGORITHM);
            Cipher blockCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            int code_len = data.length;
            int unpaddedLen = 0;
            int blockSize = blockCipher.getBlockSize();
            int LEN6 = code_len % blockSize;
            int LEN7 = 0;
            if (LEN6 == 0) {
                LEN7 = code_len;
                unpaddedLen = LEN7;
            } else if (LEN6 == 1) {
                if (code_len < blockSize + 1) {
                    return null;
                }
                int addLen = data[code_len - 1];
                if (addLen >= 0 && addLen < blockSize) {
                    LEN7 = code_len - 1;
                    int LEN8 = LEN7 - blockSize;
                    unpaddedLen = LEN8 + addLen;
                } else {
                    return null;
                }
            } else {
                return null;
            }
            byte[] AESVector = new byte[16];
            blockCipher.init(2, key, new IvParameterSpec(AESVector));
            byte[] zeroPadded = blockCipher.doFinal(data, 0, LEN7);
            byte[] unpadded = new byte[unpaddedLen];
            System.arraycopy(zeroPadded, 0, unpadded, 0, unpadded.length);
            return unpadded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
