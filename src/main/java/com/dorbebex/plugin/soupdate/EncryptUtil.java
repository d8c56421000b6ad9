/*
 * Produces lowercase hex digests of strings, byte arrays, mixed values and files. The md5
 * overloads delegate to digest, which feeds every argument into one MessageDigest in order, while
 * md5File streams a file in 4 KB chunks. On failure digest returns null and md5File returns an
 * empty string, both after printing the stack trace.
 */
package com.dorbebex.plugin.soupdate;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    public static final String MD5 = "MD5";
    public static final String SHA_256 = "SHA-256";

    private EncryptUtil() {

    }

    public static String md5(String data) {
        return md5(data.getBytes());
    }

    public static String md5(byte[]... data) {
        return digest(MD5, data);
    }

    /**
     * Each byte yields exactly two characters: 0x0A takes the else branch and gives "0a", while
     * 0xAB gives "ab". Masking with 0xFF keeps a negative byte from printing as sign-extended text
     * such as "ffffffab".
     */
    public static String hexEncode(byte[] data) {
        StringBuilder dataSB = new StringBuilder(data.length * 2);
        for (byte d : data) {
            if ((d & 0xF0) != 0) {
                dataSB.append(Integer.toHexString(d & 0xFF));
            } else {
                dataSB.append("0").append(Integer.toHexString(d & 0x0F));

            }
        }
        return dataSB.toString().toLowerCase();
    }

    /**
     * Arguments are hashed as one concatenated stream, so ("ab", "c") gives the same result as
     * ("abc"), and null elements are skipped.
     */
    public static String digest(String algorithm, Object... data) {
        if (data == null) {
            return null;
        }

        MessageDigest digest;
        try {
            // fall back to SHA-256 when no algorithm is given
            if (algorithm == null || algorithm.length() == 0) {
                algorithm = SHA_256;
            }
            digest = MessageDigest.getInstance(algorithm);
            for (Object o : data) {
                if (o instanceof byte[]) {
                    digest.update((byte[]) o);
                } else if (o instanceof String) {
                    digest.update(((String) o).getBytes());
                } else if (o != null) {
                    digest.update(String.valueOf(o).getBytes());
                }
            }

            return hexEncode(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String md5File(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[4096];
                int length;
                // Only the bytes read on this pass are hashed, since the last chunk may not fill
                // the buffer.
                while ((length = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, length);
                }
            }
            return hexEncode(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
