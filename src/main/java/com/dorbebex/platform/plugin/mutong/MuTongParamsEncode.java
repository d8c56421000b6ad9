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
        return null;
    }

    @Override
    public byte[] encode(ParameterMap baseMap, ParameterMap params) {
        ParameterMap tmp = new ParameterMap();
        tmp.putAll(baseMap);
        tmp.putAll(params);
        return encodeByMuTongRule(tmp);
    }

    private byte[] encodeByMuTongRule(ParameterMap params) {
        Collection<String> keys = params.keySet();
        StringBuilder paramStr = new StringBuilder();
        int i = 0;
        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            paramStr.append(key);
            paramStr.append("=");
            paramStr.append(URLEncoder.encode(value));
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
    public byte[] encodeByMuTongRule(String json) {
        byte[] codes = MuTongEncoder.compress(json.getBytes());
        byte[] secrete = hexToByte(HpConfig.getConfig().getStringValue("mutong_aes_secrete"));
        byte[] codes2 = MuTongEncoder.encodeAES(codes, secrete);
        byte[] bytes = new byte[16];
        int dataLen7Bit = MuTongEncoder.encodeLength7Bit(bytes, codes2.length);
        byte[] dst = new byte[codes2.length + dataLen7Bit + 1];
        dst[0] = 1;
        System.arraycopy(bytes, 0, dst, 1, dataLen7Bit);
        System.arraycopy(codes2, 0, dst, dataLen7Bit + 1, codes2.length);
        return dst;
    }

    private byte[] hexToByte(String hexString) {
        byte[] in = new byte[hexString.length() / 2];
        int ishan = hexString.length() % 2;
        if (hexString == null) {
            return in;
        }
        for (int i = 0; i < hexString.length() - 1; i += 2) {
            int iChar = i + 1;
            char a0 = hexString.charAt(i);
            char a1 = hexString.charAt(iChar);
            in[i / 2] = (byte) ((charToNum(a0) << 4) + charToNum(a1));
        }
        return in;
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
        HpLog.getLog().d("MuTongParamsEncode:charToNum: parse error c=" + c);
        return 0;
    }
}
