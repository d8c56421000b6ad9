/*
 * Turns request parameters into the binary body sent by the shared client. Base and request params
 * are merged and joined into a URL-encoded query string. That string is compressed, AES-encrypted
 * with a hex key read from config, and framed with a marker byte and a varint length.
 */
package com.dorbebex.platform.plugin.mutong;

import com.dorbebex.common.net.IParamsEncode;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.platform.HpConfig;
import com.dorbebex.platform.utils.HpLog;

import java.net.URLEncoder;
import java.util.Collection;

public class MuTongParamsEncode implements IParamsEncode {
    @Override
    public String getContentType() {
        // No content type is given here; HttpUtils sets a form Content-Type header on every
        // request.
        return null;
    }

    @Override
    public byte[] encode(ParameterMap baseMap, ParameterMap params) {
        ParameterMap allParams = new ParameterMap();
        allParams.putAll(baseMap);
        allParams.putAll(params);
        return encodeByMuTongRule(allParams);
    }

    private byte[] encodeByMuTongRule(ParameterMap params) {
        Collection<String> keys = params.keySet();
        StringBuilder paramStr = new StringBuilder();
        int i = 0;
        for (String key : keys) {
            // String.valueOf turns a null value into the text null.
            String value = String.valueOf(params.get(key));
            paramStr.append(key);
            paramStr.append("=");
            // Only values are URL-encoded, using the platform default charset; keys are added as
            // they are.
            paramStr.append(URLEncoder.encode(value));
            // Separators go only between entries, giving a=1&b=2 for two keys.
            if (i != keys.size() - 1) {
                paramStr.append("&");
            }
            i++;
        }
        return encodeByMuTongRule(paramStr.toString());
    }

    private boolean isEmpty(String content) {
        return content == null || content.equals("");
    }

    // Packet layout: marker byte 1, varint length of the encrypted data, then the encrypted data.
    public byte[] encodeByMuTongRule(String paramStr) {
        // getBytes uses the platform default charset.
        byte[] compressed = MuTongEncoder.compress(paramStr.getBytes());
        byte[] aesKey = hexToByte(HpConfig.getConfig().getStringValue("mutong_aes_secrete"));
        byte[] encrypted = MuTongEncoder.encodeAES(compressed, aesKey);
        byte[] lengthBytes = new byte[16];
        // lengthBytes has room to spare, because an int varint needs at most 5 bytes.
        int dataLen7Bit = MuTongEncoder.encodeLength7Bit(lengthBytes, encrypted.length);
        // For a 33-byte ciphertext the varint is one byte, so the packet is 35 bytes: 1, then 33,
        // then the ciphertext.
        byte[] dst = new byte[encrypted.length + dataLen7Bit + 1];
        dst[0] = 1;
        System.arraycopy(lengthBytes, 0, dst, 1, dataLen7Bit);
        System.arraycopy(encrypted, 0, dst, dataLen7Bit + 1, encrypted.length);
        return dst;
    }

    private byte[] hexToByte(String hexString) {
        // Each pair of hex characters gives one byte; the loop bound skips an odd final character.
        byte[] bytes = new byte[hexString.length() / 2];
        if (hexString == null) {
            return bytes;
        }
        for (int i = 0; i < hexString.length() - 1; i += 2) {
            char high = hexString.charAt(i);
            char low = hexString.charAt(i + 1);
            bytes[i / 2] = (byte) ((charToNum(high) << 4) + charToNum(low));
        }
        return bytes;
    }

    private int charToNum(char c) {
        if (c >= 'a' && c <= 'f') {
            return (c - 'a') + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return (c - 'A') + 10;
        }
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        // An invalid character is logged and counted as 0.
        HpLog.getLog().d("MuTongParamsEncode:charToNum: parse error c=" + c);
        return 0;
    }
}
