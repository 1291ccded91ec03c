/*
 * Caches comments per feed, loading pages of ten from the comment API. loadNextPage builds a
 * parameter map naming the comment_get method and the feed id, appends the reply's items to that
 * feed's list and stores the reply's total. getCount and getTotal read these back, and
 * loadNextPage stops requesting once the cached count reaches the total. refresh empties both
 * maps, so every feed starts again from page 1.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.comment.FeedCommentInter;
import com.cyrarex.etaotv.biz.mtop.feed.comment.req.MtopEtaoWankeApiRequest;
import com.cyrarex.etaotv.biz.mtop.feed.comment.resp.Comment;
import com.cyrarex.etaotv.biz.mtop.feed.comment.resp.MtopEtaoWankeApiResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments cached per feed id, with each feed's server total. isLoading is shared by all feeds; the
 * page requested follows the feed's own cached count.
 */
public class FeedCommentManager {
    private static final FeedCommentManager instance = new FeedCommentManager();
    private static final int MAX_S = 1000;

    private FeedCommentManager(){

    }

    /**
     * A feed's first reply supplies the stored list itself, and later pages are added to that same
     * list.
     */
    private final Map<Long, List<Comment>> cacheMap = new HashMap<Long, List<Comment>>();
    private final Map<Long,Integer> commentTotalMap = new HashMap<Long, Integer>();

    private int page = 1;
    private int offset = 0;

    private static final int PAGE_SIZE = 10;

    private volatile boolean isLoading = false;

    public static FeedCommentManager getInstance(){
        return instance;
    }

    public List<Comment> getAllCommentList(Long feedId){
        // Returns the cached list itself, so changes made through it alter the cache; a valid id
        // with nothing loaded gives null.
        return feedId != null && feedId > 0 ? cacheMap.get(feedId) : new ArrayList<Comment>();
    }

    public Comment getComment(Long feedId,int idx){
        Comment comment = null;
        List<Comment> commentList = null;
        if(feedId == null || feedId <= 0){
            return comment;
        }
        commentList = cacheMap.get(feedId);
        if(commentList != null && commentList.size() > 0){
            if(idx >= 0 && idx < commentList.size()){
                comment = commentList.get(idx);
            }
        }
        return comment;
    }

    public int getCount(Long feedId){
        return feedId != null && feedId > 0  && cacheMap.get(feedId) != null ? cacheMap.get(feedId).size() : 0;
    }

    public int getTotal(Long feedId){
        return feedId != null && feedId > 0 && commentTotalMap.get(feedId) != null ? commentTotalMap.get(feedId) : 0;
    }

    public boolean loadNextPage(Long feedId){
        if(feedId == null || feedId <= 0){
            return false;
        }else{
            if(isLoading){
                return false;
            }else{
                // A feed whose known total is already fully cached returns true with no request; a
                // feed with no stored total is always requested.
                if(commentTotalMap.containsKey(feedId)){
                    int total = commentTotalMap.get(feedId);
                    if(total <= getCount(feedId)){
                        return true;
                    }
                }
                isLoading = true;
            }
        }
        try{
            MtopEtaoWankeApiRequest request = new MtopEtaoWankeApiRequest();
            Map<String,String> params = new HashMap<String, String>();
            params.put("etao_mtop_inf_code", "0013");
            params.put("mdList","comment_get");
            params.put("obj_id",String.valueOf(feedId));
            params.put("app_key", "mtop");
            params.put("size",String.valueOf(PAGE_SIZE));
            // Pages start at 1 and advance only with this feed's cached comments.
            page = getCount(feedId) / PAGE_SIZE + 1;
            // Example: with 20 comments cached, 20 / 10 + 1 sends page 3; with 25 cached, integer
            // division also gives 3.
            params.put("page", String.valueOf(page));
            request.setParams(params);

            MTOPInvoker invoker = new FeedCommentInter();
            MtopEtaoWankeApiResponseData result = (MtopEtaoWankeApiResponseData)invoker.invokeMTOPInter(request);

            if(cacheMap.containsKey(feedId)){
                List<Comment> commentList = cacheMap.get(feedId);
                commentList.addAll(result.getItems());
            }else{
                cacheMap.put(feedId,result.getItems());
            }
            // The total is overwritten on every load, so the latest reply decides when loading
            // stops for this feed.
            commentTotalMap.put(feedId,result.getTotal());
            offset = offset + PAGE_SIZE < MAX_S ? offset + PAGE_SIZE : MAX_S;
            page ++;
        }catch(Exception e){
            Log.e("mtop", "FeedCommentInter", e);
            // Any exception from the call or from reading the reply makes the method return false.
            return false;
        }finally{
            isLoading = false;
        }
        return true;
    }

    /**
     * Only the two maps and the counters are reset; isLoading keeps its current value.
     */
    public void refresh(){
        cacheMap.clear();
        commentTotalMap.clear();
        offset = 0;
        page = 1;
    }
}
