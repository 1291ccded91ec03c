/*
 * Feed-detail result that pairs a FeedItemDO with a PurchaseDetailDO. FeedDetailManager caches one
 * per feed id, and updateCollect changes the liked flag through getFeedItemDO.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 类描述：返回的result
 */
public class MtopIdataClientFeedDetailResponseDataIdataResultResult implements
		IMTOPDataObject {
    private FeedItemDO feedItemDO;
	private PurchaseDetailDO purchaseDetailDO;

    public FeedItemDO getFeedItemDO() {
        return feedItemDO;
    }

    public void setFeedItemDO(FeedItemDO feedItemDO) {
        this.feedItemDO = feedItemDO;
    }

    public PurchaseDetailDO getPurchaseDetailDO() {
        return purchaseDetailDO;
    }

    public void setPurchaseDetailDO(PurchaseDetailDO purchaseDetailDO) {
        this.purchaseDetailDO = purchaseDetailDO;
    }
}
