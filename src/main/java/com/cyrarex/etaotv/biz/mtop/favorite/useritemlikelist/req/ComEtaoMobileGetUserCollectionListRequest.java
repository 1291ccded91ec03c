/*
 * Holds the settings and query values for one request to the user collection list API, as a data
 * object passed to the MTOP layer. The four upper-case fields are call settings, not query values,
 * and each has a getter and setter that act only on this instance. s, n and src start as 0, 0 and
 * null, so any of them left unset is sent with that value.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for com.cyrarex.mobile.getUserCollectionList. API name and version pick the remote API, so
 * changing either points the call at a different endpoint. Both flags default to true.
 */
public class ComEtaoMobileGetUserCollectionListRequest implements IMTOPDataObject {

    /**
     * Every instance starts from these defaults, so changing one request's settings leaves every
     * other request unchanged.
     */
    private String API_NAME = "com.cyrarex.mobile.getUserCollectionList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private long s = 0;
    private long n = 0;
    private String src = null;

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

    public long getS() {
        return s;
    }

    public void setS(long s) {
        this.s = s;
    }

    public long getN() {
        return n;
    }

    public void setN(long n) {
        this.n = n;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
