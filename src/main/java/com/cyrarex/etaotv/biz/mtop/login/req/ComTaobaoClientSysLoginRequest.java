/*
 * Holds the parameters of one login call as a plain data object: API_NAME and VERSION start with
 * fixed values that name the remote call, and every other field starts null or false until a
 * caller fills it through its setter. Nothing here checks or combines the values; each getter
 * returns exactly what was last set.
 */
package com.cyrarex.etaotv.biz.mtop.login.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysLoginRequest implements IMTOPDataObject {
    /**
     * API_NAME and VERSION are ordinary instance fields with setters, so one object can be pointed
     * at another call name or version; no value is validated.
     */
    private String API_NAME = "com.taobao.client.sys.login";
    private String VERSION = "v3";
    /**
     * Both request flags default to false and are carried as data beside the login fields rather
     * than acting on anything in this class.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private boolean needCookie = false;
    /**
     * Stays null until setUsername is called; the getter hands back null in that case.
     */
    private String username = null;
    private boolean needSSOToken = false;
    /**
     * checkCode and checkCodeId are independent fields; setting one does not set or clear the
     * other.
     */
    private String checkCode = null;
    private String token = null;

    private String topToken = null;
    private String checkCodeId = null;
    private String umid = null;
    /**
     * Stays null until setPassword is called and is returned by getPassword as it was set.
     */
    private String password = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isNeedSSOToken() {
        return needSSOToken;
    }

    public void setNeedSSOToken(boolean needSSOToken) {
        this.needSSOToken = needSSOToken;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTopToken() {
        return topToken;
    }

    public void setTopToken(String topToken) {
        this.topToken = topToken;
    }

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
