/*
 * Carries the parameters of the newfeedList remote call as a plain bean with one getter and setter
 * per field. Every field starts at a default of 0, false or null, so a caller sets only what it
 * needs. NewFeedListManager sets s, n, src, refresh and updateTime, and leaves tag, debug, want,
 * city and flag at their defaults.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientNewfeedListRequest implements IMTOPDataObject {
    /**
     * The call name and version are ordinary instance fields with setters, so a caller can change
     * them for a single request.
     */
    private String API_NAME = "mtop.idata.client.newfeedList";
    private String VERSION = "1.0";
    /**
     * Both flags start false, and the manager shown never sets them.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * The manager never sets flag, so it is sent as 0.
     */
    private long flag = 0;

    /**
     * 可选 返回内容的偏移量
     */
    private long s = 0;

    /**
     * 可选 最后更新数据行为本地  请求参数是上一次请求中结果中的updateTime字段
     */
    private long updateTime = 0;

    /**
     * 可选 猜喜后台控制tag，由前端的jsButtonHandler控制
     */
    private String tag = null;

    /**
     * 可选 返回内容最大条数
     */
    private long n = 0;

    /**
     * 可选 是否开启调试模式
     */
    private boolean debug = false;

    /**
     * 可选 客户端标识
     */
    private String src = null;

    /**
     * 可选 是否是刷新操作
     */
    private boolean refresh = false;

    /**
     * 可选 目前支持pic
     */
    private String want = null;

    /**
     * 可选 城市名称，传汉字，目前用于做天气查询
     */
    private String city = null;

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

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getS() {
        return s;
    }

    /**
     * It takes a long, and the manager passes its int offset, which is at most 1000.
     */
    public void setS(long s) {
        this.s = s;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * getUpdateCount always sets this, even to 0, while loadNextPage sets it only when it is
     * positive.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getN() {
        return n;
    }

    /**
     * The manager passes 24 for page loads and 0 for the count query.
     */
    public void setN(long n) {
        this.n = n;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getWant() {
        return want;
    }

    public void setWant(String want) {
        this.want = want;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
