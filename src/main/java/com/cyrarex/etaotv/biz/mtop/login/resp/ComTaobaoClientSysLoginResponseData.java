/*
 * Extends the loginByKey session bean, so one password-login reply carries either a session or a
 * check-code request.
 */
package com.cyrarex.etaotv.biz.mtop.login.resp;

/**
 * Data of com.taobao.client.sys.login: the session (sid, ecode) and the user, as loginByKey gives
 * them, or, when the service asks for a check code, the code's id and image link.
 */
public class ComTaobaoClientSysLoginResponseData extends ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO {
    private String checkCodeId;
    /**
     * On a failed reply, LoginManager.login treats a non-null value here as the signal to ask for
     * a check code.
     */
    private String checkCodeUrl;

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
