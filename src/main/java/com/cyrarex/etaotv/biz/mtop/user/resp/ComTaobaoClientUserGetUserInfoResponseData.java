/*
 * Payload of the user-info response, grouping an alipay sub-object, a trade sub-object and three
 * flat fields; it holds no logic, only getters and setters.
 */
package com.cyrarex.etaotv.biz.mtop.user.resp;

import android.taobao.common.i.IMTOPDataObject;

public class ComTaobaoClientUserGetUserInfoResponseData implements
		IMTOPDataObject {
	/**
	 * The two object fields start null, so callers should check getAlipay and getTrade before
	 * dereferencing them.
	 */
	private ComTaobaoClientUserGetUserInfoResponseDataAlipay alipay;
	/**
	 * The flat fields default to false, 0 and null when their setters are never called.
	 */
	private boolean alipayEnable = false;
	private long alipayId = 0l;
	private String logo = null;
	private ComTaobaoClientUserGetUserInfoResponseDataTrade trade;

	public ComTaobaoClientUserGetUserInfoResponseDataAlipay getAlipay() {
		return this.alipay;
	}

	public void setAlipay(
			ComTaobaoClientUserGetUserInfoResponseDataAlipay alipay) {
		this.alipay = alipay;
	}

	public boolean isAlipayEnable() {
		return this.alipayEnable;
	}

	public void setAlipayEnable(boolean alipayEnable) {
		this.alipayEnable = alipayEnable;
	}

	public long getAlipayId() {
		return this.alipayId;
	}

	public void setAlipayId(long alipayId) {
		this.alipayId = alipayId;
	}

	public String getLogo() {
		return this.logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public ComTaobaoClientUserGetUserInfoResponseDataTrade getTrade() {
		return this.trade;
	}

	public void setTrade(
			ComTaobaoClientUserGetUserInfoResponseDataTrade trade) {
		this.trade = trade;
	}
}
