/*
 * Unchecked exception for mtop system errors, with a fixed default message or a caller-supplied
 * one.
 */
package com.cyrarex.etaotv.biz.mtop.ex;

public class MtopSystemErrorException extends RuntimeException {

	private static final long serialVersionUID = -6738301934274265539L;

	public MtopSystemErrorException() {
		super("mtop system error！");
	}

	public MtopSystemErrorException(String msg) {
		super(msg);
	}
}
