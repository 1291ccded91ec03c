/*
 * Checked exception for a failure to generate the login QR code, with no-argument, message and
 * message-plus-cause constructors.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 登录二维码生成失败
 */
public class LoginQRCodeSysException extends Exception {

	private static final long serialVersionUID = 5390214681145366194L;

	public LoginQRCodeSysException() {
		super();
	}

	public LoginQRCodeSysException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginQRCodeSysException(String message) {
		super(message);
	}

}
