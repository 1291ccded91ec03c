package com.cyrarex.etaotv.biz.mtop.user.resp;

import android.taobao.common.i.IMTOPDataObject;

/**
 * Trade section of the user-info payload: seven long counters, each starting at 0 and exposed
 * through a getter and setter pair, with no checks on sign or on how the counts relate to one
 * another.
 */
public class ComTaobaoClientUserGetUserInfoResponseDataTrade implements IMTOPDataObject{
	private long all=0l;
	private long hasPaid=0l;
	/**
	 * The spelling refuandBiz runs through the field and both accessors, so it is the bean
	 * property name and must change everywhere at once.
	 */
	private long refuandBiz=0l;
	private long successBiz=0l;
	private long toComment=0l;
	private long toConfirmBiz=0l;
	private long toPayBiz=0l;
	
	public long getAll() {
		return all;
	}
	public void setAll(long all) {
		this.all = all;
	}
	public long getHasPaid() {
		return hasPaid;
	}
	public void setHasPaid(long hasPaid) {
		this.hasPaid = hasPaid;
	}
	public long getRefuandBiz() {
		return refuandBiz;
	}
	public void setRefuandBiz(long refuandBiz) {
		this.refuandBiz = refuandBiz;
	}
	public long getSuccessBiz() {
		return successBiz;
	}
	public void setSuccessBiz(long successBiz) {
		this.successBiz = successBiz;
	}
	public long getToComment() {
		return toComment;
	}
	public void setToComment(long toComment) {
		this.toComment = toComment;
	}
	public long getToConfirmBiz() {
		return toConfirmBiz;
	}
	public void setToConfirmBiz(long toConfirmBiz) {
		this.toConfirmBiz = toConfirmBiz;
	}
	public long getToPayBiz() {
		return toPayBiz;
	}
	public void setToPayBiz(long toPayBiz) {
		this.toPayBiz = toPayBiz;
	}
}
