/*
 * Checked exception for login system errors, built either empty or with a message and a cause.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 登录系统错误
 */
public class LoginSysException extends Exception {
	private static final long serialVersionUID = 7571963699831925138L;

	public LoginSysException() {
		super();
	}

	public LoginSysException(String message, Throwable cause) {
		super(message, cause);
	}

}
