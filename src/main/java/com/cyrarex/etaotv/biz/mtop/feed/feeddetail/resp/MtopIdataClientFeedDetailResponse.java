/*
 * Empty subclass of BaseJsonResponse that FeedDetailInter returns from getResponseClass as the
 * feed-detail response type.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class MtopIdataClientFeedDetailResponse extends BaseJsonResponse {

    public MtopIdataClientFeedDetailResponse() {
    }

}
