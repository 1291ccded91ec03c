/*
 * Fetches the current user's nick and logo through a synchronous MTOP call and copies them from
 * the JSON response into a UserInfo holder. Callers reach it through a lazily created shared
 * instance. The JSON is parsed only after the blocking call returns, so getUserInfo does not
 * return until the network round trip is done.
 */
package com.cyrarex.etaotv.biz.manager;

import com.cyrarex.etaotv.biz.exception.UserInfoException;
import com.cyrarex.etaotv.biz.mtop.user.req.ComTaobaoClientUserGetUserInfoRequest;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.EntranceEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {

	private static UserInfoManager singleton = null;

	public static UserInfoManager instance() {
		// The instance is created on the first call and reused by every later call.
		if (null == singleton) {
			singleton = new UserInfoManager();
		}

		return singleton;
	}
	
	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo() throws UserInfoException {
		ComTaobaoClientUserGetUserInfoRequest inputDO = new ComTaobaoClientUserGetUserInfoRequest();

		MtopRequest request = MtopConvert.inputDoToMtopRequest(inputDO);
		MtopNetworkProp networkProp = new MtopNetworkProp(); // 可以设置一些接口级别的开关
		MtopProxy proxy = new MtopProxy(request, networkProp, new Object());
		proxy.setEntrance(EntranceEnum.Api3);
		// This call blocks until the response arrives.
		MtopResponse response = proxy.syncApiCall();
		
		// The response bytes are decoded with the platform default charset.
		String jsonStr = new String(response.getData());
		
		UserInfo userInfo = new UserInfo();
		
		try {
			// Keys missing from the JSON leave their fields null, and userId is never set here. A
			// body that is not a JSON object raises UserInfoException with the raw text in the
			// message.
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("nick")) {
				userInfo.nick = json.getString("nick");
			}
			if (json.has("logo")) {
				userInfo.logo = json.getString("logo");
			}
		} catch (JSONException e) {
			throw new UserInfoException("json 解析失败 : " + jsonStr, e);
		}
		
		return userInfo;
		
	}

	/**
	 * A plain value holder in which any field may be null.
	 */
	public static class UserInfo {
		public String nick = null;
		public String logo = null;
		public String userId = null;
	}

}
