/*
 * Part of the stand-in server (see StandInServer): a plain sign-in service for the accounts of
 * data.json. The gateway's login APIs (app token with an RSA key, password login asking for a
 * check code where the account says so, login by a confirmed QR code's key, user info) issue the
 * sessions the other APIs know; the QR-login service makes codes and answers polls; the admin call
 * confirmQRCode plays the phone that scans a code, checkCode the person who reads a check-code
 * image.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

class LoginApis {

    /** How long a QR login code lives. */
    static final long QRCODE_LIFETIME_MS = 120000;
    /** Segments a–g of each digit, as bits 0–6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** app token → the private key of the public key handed out with it */
    private final Map<String, PrivateKey> tokens = new ConcurrentHashMap<String, PrivateKey>();
    /** check-code id → code */
    private final Map<String, String> checkCodes = new ConcurrentHashMap<String, String>();
    private volatile String lastCheckCodeId;
    /** lgToken → QR code */
    private final Map<String, QRCode> qrcodes = new ConcurrentHashMap<String, QRCode>();
    /** key of a confirmed QR code → nick */
    private final Map<String, String> loginKeys = new ConcurrentHashMap<String, String>();

    private static class QRCode {
        final long created = System.currentTimeMillis();
        volatile String nick;
    }

    LoginApis(StandInServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        server.apis.put("com.taobao.client.sys.getAppToken", this::getAppToken);
        server.apis.put("com.taobao.client.sys.login", this::login);
        server.apis.put("com.taobao.mtop.login.loginByKey", this::loginByKey);
        server.apis.put("com.taobao.client.user.getUserInfo", this::getUserInfo);
        http.createContext("/qrcodelogin/", this::qrcodeLogin);
        http.createContext("/checkcode/", this::checkCodeImage);
    }

    private JsonObject account(String nick) {
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("nick").getAsString().equals(nick)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String newId() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    /** A token for the app key, with an RSA public key as "modulus\nexponent". */
    private JsonElement getAppToken(StandInServer.Call call) throws StandInServer.ApiError {
        if (call.str("key") == null || !server.data.getAsJsonObject("apps").has(call.str("key"))) {
            throw new StandInServer.ApiError("FAIL_BIZ_APPKEY_INVALID", "应用不存在");
        }
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String token = newId();
        tokens.put(token, pair.getPrivate());
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("pubKey", key.getModulus() + "\n" + key.getPublicExponent());
        return out;
    }

    /** Password login; an account marked needCheckCode must send the code of a check-code image. */
    private JsonElement login(StandInServer.Call call) throws StandInServer.ApiError {
        String token = call.str("token");
        PrivateKey key = token == null ? null : tokens.get(token);
        if (key == null) {
            throw new StandInServer.ApiError("FAIL_BIZ_TOKEN_INVALID", "令牌失效，请重新登录");
        }
        JsonObject account = account(call.str("username"));
        if (account != null && account.has("needCheckCode") && account.get("needCheckCode").getAsBoolean()) {
            String id = call.str("checkCodeId");
            String expected = id == null ? null : checkCodes.remove(id);
            if (expected == null || !expected.equalsIgnoreCase(call.str("checkCode"))) {
                throw checkCodeNeeded(call.str("checkCode") == null ? "请输入验证码" : "验证码错误");
            }
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            password = new String(cipher.doFinal(Base64.getDecoder().decode(call.str("password"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            password = null;
        }
        if (account == null || !account.get("password").getAsString().equals(password)) {
            throw new StandInServer.ApiError("FAIL_BIZ_PASSWORD_ERROR", "用户名或密码错误");
        }
        tokens.remove(token);
        return session(account);
    }

    private StandInServer.ApiError checkCodeNeeded(String msg) {
        String id = newId();
        checkCodes.put(id, String.format("%04d", random.nextInt(10000)));
        lastCheckCodeId = id;
        JsonObject data = new JsonObject();
        data.addProperty("checkCodeId", id);
        data.addProperty("checkCodeUrl", server.getBaseUrl() + "/checkcode/" + id + ".png");
        return new StandInServer.ApiError("FAIL_BIZ_NEED_CHECKCODE", msg, data);
    }

    /** A new session of the account. */
    private JsonObject session(JsonObject account) {
        String sid = newId();
        String nick = account.get("nick").getAsString();
        server.sessions.put(sid, nick);
        JsonObject out = new JsonObject();
        out.addProperty("sid", sid);
        out.addProperty("ecode", StandInServer.ecodeOf(sid));
        out.addProperty("nick", nick);
        out.addProperty("userId", account.get("userId").getAsString());
        return out;
    }

    /** The session of a QR code confirmed on the phone; each key serves once. */
    private JsonElement loginByKey(StandInServer.Call call) throws StandInServer.ApiError {
        String nick = call.str("key") == null ? null : loginKeys.remove(call.str("key"));
        if (nick == null) {
            throw new StandInServer.ApiError("FAIL_BIZ_KEY_INVALID", "登录已失效，请重新扫码");
        }
        JsonObject out = new JsonObject();
        out.add("apiLoginDO", session(account(nick)));
        return out;
    }

    private JsonElement getUserInfo(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject account = server.absolute(account(server.user(call)));
        JsonObject out = new JsonObject();
        out.add("nick", account.get("nick"));
        out.add("logo", account.get("logo"));
        return out;
    }

    /**
     * generateNoLoginQRCode.do: a new code, its url the page the phone opens; loginByQRCode.do:
     * the code's state, 10000 waiting, 10004 unknown or used, 10005 expired, 10006 confirmed with
     * the token to log in with.
     */
    private void qrcodeLogin(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject out = new JsonObject();
        if (path.endsWith("/generateNoLoginQRCode.do")) {
            String lgToken = newId();
            qrcodes.put(lgToken, new QRCode());
            out.addProperty("lgToken", lgToken);
            out.addProperty("url", server.getBaseUrl() + "/standin/confirmQRCode?lgToken=" + lgToken);
        } else if (path.endsWith("/loginByQRCode.do")) {
            String lgToken = StandInServer.parseQuery(ex.getRequestURI().getRawQuery()).get("lgToken");
            QRCode code = lgToken == null ? null : qrcodes.get(lgToken);
            if (code == null) {
                out.addProperty("code", "10004");
                out.addProperty("message", "二维码无效");
            } else if (System.currentTimeMillis() - code.created > QRCODE_LIFETIME_MS) {
                qrcodes.remove(lgToken);
                out.addProperty("code", "10005");
                out.addProperty("message", "二维码已过期");
            } else if (code.nick != null) {
                qrcodes.remove(lgToken);
                String key = newId();
                loginKeys.put(key, code.nick);
                out.addProperty("code", "10006");
                out.addProperty("token", key);
            } else {
                out.addProperty("code", "10000");
                out.addProperty("message", "等待扫码");
            }
        } else {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(ex, 200, "application/json;charset=UTF-8",
                server.gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** /checkcode/&lt;id&gt;.png: the code's digits, drawn as seven-segment figures. */
    private void checkCodeImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/checkcode/".length());
        String code = name.endsWith(".png") ? checkCodes.get(name.substring(0, name.length() - 4)) : null;
        if (code == null) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xf4f1e6));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1d3a8a));
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 8 + 24 * i;
            int[][] rects = {{x, 4, 14, 3}, {x + 13, 4, 3, 15}, {x + 13, 19, 3, 16}, {x, 33, 14, 3},
                    {x, 19, 3, 16}, {x, 4, 3, 15}, {x, 18, 14, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.send(ex, 200, "image/png", png.toByteArray());
    }

    /** Admin calls: confirmQRCode (lgToken, username), checkCode (the latest check code). */
    String admin(String name, Map<String, String> params) {
        if ("confirmQRCode".equals(name)) {
            QRCode code = qrcodes.get(params.get("lgToken"));
            if (code == null || account(params.get("username")) == null) {
                throw new IllegalArgumentException("no such code or account");
            }
            code.nick = params.get("username");
            JsonObject out = new JsonObject();
            out.addProperty("nick", code.nick);
            return server.gson.toJson(out);
        }
        if ("checkCode".equals(name)) {
            String id = lastCheckCodeId;
            JsonObject out = new JsonObject();
            out.addProperty("checkCodeId", id);
            out.addProperty("checkCode", id == null ? null : checkCodes.get(id));
            return server.gson.toJson(out);
        }
        return null;
    }
}
