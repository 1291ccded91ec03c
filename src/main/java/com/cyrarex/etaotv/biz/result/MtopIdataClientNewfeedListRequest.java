/*
 * Request descriptor for the feed-list call: an API name, version "1.0" and two flags, followed by
 * query fields such as flag, s, updateTime, tag, n, debug, src, refresh, want and city. Every
 * field has a getter and setter and no value is checked, so callers set the fields they need and
 * the rest keep their defaults.
 */
package com.cyrarex.etaotv.biz.result;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientNewfeedListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.idata.client.newfeedList";
    private String VERSION = "1.0";
    /**
     * Unlike the user-info request, neither ecode nor session is required by default.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The long fields default to 0 and the string fields to null, so an unset string stays null
     * rather than becoming empty.
     */
    private long flag = 0L;
    private long s = 0L;
    private long updateTime = 0L;
    private String tag = null;
    private long n = 0L;
    private boolean debug = false;
    private String src = null;
    private boolean refresh = false;
    private String want = null;
    private String city = null;
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		// The unqualified assignment writes the field because the parameter name aPI_NAME differs
		// from API_NAME by case.
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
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
	public void setS(long s) {
		this.s = s;
	}
	public long getUpdateTime() {
		return updateTime;
	}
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
