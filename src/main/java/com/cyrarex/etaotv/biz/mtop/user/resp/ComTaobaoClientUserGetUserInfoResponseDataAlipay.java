package com.cyrarex.etaotv.biz.mtop.user.resp;

import android.taobao.common.i.IMTOPDataObject;

/**
 * Alipay section of the user-info payload, holding an account, an amount, two boolean flags and a
 * session id as plain fields with getters and setters.
 */
public class ComTaobaoClientUserGetUserInfoResponseDataAlipay implements IMTOPDataObject{
    private String alipayAccount= null;
    private double amount=0.0;
    private boolean bindMobile=false;
    private boolean katong=false;
    /**
     * The field and its accessors are spelled seesionId, so that spelling is the bean property
     * name; renaming one without the others breaks the pairing.
     */
    private String seesionId= null;
	
	public String getAlipayAccount() {
		return alipayAccount;
	}
	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public boolean isBindMobile() {
		return bindMobile;
	}
	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}
	public boolean isKatong() {
		return katong;
	}
	public void setKatong(boolean katong) {
		this.katong = katong;
	}
	public String getSeesionId() {
		return seesionId;
	}
	public void setSeesionId(String seesionId) {
		this.seesionId = seesionId;
	}
}
