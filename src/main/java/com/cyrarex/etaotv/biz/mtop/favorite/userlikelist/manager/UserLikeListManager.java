/*
 * Keeps one process-wide cache of the user's liked items, filled a page at a time from the user
 * like API. loadNextPage appends each page to cacheList and moves offset forward, and getFavorite
 * and hasLike load a page first when the cache is empty. The server total lives apart in count:
 * getTotalCount fills it with a one-item request, and removeFavorite lowers it with the list.
 * refresh, also reached through clear, resets list, offset and count.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.UserLikeListInter;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.req.ComEtaoIdataFavoriteGetUserLikeRequest;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.AUserLike;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.ComEtaoIdataFavoriteGetUserLikeResponseData;

import java.util.ArrayList;
import java.util.List;

public class UserLikeListManager {
    private static final UserLikeListManager manager = new UserLikeListManager();

    private static final int MAX_S = 1000;

    private UserLikeListManager(){

    }

    private final List<AUserLike> cacheList = new ArrayList<AUserLike>();

    /**
     * Sent as s on the next page request. It grows by PAGE_SIZE and is capped at MAX_S, where paging
     * ends.
     */
    private int offset = 0;

    private static final int PAGE_SIZE = 16;

    /**
     * Checked and set under the lock in loadNextPage, so a second caller gets false at once
     * instead of waiting for the first load.
     */
    private volatile boolean isLoading = false;

    public int getCahceListSize(){
        return cacheList.size();
    }

    public static UserLikeListManager getInstance(){
        return manager;
    }

    /**
     * Holds -1 until a total has been read; needLoadData and getTotalCount both test for that
     * value.
     */
    private int count = -1;

    /**
     * idx counts from 0 in cache order; an index at or past the cached size returns null and does
     * not load a further page.
     */
    public AUserLike getFavorite(int idx){
        if(cacheList == null || cacheList.size() <= 0){
            loadNextPage();
        }
        AUserLike obj = null;
        if(idx < cacheList.size()){
            obj = cacheList.get(idx);
        }
        return obj;
    }

    public void removeFavorite(int idx){
        if(cacheList != null && cacheList.size() > 0){
            if(idx < cacheList.size()){
                cacheList.remove(idx);
            }
            // count stops at 0 and a -1 stays -1, so an unknown total is never turned into a known
            // one.
            if(count > 0){
                count --;
            }
        }
    }

    public void clear(){
        refresh();
    }

    public int getTotalCountFromCache(){
        return this.count;
    }

    public int getTotalCount(){
        int outTotalCount = 0;
        if(this.count != -1){
            outTotalCount = this.count;
        }else{
            ComEtaoIdataFavoriteGetUserLikeRequest request = new ComEtaoIdataFavoriteGetUserLikeRequest();
            // A one-item request from the start is enough, because only getTotalCount of the reply
            // is read.
            request.setS(0);
            request.setN(1);
            request.setAppid(0);
            MTOPInvoker invoker = new UserLikeListInter();
            try{
                ComEtaoIdataFavoriteGetUserLikeResponseData result = (ComEtaoIdataFavoriteGetUserLikeResponseData)invoker.invokeMTOPInter(request);
                if(result != null){
                    this.count = result.getTotalCount();
                    outTotalCount = this.count;
                }
            }catch(Exception e){
                Log.e("mtop", "UserLikeListInter", e);
            }
        }
        return outTotalCount;
    }

    public int getCount(){
        int outCount = 0;
        if(cacheList != null && cacheList.size() > 0){
            outCount = cacheList.size();
        }
        return outCount;
    }

    public boolean needLoadData(){
        return count < 0;
    }

    public boolean loadNextPage(){
        synchronized(this){
            // Once offset reaches MAX_S, every later call returns false until refresh sets offset
            // back to 0.
            if(isLoading || offset >= MAX_S){
                return false;
            }else{
                isLoading = true;
            }
        }
        try{
            ComEtaoIdataFavoriteGetUserLikeRequest request = new ComEtaoIdataFavoriteGetUserLikeRequest();
            request.setS(offset);
            request.setN(PAGE_SIZE);
            request.setAppid(0);
            MTOPInvoker invoker = new UserLikeListInter();
            ComEtaoIdataFavoriteGetUserLikeResponseData result = (ComEtaoIdataFavoriteGetUserLikeResponseData)invoker.invokeMTOPInter(request);
            if(result != null){
                
                // Pages are appended in request order, so the index of an entry already cached
                // stays the same across loads.
                cacheList.addAll(result.getResult());
                // Example: at offset 992, 992+16=1008 is not below 1000, so offset becomes 1000
                // and no later call requests more.
                offset = offset + PAGE_SIZE < MAX_S ? offset + PAGE_SIZE : MAX_S;
            }
            
        }catch(Exception e){
            Log.e("error", e.getMessage());
        }finally{
            // Cleared in finally so that an exception cannot leave isLoading set, which would make
            // every later call return false.
            isLoading = false;
        }
        return true;
    }

    public void refresh(){
        cacheList.clear();
        offset = 0;
        count = -1;
    }

    /**
     * A null or non-positive id is reported as not liked without any load. Only pages already
     * cached are searched, so an item on a later page reports false.
     */
    public boolean hasLike(Long id){
        boolean hasLike = false;
        if(id == null || id <= 0){
            return false;
        }
        if(cacheList == null || cacheList.size() <= 0){
            loadNextPage();
        }
        if(cacheList != null && cacheList.size() > 0){
            for(AUserLike l : cacheList){
                if(l.getId().longValue() == id.longValue()){
                    hasLike = true;
                    break;
                }
            }
        }
        return hasLike;
    }
}
