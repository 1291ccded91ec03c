/*
 * Bean of four strings that LoginManager reads to save a session.
 */
package com.cyrarex.etaotv.biz.mtop.login.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The session that com.taobao.mtop.login.loginByKey gives for a confirmed QR-code token.
 */
public class ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO implements IMTOPDataObject {
    /**
     * LoginManager saves the session only when sid and ecode are both non-empty.
     */
    private String sid;
    private String ecode;
    /**
     * May be null; the password login then puts the typed user name here.
     */
    private String nick;
    /**
     * Kept as a string and stored as given under USER_ID.
     */
    private String userId;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
