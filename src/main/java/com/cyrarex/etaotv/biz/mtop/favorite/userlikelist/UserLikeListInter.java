/*
 * Maps a reply from the user like API to ComEtaoIdataFavoriteGetUserLikeResponseData.
 * getResponseClass names the wrapper type for the call, and analyseMTOPResponse binds the
 * wrapper's data object to the data class field by field.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.ComEtaoIdataFavoriteGetUserLikeResponse;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.ComEtaoIdataFavoriteGetUserLikeResponseData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UserLikeListInter extends AbstractMTOPInvoker {

    @Override
    protected IMTOPDataObject analyseMTOPResponse(BaseOutDo outputDo) {
        // The data must be a fastjson JSONObject here; any other type throws ClassCastException.
        JSONObject result = (JSONObject)outputDo.getData();

        return JSONObject.toJavaObject(result,ComEtaoIdataFavoriteGetUserLikeResponseData.class);
    }

    @Override
    protected Class<?> getResponseClass() {
        return ComEtaoIdataFavoriteGetUserLikeResponse.class;
    }
}
