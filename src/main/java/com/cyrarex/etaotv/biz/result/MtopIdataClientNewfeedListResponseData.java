/*
 * Feed-list payload holding one nested result object, whose type is imported from another package;
 * it is a plain bean with a single getter and setter.
 */
package com.cyrarex.etaotv.biz.result;

import android.taobao.common.i.IMTOPDataObject;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResult;

public class MtopIdataClientNewfeedListResponseData implements IMTOPDataObject {
	private MtopIdataClientNewfeedListResponseDataIdataResult IdataResult;

	public MtopIdataClientNewfeedListResponseDataIdataResult getIdataResult() {
		return IdataResult;
	}

	public void setIdataResult(
			MtopIdataClientNewfeedListResponseDataIdataResult idataResult) {
		IdataResult = idataResult;
	}

}
