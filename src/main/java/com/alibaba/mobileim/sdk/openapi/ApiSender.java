package com.alibaba.mobileim.sdk.openapi;

/**
 * 向旺信 app 发送消息的接口, 实例由 {@link ApiSenderFactory} 创建.
 */
public interface ApiSender {

	/**
	 * 发送请求, 返回 0 成功, -1 签名校验失败, -2 参数错误, -3 发送失败.
	 */
	int sendReq(BaseReq req);

	/** 校验旺信 app 的签名. */
	boolean checkSignature();

	/** 旺信 app 的版本是否支持分享. */
	boolean isVersionSupported();
}
