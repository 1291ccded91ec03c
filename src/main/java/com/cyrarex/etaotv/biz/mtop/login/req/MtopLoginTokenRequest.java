/*
 * Request object for the app token call, with a single key parameter and an overridable API name
 * and version.
 */
package com.cyrarex.etaotv.biz.mtop.login.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopLoginTokenRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.client.sys.getAppToken";
    /**
     * VERSION defaults to "*" rather than a numbered version; like API_NAME it can be replaced
     * through its setter.
     */
    private String VERSION = "*";
    private String key = null;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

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

}
