/*
 * Wraps the single result object that holds the feed item and its purchase detail.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a feedDetail reply: {"result":{"feedItemDO":{...},"purchaseDetailDO":{...}}}.
 */
public class MtopIdataClientFeedDetailResponseDataIdataResult implements IMTOPDataObject {

    /**
     * Null when the reply carries no result, so callers check it before reading the item.
     */
    private MtopIdataClientFeedDetailResponseDataIdataResultResult result;

    public MtopIdataClientFeedDetailResponseDataIdataResultResult getResult() {
        return result;
    }

    public void setResult(MtopIdataClientFeedDetailResponseDataIdataResultResult result) {
        this.result = result;
    }
}
