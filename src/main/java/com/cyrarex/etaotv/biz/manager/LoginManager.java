/*
 * Keeps one process-wide login state in static fields and moves it between memory, the preferences
 * file and the SDK's XState. initLoginStatus restores the state at start. A password login gets
 * and caches the app token, encrypts the password and calls the service. A QR login gets a code,
 * polls its state until a token comes back, then exchanges that token with loginByToken. Every
 * service call goes through call(), and every success ends in saveSession. logout drops the
 * session, and reset() drops only the cached token.
 */
package com.cyrarex.etaotv.biz.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.biz.exception.CheckCodeLoginException;
import com.cyrarex.etaotv.biz.exception.LoginException;
import com.cyrarex.etaotv.biz.exception.LoginQRCodeSysException;
import com.cyrarex.etaotv.biz.exception.LoginSysException;
import com.cyrarex.etaotv.biz.exception.LoginTokenException;
import com.cyrarex.etaotv.biz.login.util.DyClientRsaUtils;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.manager.UserItemLikeListManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.biz.mtop.login.req.ComTaobaoClientSysLoginRequest;
import com.cyrarex.etaotv.biz.mtop.login.req.ComTaobaoMtopLoginLoginByKeyRequest;
import com.cyrarex.etaotv.biz.mtop.login.req.MtopLoginTokenRequest;
import com.cyrarex.etaotv.biz.mtop.login.resp.ComTaobaoClientSysLoginResponseData;
import com.cyrarex.etaotv.biz.mtop.login.resp.ComTaobaoMtopLoginLoginByKeyResponse;
import com.cyrarex.etaotv.biz.mtop.login.resp.ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO;
import com.cyrarex.etaotv.constants.Config;
import com.cyrarex.etaotv.constants.SharedPreferencesKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.xstate.XState;

/**
 * The user's login session: kept in the app's preferences under the SharedPreferencesKeys, and
 * handed to the MTOP SDK (sid, ecode) so that calls that need a session carry it. Sessions come
 * from a password login (com.taobao.client.sys.login, the password RSA-encrypted with the app
 * token's public key) or from a QR code confirmed on a phone (the QR-login service, then
 * com.taobao.mtop.login.loginByKey with its token).
 */
public class LoginManager {

    /**
     * Name of the private preferences file that holds the session between runs.
     */
    private static final String PREFS = "etaotv_login";
    /**
     * Connect and read timeouts of the QR-code HTTP requests, in milliseconds; each limit applies
     * on its own.
     */
    private static final int TIMEOUT = 10000;
    /** The login service's answer to a token it no longer knows. */
    private static final String TOKEN_INVALID = "FAIL_BIZ_TOKEN_INVALID";

    /**
     * Volatile, so a session saved on one thread is seen at once by isLogin on any other thread.
     * Null means logged out.
     */
    private static volatile String sid;
    private static volatile String nick;

    /** The app token and its RSA public key for password logins; reset() drops them. */
    private static String appToken;
    /**
     * Both fields are read and written only inside the synchronized appToken() and reset(), which
     * keeps the pair consistent.
     */
    private static String appPubKey;

    private static SharedPreferences prefs() {
        return EtaoTvApplication.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Restores the saved session, if any. */
    public static void initLoginStatus() {
        SharedPreferences sp = prefs();
        String savedSid = sp.getString(SharedPreferencesKeys.LOGIN_SID, null);
        String savedEcode = sp.getString(SharedPreferencesKeys.LOGIN_ECODE, null);
        nick = sp.getString(SharedPreferencesKeys.USER_NICK, null);
        // A session is restored only when both sid and ecode were saved; otherwise the state is
        // logged out. The nick above is restored either way.
        if (savedSid != null && savedEcode != null) {
            XState.setValue("sid", savedSid);
            XState.setValue("ecode", savedEcode);
            sid = savedSid;
        } else {
            sid = null;
        }
    }

    public static boolean isLogin() {
        return sid != null;
    }

    /** The nick of the last user who logged in here, or null. */
    public static String getLastLoginNick() {
        // Falls back to the preferences when initLoginStatus has not yet run in this process.
        return nick != null ? nick : prefs().getString(SharedPreferencesKeys.USER_NICK, null);
    }

    public static ComTaobaoClientSysLoginResponseData login(String username, String password)
            throws LoginTokenException, LoginException, LoginSysException, CheckCodeLoginException {
        return login(username, password, null, null);
    }

    /**
     * Logs in with a password (and the check code the service asked for, if any) and keeps the
     * session. The service's message for wrong credentials is the LoginException's message.
     */
    public static ComTaobaoClientSysLoginResponseData login(String username, String password, String checkCode,
            String checkCodeId) throws LoginTokenException, LoginException, LoginSysException, CheckCodeLoginException {
        // token[0] is the app token and token[1] its public key. A failure to get them ends the
        // login before the password is touched.
        String[] token = appToken();
        ComTaobaoClientSysLoginRequest request = new ComTaobaoClientSysLoginRequest();
        request.setUsername(username);
        request.setPassword(encrypt(password, token[1]));
        request.setToken(token[0]);
        // Both are null from the two-argument overload. A retry after a CheckCodeLoginException
        // passes the id it carried and the code the user typed.
        request.setCheckCode(checkCode);
        request.setCheckCodeId(checkCodeId);
        MtopResponse response = call(request);
        // The data is parsed before success is checked, because a failed reply can still carry the
        // check-code fields read below.
        ComTaobaoClientSysLoginResponseData data = response.getData() == null ? null
                : JSON.parseObject(new String(response.getData()), ComTaobaoClientSysLoginResponseData.class);
        if (response.isApiSuccess()) {
            // A success without both sid and ecode is treated as a system fault, not as a login.
            if (data == null || isEmpty(data.getSid()) || isEmpty(data.getEcode())) {
                throw new LoginSysException("登录结果没有会话", null);
            }
            // Falls back to the typed user name, so a nick is always saved.
            if (data.getNick() == null) {
                data.setNick(username);
            }
            saveSession(data.getSid(), data.getEcode(), data.getUserId(), data.getNick());
            return data;
        }
        // Checked first among failures: a reply that names a check-code image becomes a
        // CheckCodeLoginException with the id and link, whatever its ret code.
        if (data != null && data.getCheckCodeUrl() != null) {
            CheckCodeLoginException e = new CheckCodeLoginException(response.getRetMsg());
            e.setCheckCodeId(data.getCheckCodeId());
            e.setCheckCodeUrl(data.getCheckCodeUrl());
            throw e;
        }
        // On an expired token the cached pair is dropped, so the next login fetches a new one. The
        // caller gets a LoginTokenException and can retry.
        if (TOKEN_INVALID.equals(response.getRetCode())) {
            reset();
            throw new LoginTokenException(response.getRetMsg(), null);
        }
        // Network, server and session failures become a LoginSysException carrying
        // "code::message". Anything left, such as wrong credentials, is a LoginException with the
        // service's message.
        if (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid()) {
            throw new LoginSysException(response.getRetCode() + "::" + response.getRetMsg(), null);
        }
        throw new LoginException(response.getRetMsg());
    }

    /** The app token and public key (com.taobao.client.sys.getAppToken), fetched once. */
    private static synchronized String[] appToken() throws LoginTokenException, LoginSysException {
        // Fetched only when either half is missing, and cached until reset(). Because the method
        // is synchronized, two logins at once make a single request.
        if (appToken == null || appPubKey == null) {
            MtopLoginTokenRequest request = new MtopLoginTokenRequest();
            // The request key is the app key configured in the MTOP SDK.
            request.setKey(SDKConfig.getInstance().getGlobalAppKey());
            MtopResponse response = call(request);
            // Network and system failures become a LoginSysException. Any other failure, including
            // a reply without token or pubKey, becomes a LoginTokenException.
            if (!response.isApiSuccess()) {
                if (response.isSystemError() || response.isNetworkError()) {
                    throw new LoginSysException(response.getRetCode() + "::" + response.getRetMsg(), null);
                }
                throw new LoginTokenException(response.getRetCode() + "::" + response.getRetMsg(), null);
            }
            JSONObject data = response.getData() == null ? null : JSON.parseObject(new String(response.getData()));
            if (data == null || isEmpty(data.getString("token")) || isEmpty(data.getString("pubKey"))) {
                throw new LoginTokenException("没有取到令牌", null);
            }
            appToken = data.getString("token");
            appPubKey = data.getString("pubKey");
        }
        // A new array on each call, so callers can't change the cached pair through it.
        return new String[] {appToken, appPubKey};
    }

    /** The password RSA-encrypted with the public key ("modulus\nexponent"), in Base64. */
    private static String encrypt(String password, String pubKey) throws LoginTokenException, LoginSysException {
        RSAPublicKeySpec spec = DyClientRsaUtils.getPubKey(pubKey);
        // A key string that DyClientRsaUtils can't parse gives null, which is reported as a token
        // problem rather than a system one.
        if (spec == null) {
            throw new LoginTokenException("公钥无效", null);
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
            // The password's UTF-8 bytes are encrypted as one block. A password too long for the
            // key makes doFinal throw a GeneralSecurityException, which ends as a
            // LoginSysException.
            return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new LoginSysException("密码加密失败", e);
        } catch (IOException e) {
            throw new LoginSysException("密码加密失败", e);
        }
    }

    /** Exchanges a confirmed QR code's token for a session (com.taobao.mtop.login.loginByKey). */
    public static ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO loginByToken(String token)
            throws LoginException, LoginSysException {
        ComTaobaoMtopLoginLoginByKeyRequest request = new ComTaobaoMtopLoginLoginByKeyRequest();
        request.setKey(token);
        MtopResponse response = call(request);
        // Unlike the password login, this path has no check-code branch and no token reset.
        if (!response.isApiSuccess()) {
            if (response.isSystemError() || response.isNetworkError() || response.isSessionInvalid()) {
                throw new LoginSysException(response.getRetCode() + "::" + response.getRetMsg(), null);
            }
            throw new LoginException(response.getRetMsg());
        }
        // The SDK converts the reply into the typed response; a reply without a data part leaves
        // login null.
        BaseOutDo out = MtopConvert.mtopResponseToOutputDO(response, ComTaobaoMtopLoginLoginByKeyResponse.class);
        ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO login = out == null || out.getData() == null ? null
                : ((ComTaobaoMtopLoginLoginByKeyResponse) out).getData().getApiLoginDO();
        // A result missing sid or ecode is returned but not saved, and the result may be null, so
        // the caller has to check it.
        if (login != null && !isEmpty(login.getSid()) && !isEmpty(login.getEcode())) {
            saveSession(login.getSid(), login.getEcode(), login.getUserId(), login.getNick());
        }
        return login;
    }

    private static MtopResponse call(IMTOPDataObject request) throws LoginSysException {
        MtopProxy proxy = new MtopProxy(MtopConvert.inputDoToMtopRequest(request), new MtopNetworkProp(),
                EtaoTvApplication.context());
        // The response comes back to this thread, so each caller of call() waits here until the
        // service answers.
        MtopResponse response = proxy.syncApiCall();
        // A null response becomes a LoginSysException, so callers never get null.
        if (response == null) {
            throw new LoginSysException("response is null", null);
        }
        return response;
    }

    /** Keeps the session, here, in the preferences and for the MTOP SDK, and the user's avatar. */
    private static void saveSession(String newSid, String ecode, String userId, String userNick) {
        // XState is set first, so the requests made below, such as the user-info call, go out with
        // the new session.
        XState.setValue("sid", newSid);
        XState.setValue("ecode", ecode);
        sid = newSid;
        nick = userNick;
        // Favourites loaded for the previous user are dropped before anything is read for the new
        // one.
        clearUserCaches();
        String logo = null;
        // A failure here is only logged; the session is still saved, with a null avatar.
        try {
            logo = UserInfoManager.instance().getUserInfo().logo;
        } catch (Exception e) {
            Logger.error("获取用户信息失败", e);
        }
        // commit() writes before it returns, so the session is stored by the time login returns.
        prefs().edit().putString(SharedPreferencesKeys.LOGIN_SID, newSid)
                .putString(SharedPreferencesKeys.LOGIN_ECODE, ecode)
                .putString(SharedPreferencesKeys.USER_ID, userId)
                .putString(SharedPreferencesKeys.USER_NICK, userNick)
                .putString(SharedPreferencesKeys.USER_AVATAR_URL, logo).commit();
    }

    /** Drops the session; the nick stays as the last login's. */
    public static void logout() {
        // Clears what saveSession filled, except the nick. The cached app token stays; only
        // reset() drops it.
        sid = null;
        clearUserCaches();
        XState.setValue("sid", null);
        XState.setValue("ecode", null);
        prefs().edit().remove(SharedPreferencesKeys.LOGIN_SID).remove(SharedPreferencesKeys.LOGIN_ECODE)
                .remove(SharedPreferencesKeys.USER_ID).remove(SharedPreferencesKeys.USER_AVATAR_URL).commit();
    }

    /** Drops what was loaded for the user before (the favourites lists). */
    private static void clearUserCaches() {
        // Clears the favourites list and refreshes the item-favourites list, so neither keeps the
        // previous user's entries.
        UserLikeListManager.getInstance().clear();
        UserItemLikeListManager.getInstance().refresh();
    }

    /** Drops what a login in progress keeps (the app token); the next login starts afresh. */
    public static synchronized void reset() {
        // login calls this on an expired token; any caller may also use it to force a fresh token.
        appToken = null;
        appPubKey = null;
    }

    /** A new login code from the QR-login service. */
    public static QRCodeResult getQrcodeLoginCode() throws LoginQRCodeSysException {
        QRCodeResult result;
        try {
            // fastjson's parse errors are RuntimeExceptions and are wrapped here; httpGet raises
            // its own failures.
            result = JSON.parseObject(httpGet(Config.qrcodeLoginGetCodeUrl), QRCodeResult.class);
        } catch (RuntimeException e) {
            throw new LoginQRCodeSysException("二维码结果无法解析", e);
        }
        // Both the link to show and the token to poll with are required.
        if (result == null || result.url == null || result.lgToken == null) {
            throw new LoginQRCodeSysException("没有取到二维码");
        }
        return result;
    }

    /** The state of a login code: waiting, expired (10004, 10005) or confirmed with a token (10006). */
    public static QRCodeCheckResult rollingCheckQRLogin(QRCodeResult qrcode) throws LoginQRCodeSysException {
        if (qrcode == null || qrcode.lgToken == null) {
            throw new LoginQRCodeSysException("没有二维码");
        }
        try {
            // Only "lgToken=" is appended, so the configured base address must already end where a
            // query parameter can follow. The token is URL-encoded.
            String url = Config.qrcodeLoginPollingCheckBaseUrl + "lgToken=" + URLEncoder.encode(qrcode.lgToken, "UTF-8");
            // The answer is returned without checking its code; the caller decides whether to keep
            // polling.
            return JSON.parseObject(httpGet(url), QRCodeCheckResult.class);
        } catch (IOException e) {
            throw new LoginQRCodeSysException("二维码状态查询失败", e);
        } catch (RuntimeException e) {
            throw new LoginQRCodeSysException("二维码状态无法解析", e);
        }
    }

    private static String httpGet(String address) throws LoginQRCodeSysException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 is an error that carries the status number.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new LoginQRCodeSysException("二维码服务错误 " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            // Reads the body in 4096-byte chunks until the end of the stream, then decodes all of
            // it as UTF-8.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new LoginQRCodeSysException("二维码服务不可用", e);
        } finally {
            // Disconnects in every case, including a non-200 answer and a read failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null and a zero-length string both count as empty; a string of spaces does not.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A login code: the link the QR code shows, and the token its state is polled with. */
    public static class QRCodeResult {
        /**
         * getQrcodeLoginCode returns the result only when both fields are non-null.
         */
        public String url;
        public String lgToken;
    }

    /** A poll's answer: its code, and the token to log in with once confirmed. */
    public static class QRCodeCheckResult {
        public String code;
        /**
         * The value loginByToken takes once the poll reports the code confirmed.
         */
        public String token;
        public String message;
    }
}
