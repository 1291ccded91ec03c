/*
 * Describes the user-info call as a plain data object whose API name, version and two flags are
 * read through getters; each value starts at a fixed default and can be overwritten by its setter.
 */
package com.cyrarex.etaotv.biz.mtop.user.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientUserGetUserInfoRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.client.user.getUserInfo";
	private String VERSION = "*";
	/**
	 * Both flags start as true, unlike the feed-list request, where they start false.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String api_name) {
		this.API_NAME = api_name;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String version) {
		this.VERSION = version;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean need_ecode) {
		this.NEED_ECODE = need_ecode;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean need_session) {
		this.NEED_SESSION = need_session;
	}
}
