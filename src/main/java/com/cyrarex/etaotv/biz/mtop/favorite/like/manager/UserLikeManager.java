/*
 * Singleton that sends one like request for each call and reduces the outcome to a boolean.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.like.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.like.UserLikeInter;
import com.cyrarex.etaotv.biz.mtop.favorite.like.req.ComEtaoIdataFavoriteLikeRequest;
import com.cyrarex.etaotv.biz.mtop.favorite.like.resp.ComEtaoIdataFavoriteLikeResponseData;

public class UserLikeManager {

	private static final UserLikeManager manager = new UserLikeManager();
	private UserLikeManager(){}
	public static UserLikeManager getInstance(){
		return manager;
	}
	
	/**
	 * Returns true only when the call gives back data with a result above zero. An exception is
	 * logged and gives false, and null data gives false too. A null id or appid throws
	 * NullPointerException while unboxing, outside the try.
	 */
	public boolean doLike(Long id, Integer appid){
		ComEtaoIdataFavoriteLikeRequest request = new ComEtaoIdataFavoriteLikeRequest();
		request.setAppid(appid);
		request.setId(id);
		MTOPInvoker invoker = new UserLikeInter();
		ComEtaoIdataFavoriteLikeResponseData data = null;
		try {
			data = (ComEtaoIdataFavoriteLikeResponseData)invoker.invokeMTOPInter(request);
		} catch (Exception e) {
			Log.e("mtop","UserLikeInter",e);
			return false;
		}
		if(data!=null){
			if(data.getResult()>0)
				return true;
		}
		return false;
	}
}
