/*
 * Holds the settings and query values for one user like request, as a data object for the MTOP
 * layer. The upper-case fields default to version 1.0 with both flags on, and each setter changes
 * them for this instance only. UserLikeListManager builds a fresh instance for every call, so
 * nothing carries over from one request to the next.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for com.cyrarex.idata.favorite.getUserLike. API name and version pick the remote API.
 * Callers here send s as the start offset, n as the page size, and appid 0.
 */
public class ComEtaoIdataFavoriteGetUserLikeRequest implements IMTOPDataObject {

    private String API_NAME = "com.cyrarex.idata.favorite.getUserLike";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * s, n and appid all stay 0 unless their setters are called.
     */
    private long s = 0;
    private long n = 0;
     private long appid = 0;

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

    public long getAppid() {
        return appid;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }
}
