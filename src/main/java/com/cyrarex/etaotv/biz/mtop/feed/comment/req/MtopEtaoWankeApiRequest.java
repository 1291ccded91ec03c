/*
 * Holds the request values for the "mtop.etao.wanke.api" call as an IMTOPDataObject: API name,
 * version, the authorization and session flags, a source tag and a free-form params map, each with
 * a getter and setter.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment.req;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopEtaoWankeApiRequest implements IMTOPDataObject{

	/**
	 * 接口名称
	 * **/
	private String API_NAME = "mtop.etao.wanke.api";

	/**
	 * 接口版本
	 */
	private String VERSION = "1.0";

	/**
	 * 接口是否需要授权
	 */
	private boolean NEED_ECODE = false;

	/**
	 * 接口是否需要Session
	 */
	private boolean NEED_SESSION = true;

	/**
	 * Stays null unless a caller sets it.
	 */
	private String src = null;

	/**
	 * Raw Map with no key or value types, so entries are not type-checked; null until setParams is
	 * called.
	 */
	private Map params;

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

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}
}
