/*
 * Checked exception for an expired login QR code, with no-argument, message and message-plus-cause
 * constructors.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 登录二维码过期
 */
public class LoginQRCodeExpiredException extends Exception {
	private static final long serialVersionUID = 2825967410953461232L;

	public LoginQRCodeExpiredException() {
		super();
	}

	public LoginQRCodeExpiredException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginQRCodeExpiredException(String message) {
		super(message);
	}

}
