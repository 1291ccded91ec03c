/*
 * MTOP output object that holds its data as a fastjson JSONObject, returned by the overridden
 * getData.
 */
package com.cyrarex.etaotv.biz.mtop.abstracted;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class BaseJsonResponse extends BaseOutDo{

	private JSONObject data;

	@Override
	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
	
	
}
