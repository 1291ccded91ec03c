/*
 * Supplies the update-list specifics to AbstractMTOPInvoker: the response class to use and how to
 * turn its data into the typed result.
 */
package com.cyrarex.etaotv.biz.mtop.update;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.update.resp.MtopAtlasGetBaseUpdateListResponse;
import com.cyrarex.etaotv.biz.mtop.update.resp.MtopAtlasGetBaseUpdateListResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetBaseUpdateListInter extends AbstractMTOPInvoker {
    @Override
    protected MtopAtlasGetBaseUpdateListResponseData analyseMTOPResponse(final BaseOutDo outputDo) {
        // The cast assumes getData holds a fastjson JSONObject; any other type throws
        // ClassCastException, and toJavaObject then maps its keys onto
        // MtopAtlasGetBaseUpdateListResponseData.
        final JSONObject data = (JSONObject) outputDo.getData();
        return JSONObject.toJavaObject(data, MtopAtlasGetBaseUpdateListResponseData.class);
    }

    @Override
    protected Class<?> getResponseClass() {
        return MtopAtlasGetBaseUpdateListResponse.class;
    }

}
