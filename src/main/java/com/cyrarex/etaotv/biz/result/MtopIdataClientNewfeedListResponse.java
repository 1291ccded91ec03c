/*
 * Response envelope for the feed-list call, extending BaseOutDo with getData narrowed to the typed
 * feed payload, which is null until setData runs.
 */
package com.cyrarex.etaotv.biz.result;

import android.taobao.apirequest.BaseOutDo;

public class MtopIdataClientNewfeedListResponse extends BaseOutDo {
	private MtopIdataClientNewfeedListResponseData data;

	@Override
	public MtopIdataClientNewfeedListResponseData getData() {
		return data;
	}

	public void setData(MtopIdataClientNewfeedListResponseData data) {
		this.data = data;
	}
}
