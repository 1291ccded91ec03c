/*
 * Request parameters for the mtop.async.request.getRt call at version 1.0, which needs neither
 * ecode nor session; rtId is the only per-call value and starts as null.
 */
package mtopsdk.mtop.domain.mtopclass;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAsyncRequestGetRtRequest implements IMTOPDataObject {
	/**
	 * These are per-instance fields rather than constants, so each setter changes only this
	 * object's values.
	 */
	private String API_NAME = "mtop.async.request.getRt";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String rtId = null;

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

	public String getRtId() {
		return rtId;
	}

	public void setRtId(String rtId) {
		this.rtId = rtId;
	}
	
	
}
