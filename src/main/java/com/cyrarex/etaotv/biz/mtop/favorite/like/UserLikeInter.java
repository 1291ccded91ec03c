/*
 * Plugs the like call into AbstractMTOPInvoker. getResponseClass names the response type, and
 * analyseMTOPResponse casts the returned BaseOutDo data to a fastjson JSONObject and maps it onto
 * the like response-data bean.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.like;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.like.resp.ComEtaoIdataFavoriteLikeResponse;
import com.cyrarex.etaotv.biz.mtop.favorite.like.resp.ComEtaoIdataFavoriteLikeResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class UserLikeInter extends AbstractMTOPInvoker{

	@Override
	protected ComEtaoIdataFavoriteLikeResponseData analyseMTOPResponse(BaseOutDo outputDo) {
		 // Data of any other type throws ClassCastException before mapping.
		 JSONObject data = (JSONObject)outputDo.getData();
		 return JSONObject.toJavaObject(data, ComEtaoIdataFavoriteLikeResponseData.class);
	}

	@Override
	protected Class<?> getResponseClass() {
		return ComEtaoIdataFavoriteLikeResponse.class;
	}
	
}
