/*
 * Maps a comment API reply to MtopEtaoWankeApiResponseData. The data object holds a result entry
 * that is itself JSON text, so that text is parsed a second time before binding. If result is
 * missing or parses to null, an empty data object is returned in place of null.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.comment.resp.MtopEtaoWankeApiResponse;
import com.cyrarex.etaotv.biz.mtop.feed.comment.resp.MtopEtaoWankeApiResponseData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FeedCommentInter extends AbstractMTOPInvoker {
    @Override
    protected IMTOPDataObject analyseMTOPResponse(BaseOutDo outputDo) {
        JSONObject object = (JSONObject)outputDo.getData();
        String objectStr = object.getString("result");
        IMTOPDataObject result = null;
        // Returning an empty object lets callers use the returned value without first checking it
        // for null.
        if(objectStr == null){
            result = new MtopEtaoWankeApiResponseData();
        }else {
            JSONObject outputObj = JSONObject.parseObject(objectStr);
            if(outputObj == null){
                result = new MtopEtaoWankeApiResponseData();
            }else{
                result = JSONObject.toJavaObject(outputObj,MtopEtaoWankeApiResponseData.class);
            }
        }
        return result;
    }

    @Override
    protected Class<?> getResponseClass() {
        return MtopEtaoWankeApiResponse.class;
    }
}
