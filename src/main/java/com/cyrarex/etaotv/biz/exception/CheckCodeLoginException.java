/*
 * Checked exception that carries a check-code id and an image URL along with the usual message and
 * cause. Both fields start as empty strings. No constructor takes them, so they can only be filled
 * through the setters after construction.
 */
package com.cyrarex.etaotv.biz.exception;

/**
 * 登录需要输入验证码的情况下，抛出此异常
 * 
 * 用户登录
 * 
 */
public class CheckCodeLoginException extends Exception {

	private static final long serialVersionUID = 7571963699831925138L;

	// 验证码内容
	private String checkCodeId = "";

	// 验证码 图片链接
	private String checkCodeUrl = "";

	public CheckCodeLoginException() {
		super();
	}

	public CheckCodeLoginException(String message, Throwable cause) {
		super(message, cause);
	}

	public CheckCodeLoginException(String message) {
		super(message);
	}

	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}

	public String getCheckCodeId() {
		return checkCodeId;
	}

	public void setCheckCodeId(String checkCodeId) {
		this.checkCodeId = checkCodeId;
	}

	public void setCheckCodeUrl(String checkCodeUrl) {
		this.checkCodeUrl = checkCodeUrl;
	}

}
