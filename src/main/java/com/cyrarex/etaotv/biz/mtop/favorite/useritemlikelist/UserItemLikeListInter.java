/*
 * Plugs the collection-list call into AbstractMTOPInvoker. getResponseClass names the response
 * class, and analyseMTOPResponse casts the returned BaseOutDo data to a fastjson JSONObject and
 * maps it onto the list response-data bean.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist;

import com.alibaba.fastjson.JSONObject;
import com.cyrarex.etaotv.biz.mtop.abstracted.AbstractMTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp.ComEtaoMobileGetUserCollectionListResponse;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp.ComEtaoMobileGetUserCollectionListResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class UserItemLikeListInter extends AbstractMTOPInvoker{

	@Override
	protected ComEtaoMobileGetUserCollectionListResponseData analyseMTOPResponse(BaseOutDo outputDo) {
		 // Data of any other type throws ClassCastException before any mapping happens.
		 JSONObject data = (JSONObject)outputDo.getData();
		 return JSONObject.toJavaObject(data, ComEtaoMobileGetUserCollectionListResponseData.class);
	}

	@Override
	protected Class<?> getResponseClass() {
		return ComEtaoMobileGetUserCollectionListResponse.class;
	}
	
}
