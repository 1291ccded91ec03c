/*
 * Checked exception for failures to get user information, such as response JSON that
 * UserInfoManager cannot parse.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 获取用户信息
 */
public class UserInfoException extends Exception {

	private static final long serialVersionUID = 744573084759596408L;

	public UserInfoException() {
		super();
	}

	public UserInfoException(String message, Throwable cause) {
		super(message, cause);
	}

}
