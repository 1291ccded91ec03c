/*
 * Request object for the "mtop.idata.client.feedDetail" call. Besides the API name, version, and
 * authorization and session flags, it carries a content id, a partner id, a debug flag and a
 * source tag, each with a getter and setter. FeedDetailManager sets only dataId and src, so on
 * that path wpartnerId stays null and debug stays false.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientFeedDetailRequest implements IMTOPDataObject {

	/**
	 * 接口名称
	 * **/
	private String API_NAME = "mtop.idata.client.feedDetail";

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

    //内容id
    private long dataId = 0;
    //特定人群标识
    private String wpartnerId = null;
    //debug标识
    private boolean debug = false;

	/**
	 * Null by default; FeedDetailManager sets it to "tv" before sending.
	 */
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

    /**
     * @return 内容id
     */
    public long getDataId() {
        // dataId is a primitive long, so an unset id reads as 0 rather than null;
        // FeedDetailManager only ever passes ids above 0.
        return dataId;
    }

    /**
     * @param dataId 内容id
     */
    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * @return 特定人群标识
     */
    public String getWpartnerId() {
        return wpartnerId;
    }

    /**
     * @param wpartnerId 特定人群标识
     */
    public void setWpartnerId(String wpartnerId) {
        this.wpartnerId = wpartnerId;
    }

    /**
     * @return debug标识
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @param debug debug标识
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

}
