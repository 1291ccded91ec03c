/*
 * Parameter bean for the like call. It holds the API name, the version, the ECODE and session
 * flags, and the item id and appid, each with a getter and a setter.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.like.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

//用作MTOP参数
public class ComEtaoIdataFavoriteLikeRequest implements IMTOPDataObject{
	
	 /**
	  * The API name and version start at fixed values, but the setters can replace them for a
	  * single request.
	  */
	 private String API_NAME = "com.cyrarex.idata.favorite.like";
	 private String VERSION = "1.0";
	 private boolean NEED_ECODE = true;
	 private boolean NEED_SESSION = true;
	 /**
	  * id and appid stay 0 until set. The manager sets both from its own arguments.
	  */
	 private long id = 0;
	 private long appid = 0;
	 
	 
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
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAppid() {
		return appid;
	}
	public void setAppid(long appid) {
		this.appid = appid;
	}
}
