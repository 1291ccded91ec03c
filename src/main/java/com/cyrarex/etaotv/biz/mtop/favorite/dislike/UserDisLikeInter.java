/*
 * Plugs the dislike call into AbstractMTOPInvoker. getResponseClass names the response type, and
 * analyseMTOPResponse casts the data of the returned BaseOutDo to a fastjson JSONObject and maps
 * it onto the dislike response-data bean.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.dislike;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.resp.ComEtaoIdataFavoriteDislikeResponse;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.resp.ComEtaoIdataFavoriteDislikeResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class UserDisLikeInter  extends AbstractMTOPInvoker{

	@Override
	protected ComEtaoIdataFavoriteDislikeResponseData analyseMTOPResponse(BaseOutDo outputDo) {
		 // Data of any other type throws ClassCastException before mapping.
		 JSONObject data = (JSONObject)outputDo.getData();
		 return JSONObject.toJavaObject(data, ComEtaoIdataFavoriteDislikeResponseData.class);
	}

	@Override
	protected Class<?> getResponseClass() {
		return ComEtaoIdataFavoriteDislikeResponse.class;
	}
	
}
