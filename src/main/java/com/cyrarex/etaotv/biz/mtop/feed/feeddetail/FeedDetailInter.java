/*
 * Invoker for the feed-detail call, overriding two AbstractMTOPInvoker methods: one names the
 * response type, the other turns the response data into the result that FeedDetailManager casts
 * and caches.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.MtopIdataClientFeedDetailResponse;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.MtopIdataClientFeedDetailResponseDataIdataResult;

import mtopsdk.mtop.domain.BaseOutDo;

public class FeedDetailInter extends AbstractMTOPInvoker {

    @Override
    protected MtopIdataClientFeedDetailResponseDataIdataResult analyseMTOPResponse(BaseOutDo outputDo) {
        // The cast throws ClassCastException when the data is not a fastjson JSONObject, and
        // FeedDetailManager catches it.
        JSONObject data =  (JSONObject)outputDo.getData();
        return JSONObject.toJavaObject(data, MtopIdataClientFeedDetailResponseDataIdataResult.class);
    }

    @Override
    protected Class<?> getResponseClass() {
        return MtopIdataClientFeedDetailResponse.class;
    }
}
