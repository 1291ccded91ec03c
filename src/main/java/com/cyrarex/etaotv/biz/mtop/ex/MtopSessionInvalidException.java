/*
 * Unchecked exception for an invalid mtop session, built with a fixed default message or a
 * caller-supplied one.
 */
package com.cyrarex.etaotv.biz.mtop.ex;

public class MtopSessionInvalidException extends RuntimeException {

	private static final long serialVersionUID = 322829993825658731L;

	public MtopSessionInvalidException() {
		super("mtop session invalid error！");
	}

	public MtopSessionInvalidException(String msg) {
		super(msg);
	}
}
