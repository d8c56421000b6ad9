/*
 * Stand-in for the analytics collector the mutong plugin uploads to (POST /mutong/upload). It
 * undoes the client's wire encoding: 0x01, a base-128 varint length (low 7 bits first), then the
 * AES/CBC/NoPadding cipher text (zero IV) of the zlib-deflated form "k=v&k=v" (URL-encoded values);
 * when the deflated data was not a whole number of blocks, it was zero-padded and one more byte
 * after the cipher text tells how many bytes of the last block count. The AES key is data.json's
 * "mutong_aes_key" (hex). It keeps each decoded event that has a known logtype and its ids.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class MuTongReceiver implements HttpHandler {

    private final byte[] key;
    final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    MuTongReceiver(String hexKey) {
        key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer = "{\"code\":0,\"message\":\"success\"}";
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().equals("/mutong/upload")) {
                throw new IllegalArgumentException("no endpoint " + ex.getRequestURI().getPath());
            }
            Map<String, String> event = decode(ex.getRequestBody().readAllBytes());
            check(event);
            events.add(event);
        } catch (Exception e) {
            System.err.println("mutong upload refused: " + e);
            status = 400;
            answer = "{\"code\":-2,\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, String> decode(byte[] body) throws Exception {
        if (body.length < 2 || body[0] != 1) throw new IllegalArgumentException("no 0x01 marker");
        int length = 0;
        int at = 1;
        for (int shift = 0; ; shift += 7) {
            if (at >= body.length || shift > 28) throw new IllegalArgumentException("bad length");
            byte b = body[at++];
            length |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) break;
        }
        if (length != body.length - at) throw new IllegalArgumentException("length " + length + " but " + (body.length - at) + " bytes");
        byte[] data = Arrays.copyOfRange(body, at, body.length);
        int kept = data.length;
        if (data.length % 16 == 1) {
            int last = data[data.length - 1];
            if (data.length < 17 || last < 1 || last > 15) throw new IllegalArgumentException("bad tail byte");
            data = Arrays.copyOf(data, data.length - 1);
            kept = data.length - 16 + last;
        } else if (data.length % 16 != 0) {
            throw new IllegalArgumentException("not whole AES blocks");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] deflated = Arrays.copyOf(cipher.doFinal(data), kept);
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new IllegalArgumentException("cut zlib data");
            out.write(buf, 0, n);
        }
        inflater.end();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("bad form pair " + pair);
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** account_create names the account; the role events name the role and its server. */
    private static void check(Map<String, String> event) {
        String type = String.valueOf(event.get("logtype"));
        List<String> needed;
        if (type.equals("account_create")) needed = Arrays.asList("accountid", "account_name");
        else if (type.equals("create_role") || type.equals("login")) needed = Arrays.asList("roleid", "zoneid", "channel");
        else if (type.equals("charge")) needed = Arrays.asList("roleid", "zoneid", "flowid", "money");
        else throw new IllegalArgumentException("unknown logtype " + type);
        for (String k : needed) {
            String v = event.get(k);
            if (v == null || v.isEmpty() || v.equals("null")) throw new IllegalArgumentException("missing " + k);
        }
    }
}
