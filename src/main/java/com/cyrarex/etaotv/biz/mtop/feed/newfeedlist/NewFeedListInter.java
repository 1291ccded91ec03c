/*
 * Invoker for the new-feed-list call, built like FeedDetailInter. getResponseClass gives
 * AbstractMTOPInvoker the response type, and analyseMTOPResponse casts the response data to a
 * fastjson JSONObject and converts it into the list result type. Data that is not a JSONObject
 * makes the cast throw ClassCastException.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponse;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResult;

import mtopsdk.mtop.domain.BaseOutDo;

public class NewFeedListInter extends AbstractMTOPInvoker {

    @Override
    protected MtopIdataClientNewfeedListResponseDataIdataResult analyseMTOPResponse(BaseOutDo outputDo) {
        JSONObject data =  (JSONObject)outputDo.getData();
        return JSONObject.toJavaObject(data, MtopIdataClientNewfeedListResponseDataIdataResult.class);
    }

    @Override
    protected Class<?> getResponseClass() {
        return MtopIdataClientNewfeedListResponse.class;
    }

}
