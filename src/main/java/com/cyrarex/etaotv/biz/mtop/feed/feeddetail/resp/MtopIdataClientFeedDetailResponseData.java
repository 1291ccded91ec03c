/*
 * Wraps a single feed-detail result object behind one getter and setter, standing for the data
 * part of a feed-detail response.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 类描述：返回的data
 */
public class MtopIdataClientFeedDetailResponseData implements
		IMTOPDataObject {

	private MtopIdataClientFeedDetailResponseDataIdataResult IdataResult;

    public MtopIdataClientFeedDetailResponseDataIdataResult getIdataResult() {
        return IdataResult;
    }

    public void setIdataResult(MtopIdataClientFeedDetailResponseDataIdataResult idataResult) {
        IdataResult = idataResult;
    }
}
