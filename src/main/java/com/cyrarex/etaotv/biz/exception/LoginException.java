/*
 * A checked exception for a failed login; it can carry a message, a message and a cause, or
 * neither.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 登录失败（用户名或密码错误等），message 是给用户看的提示
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = -2304791836553211470L;

	public LoginException() {
		super();
	}

	public LoginException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginException(String message) {
		super(message);
	}

}
