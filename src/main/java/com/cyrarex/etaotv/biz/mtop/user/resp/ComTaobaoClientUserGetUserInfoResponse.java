/*
 * Response envelope for the user-info call; it extends BaseOutDo and narrows getData to return the
 * typed payload, which stays null until setData is called.
 */
package com.cyrarex.etaotv.biz.mtop.user.resp;

import android.taobao.apirequest.BaseOutDo;

public class ComTaobaoClientUserGetUserInfoResponse extends BaseOutDo {
	private ComTaobaoClientUserGetUserInfoResponseData data;

	@Override
	public ComTaobaoClientUserGetUserInfoResponseData getData() {
		return data;
	}

	public void setData(ComTaobaoClientUserGetUserInfoResponseData data) {
		this.data = data;
	}
}
