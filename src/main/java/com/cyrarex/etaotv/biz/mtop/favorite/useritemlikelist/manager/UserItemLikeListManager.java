package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.UserItemLikeListInter;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.req.ComEtaoMobileGetUserCollectionListRequest;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp.ComEtaoMobileGetUserCollectionListResponseData;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp.UserItemLikeDO;

import java.util.ArrayList;
import java.util.List;

public class UserItemLikeListManager {

	private final static UserItemLikeListManager manager = new UserItemLikeListManager();
	/**
	 * Items are only ever appended, in page order, until refresh clears them.
	 */
	private final List<UserItemLikeDO> cacheList = new ArrayList<UserItemLikeDO>();
	private static final int PAGE_SIZE = 24;
	private static final int MAX_S = 1000;
	private int offset = 0;
	private static final String SRC = "android";
	
	private volatile boolean isLoading = false;  //网络请求标志
	
	private UserItemLikeListManager(){}
	public static UserItemLikeListManager getInstance(){
		return manager;
	}
	
	/**
	 * Only an empty cache triggers a load, and it runs on the calling thread. Later pages need
	 * explicit loadNextPage calls.
	 */
	public UserItemLikeDO getFavorite(int index){
		
		if(cacheList == null || cacheList.size() <=0 )
			loadNextPage();
		
		return index<cacheList.size()? cacheList.get(index) :null ;
	}
	public int getCount(){
		return cacheList!=null? cacheList.size(): 0;
	}
	
	/**
	 * True means the request finished without an exception, even if data was null and nothing was
	 * added.
	 */
	public boolean loadNextPage(){
		// A call made while another is running returns false at once instead of loading the same
		// offset twice, and so does a call once the offset has reached MAX_S.
		synchronized(this){
			if(isLoading || offset >= MAX_S)
				return false;
			isLoading = true;
		}
		try {
			//构建request
			ComEtaoMobileGetUserCollectionListRequest request = new ComEtaoMobileGetUserCollectionListRequest();
			request.setS(offset);
			request.setN(PAGE_SIZE);
			request.setSrc(SRC);
			MTOPInvoker invoker = new UserItemLikeListInter();
			ComEtaoMobileGetUserCollectionListResponseData data = (ComEtaoMobileGetUserCollectionListResponseData)invoker.invokeMTOPInter(request);
			if(data!=null){
				// A null item list throws inside the try, so the method returns false and offset
				// is not advanced.
				cacheList.addAll(data.getCollectionItemList());
				// The offset is capped at MAX_S. For example, 984 + 24 = 1008 becomes 1000, and
				// later calls request nothing more.
				offset = offset+PAGE_SIZE<MAX_S?offset+PAGE_SIZE:MAX_S;
			}
		} catch (Exception e) {
			Log.e("error",String.valueOf(e.getMessage()));
			return false;
		}finally{
			isLoading = false;
		}
		return true;
	}
	
	/**
	 * Clears the cache and sets the offset back to 0, so the next getFavorite loads the first page
	 * again.
	 */
	public void refresh(){
		cacheList.clear();
		offset = 0;
	}
}
