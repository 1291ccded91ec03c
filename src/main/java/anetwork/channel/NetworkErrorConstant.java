/*
 * Defines the result codes used by the network channel, with negative values for failures and 200
 * for success, and keeps a static code-to-text table that is filled once when the class loads.
 */
package anetwork.channel;

import android.util.SparseArray;

public class NetworkErrorConstant {

	/**
	 * 网络错误
	 */
	public static final int API_NETWORK_ERROR = -1;

	/**
	 * 请求出错
	 */
	public static final int API_READ_RESPONSE_ERROR = -4;
	
	/**
	 * 请求被取消
	 */
	public static final int API_CONN_CANCEL = -5;
	
	/**
	 * URL错误
	 */
	public static final int API_URL_ERROR = -6;
	
	/**
	 * 请求出错
	 */
	public static final int API_SPDY_RETRY_ERROR = -7;
	
	/**
	 * 请求出错
	 */
	public static final int API_SPDY_PROTOCOL_ERROR = -8;
	
	/**
	 * SPDY请求出错
	 */
	public static final int API_SPDY_STREAM_CLOASE_ERROR = -9;
	
	/**
	 * SPDY请求超时
	 */
	public static final int API_SPDY_TIMEOUT_ERROR = -10;
	
	/**
	 * SPDY请求SESSION创建的错误
	 */
	public static final int API_SPDY_SERRION_FAILED = -11;
	
	
	
	/**
	 * The only non-negative code here; the table maps it to a success message.
	 */
	public static final int HTTP_SC_OK = 200;
	
	
	static SparseArray<String> errDesc = new SparseArray<String>();
	static{
		errDesc.put(API_NETWORK_ERROR, "网络错误");
		errDesc.put(API_READ_RESPONSE_ERROR, "请求读取内容失败");
		errDesc.put(API_CONN_CANCEL, "请求被取消");
		errDesc.put(API_URL_ERROR, "URL错误");
		errDesc.put(API_SPDY_RETRY_ERROR, "尝试多次失败,降级");
		errDesc.put(API_SPDY_PROTOCOL_ERROR, "SPDY请求失败,降级");
		errDesc.put(HTTP_SC_OK, "调用成功");
		errDesc.put(API_SPDY_STREAM_CLOASE_ERROR, "SPDY请求失败");
		errDesc.put(API_SPDY_TIMEOUT_ERROR, "SPDY 请求超时");
		errDesc.put(API_SPDY_SERRION_FAILED, "SPDY SESSION请求失败");
	}
	
	/**
	 * Looks the code up in the static table; SparseArray.get yields null for a code with no entry,
	 * for example 404.
	 */
	public static String getErrMsg(int key){
		return errDesc.get(key);
	}
}
