package com.cyrarex.etaotv.biz.mtop.login.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of com.taobao.client.sys.login: the session (sid, ecode) and the user, or, when the service
 * asks for a check code, the code's id and image link.
 */
public class ComTaobaoClientSysLoginResponseData implements IMTOPDataObject {
    private String sid;
    private String ecode;
    private String nick;
    private String userId;
    private String checkCodeId;
    private String checkCodeUrl;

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

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }
}
