/*
 * Request object for the login check call, carrying a user nick and session id alongside the
 * overridable API name and version.
 */
package com.cyrarex.etaotv.biz.mtop.login.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopLoginCheckRequest implements IMTOPDataObject {

	private String API_NAME = "com.taobao.client.sys.checklogin";
	private String VERSION = "1.0";
	
	/**
	 * 用户昵称
	 * */
	private String usernick=null;
	
	/**
	 * 对应的session id
	 * */
	private String sid=null;
	
	/**
	 * The no-argument constructor leaves usernick and sid null, so a caller fills them through the
	 * setters.
	 */
	public MtopLoginCheckRequest()
	{
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public String getUsernick() {
		return usernick;
	}

	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
