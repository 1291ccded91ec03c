/*
 * Singleton that sends one dislike request for each call and reduces the outcome to a boolean.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.dislike.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.UserDisLikeInter;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.req.ComEtaoIdataFavoriteDislikeRequest;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.resp.ComEtaoIdataFavoriteDislikeResponseData;

public class UserDisLikeManager {

	private static final UserDisLikeManager manager = new UserDisLikeManager();
	private UserDisLikeManager(){}
	public static UserDisLikeManager getInstance(){
		return manager;
	}
	
	/**
	 * Returns true only when the call gives back data with a result above zero. Any exception is
	 * logged and gives false, and null data also gives false. A null id or appid throws
	 * NullPointerException while unboxing, before the try is reached.
	 */
	public boolean doDisLike(Long id,Integer appid){
		ComEtaoIdataFavoriteDislikeRequest request = new ComEtaoIdataFavoriteDislikeRequest();
		request.setAppid(appid);
		request.setId(id);
		MTOPInvoker invoker = new UserDisLikeInter();
		ComEtaoIdataFavoriteDislikeResponseData data = null;
		try {
			data = (ComEtaoIdataFavoriteDislikeResponseData)invoker.invokeMTOPInter(request);
		} catch (Exception e) {
			Log.e("mtop", "UserDisLikeInter", e);
			 return false;
		}
		if(data!=null){
			if(data.getResult() >0 )
				return true;
		}
		return false;
	}
}
