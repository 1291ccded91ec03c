/*
 * Process-wide singleton that fetches feed details and keeps them in a static map keyed by feed
 * id. loadDetail is the only method that fills the map. It skips bad or already cached ids, and
 * otherwise sends a feed-detail request with source "tv" through FeedDetailInter and stores the
 * returned result. getDetail only reads the map, so it returns null until a load for that id has
 * succeeded. updateCollect edits the cached object in place.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.FeedDetailInter;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.req.MtopIdataClientFeedDetailRequest;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.MtopIdataClientFeedDetailResponseDataIdataResult;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.MtopIdataClientFeedDetailResponseDataIdataResultResult;

import java.util.HashMap;
import java.util.Map;

public class FeedDetailManager {
    private static final FeedDetailManager instance = new FeedDetailManager();

    private static final Map<Long, MtopIdataClientFeedDetailResponseDataIdataResultResult> cacheData = new HashMap<Long, MtopIdataClientFeedDetailResponseDataIdataResultResult>();

    private FeedDetailManager() {
    }

    public static FeedDetailManager getInstance() {
        return instance;
    }

    public void loadDetail(Long feedId) {
        if (feedId == null || feedId <= 0L) {
            return;
        }

        MtopIdataClientFeedDetailResponseDataIdataResultResult result = getDetail(feedId);
        if (result != null) {
            return;
        }

        MtopIdataClientFeedDetailRequest request = new MtopIdataClientFeedDetailRequest();
        request.setDataId(feedId);
        request.setSrc("tv");
        MTOPInvoker invoker = new FeedDetailInter();

        MtopIdataClientFeedDetailResponseDataIdataResult responseResult;
        try {
            responseResult = (MtopIdataClientFeedDetailResponseDataIdataResult) invoker.invokeMTOPInter(request);
            // A null response throws NullPointerException here, which the catch below logs. If
            // getResult() is null, null is stored, and because getDetail then reports the id as
            // missing, the next loadDetail fetches it again.
            cacheData.put(feedId, responseResult.getResult());
        } catch (Exception e) {
            Log.e("mtop", "FeedDetailInter", e);
        }
    }

    public MtopIdataClientFeedDetailResponseDataIdataResultResult getDetail(Long feedId) {
        if (feedId == null || feedId <= 0L) {
            return null;
        }

        return cacheData.get(feedId);
    }

    public void updateCollect(Long feedId, Boolean isLike) {
        // There is no id check here: a null or never-loaded id finds no entry, and the call does
        // nothing.
        MtopIdataClientFeedDetailResponseDataIdataResultResult result = cacheData.get(feedId);
        if (result != null) {
            result.getFeedItemDO().setLiked(isLike);
        }
    }
}
