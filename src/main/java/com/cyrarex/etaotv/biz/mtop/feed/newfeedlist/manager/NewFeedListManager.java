/*
 * Keeps one shared, paged cache of feed items filled from the newfeedList remote call.
 * loadNextPage sends the current offset, page size, refresh flag and last updateTime, then appends
 * the returned items and advances the offset. refresh resets that state so the next load starts
 * over, while clear empties only the list. getUpdateCount sends a separate query using the stored
 * updateTime.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager;

import android.util.Log;

import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.NewFeedListInter;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.req.MtopIdataClientNewfeedListRequest;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResult;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResultResult;

import java.util.ArrayList;
import java.util.List;

public class NewFeedListManager {

    private static final NewFeedListManager instance = new NewFeedListManager();

    /**
     * With pages of 24 the offset runs 0, 24, 48 and so on up to 984; then 984 + 24 = 1008 is
     * capped to 1000, and every later page request stays at 1000.
     */
    private static final int MAX_S = 1000;

    private static final int N = 24;

    private static final String SRC = "tv";

    private final List<MtopIdataClientNewfeedListResponseDataIdataResultResult> cacheList = new ArrayList<MtopIdataClientNewfeedListResponseDataIdataResultResult>();

    /**
     * This is the offset of the next page to request, and only refresh sets it back to 0.
     */
    private int s = 0;
    private long updateTime;
    private boolean isRefresh = true;
    /**
     * It turns away a second loadNextPage while one is running, and the finally block always
     * clears it.
     */
    private volatile boolean isLoading = false;

    private NewFeedListManager() {
    }

    public static NewFeedListManager getInstance() {
        return instance;
    }

    /**
     * Returns the live cache list itself, so changes made by callers show up in the cache.
     */
    public List<MtopIdataClientNewfeedListResponseDataIdataResultResult> getAllFeedList() {
        return cacheList;
    }


    public MtopIdataClientNewfeedListResponseDataIdataResultResult getFeed(int i) {
        return (cacheList != null && i < cacheList.size()) ? cacheList.get(i) : null;
    }

    public MtopIdataClientNewfeedListResponseDataIdataResultResult getFeed(String feedId) {
        // A linear scan returns the first item with an equal feedId. A null argument, or a cached
        // item whose feedId is null, gives no match.
        if (feedId != null && cacheList != null && cacheList.size() > 0) {
            for (MtopIdataClientNewfeedListResponseDataIdataResultResult feed : cacheList) {
                if (feedId.equals(feed.getFeedId())) {
                    return feed;
                }
            }
        }
        return null;
    }

    public int getCount() {
        return cacheList != null ? cacheList.size() : 0;
    }


    public boolean loadNextPage() {
        boolean res = false;
        // When a load is already in progress it returns false at once and sends no request.
        if (!isLoading) {
            isLoading = true;
            try {
                MtopIdataClientNewfeedListRequest request = new MtopIdataClientNewfeedListRequest();
                request.setS(s);
                request.setN(N);
                request.setSrc(SRC);
                request.setRefresh(isRefresh);
                if (updateTime > 0) {
                    request.setUpdateTime(updateTime);
                }

                MTOPInvoker inter = new NewFeedListInter();
                // Any exception from this call or from addAll skips the rest of the try, so s,
                // updateTime and isRefresh stay unchanged and false is returned.
                MtopIdataClientNewfeedListResponseDataIdataResult result = (MtopIdataClientNewfeedListResponseDataIdataResult) inter
                        .invokeMTOPInter(request);
                // A null result adds nothing, yet the offset still advances and true is returned.
                if (result != null) {
                    cacheList.addAll(result.getResult());
                    updateTime = result.getUpdateTime();
                }
                // advance the page offset, capped at MAX_S
                this.s = (s + N) < MAX_S ? (s + N) : MAX_S;
                isRefresh = false;
                res = true;
            } catch (Exception e) {
                Log.e("mtop", NewFeedListInter.class.getSimpleName(), e);
            } finally {
                isLoading = false;
            }
        }
        return res;
    }

    public void refresh() {
        // It only resets state, and the next loadNextPage does the fetch from offset 0 with
        // refresh set and no updateTime.
        cacheList.clear();
        isRefresh = true;
        s = 0;
        updateTime = 0;
    }

    public void clear() {
        // It keeps s, updateTime and isRefresh, so the next load continues from the old offset.
        cacheList.clear();
    }

    public Long getUpdateCount() {
        // This is a count-only request with offset 0 and zero items, refresh left false and
        // updateTime sent even when it is 0. The cache and isLoading are untouched.
        MtopIdataClientNewfeedListRequest request = new MtopIdataClientNewfeedListRequest();
        request.setS(0);
        request.setN(0);
        request.setSrc(SRC);
        request.setUpdateTime(updateTime);

        MTOPInvoker inter = new NewFeedListInter();
        MtopIdataClientNewfeedListResponseDataIdataResult result = null;
        try {
            result = (MtopIdataClientNewfeedListResponseDataIdataResult) inter
                    .invokeMTOPInter(request);
        } catch (Exception e) {
            Log.e("mtop", NewFeedListInter.class.getSimpleName() + "Count", e);
        }

        // It returns 0 after any exception or a null result.
        return result != null ? result.getUpdateCount() : 0l;
    }
}
