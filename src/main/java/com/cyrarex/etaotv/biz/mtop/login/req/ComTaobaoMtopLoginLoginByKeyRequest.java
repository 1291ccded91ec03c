/*
 * Carries the parameters for the key-based login call named in API_NAME: fixed name and version
 * defaults, four boolean flags that all start false, and a type and key pair set through setters.
 * The object only stores values; it neither validates nor derives anything.
 */
package com.cyrarex.etaotv.biz.mtop.login.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.loginByKey";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private boolean needCookie = false;
    private boolean needSSOToken = false;
    /**
     * type is a long that starts at 0 and key starts null; both pass through unchanged, so any
     * meaning of particular type values is decided outside this class.
     */
    private long type = 0;
    private String key = null;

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

    public boolean isNeedSSOToken() {
        return needSSOToken;
    }

    public void setNeedSSOToken(boolean needSSOToken) {
        this.needSSOToken = needSSOToken;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
