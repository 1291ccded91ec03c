/*
 * Unchecked exception for mtop network errors, with a fixed default message or a caller-supplied
 * one.
 */
package com.cyrarex.etaotv.biz.mtop.ex;

public class MtopNetworkErrorException extends RuntimeException {

	private static final long serialVersionUID = 3603914541950306951L;

	public MtopNetworkErrorException() {
		super("mtop network error！");
	}

	public MtopNetworkErrorException(String msg) {
		super(msg);
	}
}
