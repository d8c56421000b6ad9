/*
 * Stand-in for the SDK maker's backends, which can't be had here: the platform server (HpURL:
 * /eve/init, /eve/startup, /auth/login, /server/update_role, /payment/goods, /payment/order,
 * /payment/callback, /notice/list, /server/list, /monitor/log, /monitor/step) and the channel
 * account server (HsURL: /eve/active, /auth/..., /server/update_role, /payment/require,
 * /payment/callback/pkid/<pkid>/paychannel/<channel>, and the /ucenter, /view and pay pages), plus
 * plain file downloads under /files/. One JDK HTTP server on 127.0.0.1. Every POST is a signed form
 * (sign = md5 of the sorted form plus the pkid's secret); every answer is
 * {"code","message","details"}. State lives in memory only; goods, notices, server list,
 * pkids/secrets, test accounts and switches come from data.json (system property standin.data).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A POST is signed-checked against its pkid's secret, then offered to Accounts first and to this
 * class's own endpoints second; a GET under /files/ streams the file or its byte ranges, and any
 * other GET renders a small HTML page or a 404. Signing, dispatch and page rendering hold this
 * instance's lock, which guards the platform accounts and tokens, used invites, orders and roles.
 * A Fail becomes the envelope's code and message, another JSON or runtime error becomes code -2,
 * and an exception escaping handle becomes a plain 500. start builds and runs the server; stop
 * releases its port and threads.
 */
public class StandInServer implements HttpHandler {

    /** A refused request: its code and message go into the envelope, with empty details. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Order {
        final String id;
        final String productId;
        final String uid;
        boolean paid;
        String purchaseToken;
        long paidAt;

        Order(String id, String productId, String uid) {
            this.id = id;
            this.productId = productId;
            this.uid = uid;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final File filesDir;
    private final JSONObject data;
    private final Accounts accounts;
    private final MuTongReceiver mutong;
    private final Map<String, Accounts.Account> platformAccounts = new HashMap<>();
    private final Map<String, Accounts.Token> platformTokens = new HashMap<>();
    private final Set<String> usedInvites = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private long lastOrder;
    private JSONObject update;

    private StandInServer(int port, File filesDir) throws IOException, JSONException {
        File dataFile = new File(System.getProperty("standin.data", "stubs/standin/server/data.json"));
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        accounts = new Accounts(data);
        this.filesDir = filesDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this);
        mutong = new MuTongReceiver(data.optString("mutong_aes_key"));
        http.createContext("/mutong/", mutong); // the mutong analytics upload
    }

    public static StandInServer start(int port, File filesDir) {
        try {
            StandInServer server = new StandInServer(port, filesDir);
            server.http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(8765, args.length > 0 ? new File(args[0]) : null);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The update info /eve/init hands out instead of data.json's "update" (null: data.json's again). */
    public synchronized void setUpdate(JSONObject update) {
        this.update = update;
    }

    public synchronized String lastSmsCode(String mobile) {
        return accounts.lastSmsCode(mobile);
    }

    /**
     * Sets a data.json entry from here on (a test's switch), e.g.
     * invitation_codes, identify_new_accounts, messagebox, refresh_token_ttl; null removes it.
     */
    public synchronized void set(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Every /monitor/log upload, as "type: log", every /monitor/step, as "step: step", and every
     * role update, as "role: platform|channel uid|server|role name level n".
     */
    public List<String> logs() {
        return logs;
    }

    /** Lets this much time pass for the servers (clock of every stand-in server in this JVM). */
    public static void passTime(long seconds) {
        Accounts.ahead += seconds;
    }

    /** The decoded mutong analytics events, in arrival order. */
    public List<Map<String, String>> mutongEvents() {
        return mutong.events;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", reply(path, form(body), ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                String html;
                synchronized (this) {
                    html = page(path, form(ex.getRequestURI().getRawQuery()));
                }
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", ("no page " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer had started already
            }
        } finally {
            ex.close();
        }
    }

    private String reply(String path, Map<String, String> f, HttpExchange ex) throws JSONException {
        String code = "0";
        String message = "success";
        JSONObject details;
        try {
            synchronized (this) {
                checkSign(f);
                details = post(path, f, ex);
            }
        } catch (Fail e) {
            code = e.code;
            message = e.getMessage();
            details = new JSONObject();
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            code = "-2";
            message = "bad request: " + e.getMessage();
            details = new JSONObject();
        }
        return new JSONObject().put("code", code).put("message", message).put("details", details).toString();
    }

    /** sign = lower-hex md5("k=v&k=v" over all params but sign, keys ascending, values raw, + secret). */
    private void checkSign(Map<String, String> f) throws JSONException {
        JSONObject app = app(f);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + app.getString("secret")).equalsIgnoreCase(String.valueOf(f.get("sign")))) {
            throw new Fail("-1", "bad sign");
        }
    }

    private JSONObject app(Map<String, String> f) {
        JSONObject apps = data.optJSONObject("apps");
        JSONObject app = apps == null ? null : apps.optJSONObject(String.valueOf(f.get("pkid")));
        if (app == null) throw new Fail("-1", "unknown pkid");
        return app;
    }

    private JSONObject post(String path, Map<String, String> f, HttpExchange ex) throws JSONException {
        JSONObject details = accounts.handle(path, f);
        if (details != null) return details;
        if (path.startsWith("/payment/callback/pkid/")) {
            Order o = verifyPurchase(f.get("data"));
            if (o == null) throw new Fail("1010", "purchase not verified");
            JSONObject purchase = purchase(f.get("data"));
            return new JSONObject().put("next", "consume").put("oid", o.id)
                    .put("payType", path.substring(path.lastIndexOf('/') + 1))
                    .put("extend", new JSONObject().put("sandbox", 1).put("product_id", o.productId)
                            .put("receipt_id", purchase.optString("orderId", o.purchaseToken))
                            .put("rcvtime", o.paidAt).put("verifytime", Accounts.now()));
        }
        switch (path) {
            case "/eve/init": {
                String base = baseUrl();
                JSONObject service = new JSONObject();
                for (String k : new String[]{"service", "auth_url", "notice_url", "payment_url", "monitor", "server_list_url"}) {
                    service.put(k, base);
                }
                JSONObject dynamic = data.optJSONObject("dynamic");
                JSONObject d = new JSONObject().put("service", service).put("abtest", data.optString("abtest", ""))
                        .put("dynamic", dynamic == null ? new JSONObject() : dynamic);
                JSONObject update = this.update != null ? this.update : data.optJSONObject("update");
                if (update != null) {
                    update = new JSONObject(update.toString());
                    if (update.optString("address").startsWith("/")) update.put("address", base + update.getString("address"));
                    d.put("update", update);
                }
                return d;
            }
            case "/eve/startup":
            case "/eve/active":
                return new JSONObject();
            case "/monitor/step":
                logs.add("step: " + f.get("step"));
                return new JSONObject();
            case "/monitor/log":
                logs.add(f.get("type") + ": " + f.get("log"));
                return new JSONObject();
            case "/auth/login":
                return platformLogin(f);
            case "/server/update_role":
                return updateRole(f, ex);
            case "/payment/goods":
                return new JSONObject().put("list", goods());
            case "/payment/order":
                return new JSONObject().put("order_id", newOrder("P", platformUser(f), need(f, "product_id")).id);
            case "/payment/require": {
                Order o = newOrder("C", accounts.user(f), need(f, "product_id"));
                return new JSONObject().put("order", o.id).put("paychannel", app(f).optString("paychannel", "web"))
                        .put("weburl", "/payment/page?order=" + o.id);
            }
            case "/payment/callback":
                if (verifyPurchase(f.get("data")) == null) throw new Fail("1010", "purchase not verified");
                return new JSONObject();
            case "/notice/list":
                return copy(data.optJSONObject("notices"));
            case "/server/list":
                return copy(data.optJSONObject("servers"));
            default:
                throw new Fail("404", "no endpoint " + path);
        }
    }

    /**
     * data = the channel login JSON; its access_token must belong to its uid here. A new platform
     * account needs an unused invitation code when the data file lists some.
     */
    private JSONObject platformLogin(Map<String, String> f) throws JSONException {
        JSONObject channel = new JSONObject(need(f, "data"));
        Accounts.Account c = accounts.userOf(channel.optString("access_token", null));
        if (c == null || !c.uid.equals(channel.optString("uid"))) throw new Fail("1009", "channel login not verified");
        Accounts.Account p = platformAccounts.get(c.uid);
        boolean newer = p == null;
        if (newer) {
            JSONArray codes = data.optJSONArray("invitation_codes");
            if (codes != null && codes.length() > 0) {
                String invite = f.get("invite");
                if (invite == null || invite.isEmpty()) throw new Fail("ezt2020010202", "invitation code needed");
                boolean listed = false;
                for (int i = 0; i < codes.length(); i++) listed |= invite.equals(codes.optString(i));
                if (!listed) throw new Fail("ezt2020010203", "wrong invitation code");
                if (!usedInvites.add(invite)) throw new Fail("ezt2020010204", "invitation code used already");
            }
            p = accounts.create("platform");
            platformAccounts.put(c.uid, p);
        }
        long now = Accounts.now();
        return new JSONObject().put("uid", p.uid)
                .put("access_token", accounts.issue(platformTokens, p, "access_token_ttl", 7200))
                .put("nickname", c.nickname).put("playtime", now - p.created).put("newer", newer ? 1 : 0)
                .put("logintime", now).put("createtime", p.created);
    }

    private Accounts.Account platformUser(Map<String, String> f) {
        Accounts.Account a = Accounts.check(platformTokens, f.get("access_token"));
        if (a == null) throw new Fail("T999", "access token expired");
        return a;
    }

    /** Shared by the platform and the channel (told apart by the pkid's kind): CreateRoleExtendInfo. */
    private JSONObject updateRole(Map<String, String> f, HttpExchange ex) throws JSONException {
        Accounts.Account a = "platform".equals(app(f).optString("kind")) ? platformUser(f) : accounts.user(f);
        String key = a.uid + "|" + f.get("server") + "|" + need(f, "role");
        String log = "role: " + app(f).optString("kind") + " " + key + " " + f.get("name") + " level " + f.get("level");
        logs.add(log);
        System.out.println("[stand-in server] " + log);
        JSONObject role = roles.get(key);
        if (role == null) {
            String extend = f.get("extend"); // the client's mark of the creating device/account, if any
            role = new JSONObject().put("extend", extend == null || extend.isEmpty() ? Accounts.randomHex(8) : extend)
                    .put("create_time", Accounts.now())
                    .put("country", f.getOrDefault("country", ""))
                    .put("create_ip", ex.getRemoteAddress().getAddress().getHostAddress());
            roles.put(key, role);
        }
        long days = (Accounts.now() - role.getLong("create_time")) / 86400 + 1;
        return copy(role).put("day_count", days);
    }

    private JSONArray goods() {
        JSONArray list = data.optJSONArray("goods");
        return list == null ? new JSONArray() : list;
    }

    private Order newOrder(String prefix, Accounts.Account a, String productId) {
        JSONArray list = goods();
        boolean known = false;
        for (int i = 0; i < list.length(); i++) {
            known |= productId.equals(list.optJSONObject(i).optString("goods_id"));
        }
        if (!known) throw new Fail("1008", "unknown product " + productId);
        Order o = new Order(prefix + Accounts.now() + String.format("%04d", ++lastOrder % 10000), productId, a.uid);
        orders.put(o.id, o);
        return o;
    }

    /**
     * data = {signature, originalJson}: the purchase's developerPayload must be an order of this
     * server for the same productId, unpaid (it becomes paid) or paid by this very purchase token.
     */
    private Order verifyPurchase(String data) {
        JSONObject p = purchase(data);
        Order o = orders.get(p.optString("developerPayload"));
        String token = p.optString("purchaseToken");
        if (o == null || !o.productId.equals(p.optString("productId")) || (o.paid && !token.equals(o.purchaseToken))) {
            return null;
        }
        if (!o.paid) {
            o.paid = true;
            o.purchaseToken = token;
            o.paidAt = Accounts.now();
        }
        return o;
    }

    private static JSONObject purchase(String data) {
        try {
            JSONObject d = new JSONObject(data == null ? "" : data);
            Object original = d.opt("originalJson");
            return original instanceof JSONObject ? (JSONObject) original : new JSONObject(String.valueOf(original));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String page(String path, Map<String, String> q) {
        if (path.equals("/ucenter/index") || path.equals("/ucenter/bind_identity")) {
            Accounts.Account a = accounts.userOf(q.get("access_token"));
            if (a == null) return html("Session expired", "Please sign in again.");
            boolean identity = path.endsWith("identity");
            return html(identity ? "Identity check" : "User center", "Account " + a.uid + " (" + a.nickname + ")"
                    + (identity ? ": enter your real name and ID number." : ", bound to " + a.binded.keySet()));
        }
        if (path.equals("/payment/page")) {
            Order o = orders.get(q.get("order"));
            if (o == null) return html("Payment", "No such order.");
            return html("Payment", "Order " + o.id + " for " + o.productId + ": " + (o.paid ? "paid" : "unpaid"));
        }
        if (path.startsWith("/view/terms/pkid/")) return html("Terms of service", "Terms of service of this game.");
        if (path.startsWith("/view/privacy/pkid/")) return html("Privacy policy", "Privacy policy of this game.");
        return null;
    }

    private static String html(String title, String text) {
        String t = escape(title);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                + t + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * GET /files/<path> from filesDir, whole (200) or from "Range: bytes=N-" / "bytes=N-M" (206);
     * several ranges ("bytes=a-b,c-d") as multipart/byteranges, the parts in the asked order.
     */
    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File file = filesDir == null ? null : new File(filesDir, relative).getCanonicalFile();
        if (file == null || !file.getPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + relative).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.contains(",")) {
            serveRanges(ex, file, range);
            return;
        }
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (!m.matches() || Long.parseLong(m.group(1)) >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = Math.max(0, end - start + 1);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    /** Each part: CRLF--boundary, its Content-Type and Content-Range, a blank line, the bytes. */
    private void serveRanges(HttpExchange ex, File file, String ranges) throws IOException {
        long length = file.length();
        String boundary = "standin" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            for (String part : ranges.trim().replaceFirst("^bytes=", "").split(",")) {
                Matcher m = RANGE.matcher("bytes=" + part.trim());
                if (!m.matches() || Long.parseLong(m.group(1)) >= length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                    return;
                }
                long start = Long.parseLong(m.group(1));
                long end = m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(m.group(2)));
                byte[] bytes = new byte[(int) (end - start + 1)];
                in.seek(start);
                in.readFully(bytes);
                body.write(("\r\n--" + boundary + "\r\nContent-Type: application/octet-stream\r\nContent-Range: bytes "
                        + start + "-" + end + "/" + length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                body.write(bytes);
            }
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
        send(ex, 206, "multipart/byteranges; boundary=" + boundary, body.toByteArray());
    }

    static String need(Map<String, String> f, String key) {
        String v = f.get(key);
        if (v == null || v.isEmpty()) throw new Fail("-2", "missing " + key);
        return v;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return o == null ? new JSONObject() : new JSONObject(o.toString());
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (body == null) return f;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
