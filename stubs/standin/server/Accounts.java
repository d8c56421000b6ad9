/*
 * Stand-in for the SDK maker's channel account server (part of StandInServer): guests per device,
 * phone numbers with SMS codes and passwords, user name accounts, third-party accounts and their
 * bindings, access and refresh tokens. Everything is kept in memory and computed from the request.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Accounts {

    static final class Account {
        final String uid;
        final String kind;
        final long created = now();
        String nickname;
        String username;
        String mobile;
        String password;
        int adult;
        final Map<String, String> binded = new LinkedHashMap<>();

        Account(String uid, String kind) {
            this.uid = uid;
            this.kind = kind;
        }

        boolean guest() {
            return binded.isEmpty() && mobile == null && username == null;
        }
    }

    static final class Token {
        final Account account;
        final long until;

        Token(Account account, long until) {
            this.account = account;
            this.until = until;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final JSONObject data;
    private long lastUid = 10000000;
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Account> byThird = new HashMap<>();
    private final Map<String, Token> access = new HashMap<>();
    private final Map<String, Token> refresh = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsValidUntil = new HashMap<>();

    Accounts(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray tests = data.optJSONArray("test_accounts");
        for (int i = 0; tests != null && i < tests.length(); i++) {
            JSONObject t = tests.getJSONObject(i);
            Account a = create(t.optString("kind", "account"));
            a.username = t.optString("username", null);
            a.mobile = t.optString("mobile", null);
            a.password = t.optString("password", null);
            a.nickname = t.optString("nickname", a.username != null ? a.username : masked(a.mobile));
            a.adult = t.optInt("adult", a.adult);
            if (a.username != null) byUsername.put(a.username, a);
            if (a.mobile != null) byMobile.put(a.mobile, a);
        }
    }

    /** Seconds the stand-in's clock runs ahead (StandInServer.passTime). */
    static volatile long ahead;

    static long now() {
        return System.currentTimeMillis() / 1000 + ahead;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A new account of this kind; adult from the data file ("adult" per kind, or 0 for all new ones). */
    Account create(String kind) {
        Account a = new Account(String.valueOf(++lastUid), kind);
        JSONObject adult = data.optJSONObject("adult");
        a.adult = data.optBoolean("identify_new_accounts") ? 0 : adult == null ? -1 : adult.optInt(kind, -1);
        return a;
    }

    String issue(Map<String, Token> tokens, Account a, String ttlKey, long ttlDefault) {
        String t = randomHex(16);
        tokens.put(t, new Token(a, now() + data.optLong(ttlKey, ttlDefault)));
        return t;
    }

    /** The account an unexpired token belongs to, else null. */
    static Account check(Map<String, Token> tokens, String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null || t.until < now() ? null : t.account;
    }

    /** The account of the request's channel access_token; T999 makes the client refresh once. */
    Account user(Map<String, String> f) {
        Account a = check(access, f.get("access_token"));
        if (a == null) throw new StandInServer.Fail("T999", "access token expired");
        return a;
    }

    Account userOf(String accessToken) {
        return check(access, accessToken);
    }

    String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Details of a channel endpoint, or null when the path is not one. */
    JSONObject handle(String path, Map<String, String> f) throws JSONException {
        switch (path) {
            case "/auth/login_guest":
            case "/auth/login_device": {
                String dn = StandInServer.need(f, "dn");
                boolean guest = path.endsWith("guest");
                Account a = guest && "1".equals(f.get("fnreg")) ? null : byDevice.get(dn);
                boolean newer = a == null;
                if (newer) {
                    a = create(guest ? "guest" : "device");
                    a.nickname = "Guest" + a.uid;
                    byDevice.put(dn, a);
                }
                return login(a, newer, guest ? "guest" : "device");
            }
            case "/auth/login_mobile": {
                String m = mobile(f);
                Account a = byMobile.get(m);
                if ("0".equals(f.get("is_code")) && a != null && a.password != null) {
                    return new JSONObject().put("next", "password");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(m, code);
                smsValidUntil.put(m, now() + 300);
                System.out.println("[stand-in server] SMS code for " + m + ": " + code);
                return new JSONObject().put("next", "code");
            }
            case "/auth/login_mobile_code": {
                String m = mobile(f);
                Long until = smsValidUntil.get(m);
                if (until == null || until < now() || !smsCodes.get(m).equals(f.get("code"))) {
                    throw new StandInServer.Fail("1002", "wrong or expired code");
                }
                smsValidUntil.remove(m);
                Account a = byMobile.get(m);
                boolean newer = a == null;
                if (newer) {
                    a = create("mobile");
                    a.mobile = m;
                    a.nickname = masked(m);
                    byMobile.put(m, a);
                }
                return login(a, newer, "mobile_code");
            }
            case "/auth/login_mobile_password":
                return passwordLogin(byMobile.get(mobile(f)), f, "mobile_password");
            case "/auth/login_account":
                return passwordLogin(byUsername.get(StandInServer.need(f, "username")), f, "account");
            case "/auth/refresh_token": {
                Account a = check(refresh, f.get("refresh_token"));
                if (a == null) throw new StandInServer.Fail("1003", "refresh token unknown or expired");
                return login(a, false, "refresh_token");
            }
            case "/auth/login_oauth": {
                String partner = StandInServer.need(f, "partner");
                String id = thirdUid(f.get("data"));
                if (id == null) throw new StandInServer.Fail("login3rd", "sign in with " + partner + " again");
                Account a = byThird.get(partner + ":" + id);
                boolean newer = a == null;
                if (newer) {
                    a = create("oauth");
                    a.nickname = partner + "_" + a.uid;
                    a.binded.put(partner, id);
                    byThird.put(partner + ":" + id, a);
                }
                return login(a, newer, "oauth_" + partner);
            }
            case "/auth/bind_oauth": {
                Account a = user(f);
                String partner = StandInServer.need(f, "partner");
                String id = thirdUid(f.get("data"));
                if (id == null) throw new StandInServer.Fail("1004", "no " + partner + " account in data");
                Account other = byThird.get(partner + ":" + id);
                if ((other != null && other != a) || (other == null && a.binded.containsKey(partner))) {
                    throw new StandInServer.Fail("1005", "bound to another account already");
                }
                a.binded.put(partner, id);
                byThird.put(partner + ":" + id, a);
                return bindResult(a);
            }
            case "/auth/unbind_oauth": {
                Account a = user(f);
                String partner = StandInServer.need(f, "partner");
                if (!a.binded.containsKey(partner)) throw new StandInServer.Fail("1006", "not bound to " + partner);
                if (a.kind.equals("oauth") && a.binded.size() == 1) {
                    throw new StandInServer.Fail("1006", "the account's only sign-in can't be unbound");
                }
                byThird.remove(partner + ":" + a.binded.remove(partner));
                return bindResult(a);
            }
            default:
                return null;
        }
    }

    private JSONObject passwordLogin(Account a, Map<String, String> f, String logintype) throws JSONException {
        if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
            throw new StandInServer.Fail("1001", "wrong account or password");
        }
        return login(a, false, logintype);
    }

    /** HsUserInfo details with fresh tokens. */
    private JSONObject login(Account a, boolean newer, String logintype) throws JSONException {
        JSONObject d = new JSONObject()
                .put("uid", a.uid)
                .put("nickname", a.nickname)
                .put("access_token", issue(access, a, "access_token_ttl", 7200))
                .put("refresh_token", issue(refresh, a, "refresh_token_ttl", 30 * 86400))
                .put("guest", a.guest() ? 1 : 0)
                .put("newer", newer ? 1 : 0)
                .put("logintype", logintype)
                .put("binded", binded(a))
                .put("mobile", a.mobile != null)
                .put("email", false)
                .put("adult", a.adult);
        JSONObject box = data.optJSONObject("messagebox");
        if (box != null) d.put("messagebox", box);
        return d;
    }

    private JSONObject bindResult(Account a) throws JSONException {
        return new JSONObject().put("nickname", a.nickname).put("binded", binded(a));
    }

    private static JSONArray binded(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : a.binded.entrySet()) {
            list.put(new JSONObject().put("partner", e.getKey()).put("partner_uid", e.getValue()));
        }
        return list;
    }

    private static String mobile(Map<String, String> f) {
        String m = StandInServer.need(f, "mobile");
        if (!m.matches("\\d{5,15}")) throw new StandInServer.Fail("1007", "invalid mobile number");
        return m;
    }

    private static String masked(String mobile) {
        if (mobile == null) return null;
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * The third-party user inside a ThirdLoginResult JSON: openid (QQ), else the id_token's "sub"
     * when it is a JWT, else id_token (Google), else access_token (Facebook token, WeChat code).
     */
    private static String thirdUid(String json) {
        JSONObject d;
        try {
            d = new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            return null;
        }
        String id = d.optString("openid", "");
        if (id.isEmpty()) id = d.optString("id_token", "");
        String[] jwt = id.split("\\.");
        if (jwt.length == 3) {
            try {
                id = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8))
                        .optString("sub", id);
            } catch (IllegalArgumentException | JSONException e) {
                // not a JWT: the token itself names the user
            }
        }
        if (id.isEmpty()) id = d.optString("access_token", "");
        return id.isEmpty() ? null : id;
    }
}
