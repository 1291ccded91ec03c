/*
 * Unchecked exception whose no-argument form carries a fixed message about a failed mtop class
 * injection.
 */
package com.cyrarex.etaotv.biz.mtop.ex;

public class MtopClassCaseException extends RuntimeException {

	private static final long serialVersionUID = -4657091484304122209L;

	public MtopClassCaseException() {
		super("mtop class inject error！");
	}

	public MtopClassCaseException(String msg) {
		super(msg);
	}
}
