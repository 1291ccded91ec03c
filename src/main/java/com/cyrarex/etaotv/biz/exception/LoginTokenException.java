/*
 * Checked exception signalling an invalid token, built either with no arguments or with a message
 * and a cause.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * Token 失效
 */
public class LoginTokenException extends Exception {

	private static final long serialVersionUID = 3249451717121372326L;

	public LoginTokenException() {
		super();
	}

	public LoginTokenException(String message, Throwable cause) {
		super(message, cause);
	}
}
