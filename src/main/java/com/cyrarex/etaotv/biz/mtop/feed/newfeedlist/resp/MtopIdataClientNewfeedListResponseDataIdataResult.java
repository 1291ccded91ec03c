/*
 * Bean for one page of the new-feed list; the newest-item time it returns is what a later request
 * can pass as its updateTime.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a newfeedList reply: one page of feed items, the time of the newest item, and how
 * many items are newer than the request's updateTime.
 */
public class MtopIdataClientNewfeedListResponseDataIdataResult implements IMTOPDataObject {

    /**
     * Starts empty, so a reply without items gives an empty page rather than null.
     */
    private List<MtopIdataClientNewfeedListResponseDataIdataResultResult> result = new ArrayList<MtopIdataClientNewfeedListResponseDataIdataResultResult>();
    /**
     * A long, 0 when the reply leaves it out.
     */
    private long updateTime;
    /**
     * Count of items newer than the request's updateTime; it can exceed the size of this page.
     */
    private long updateCount;

    public List<MtopIdataClientNewfeedListResponseDataIdataResultResult> getResult() {
        return result;
    }

    public void setResult(List<MtopIdataClientNewfeedListResponseDataIdataResultResult> result) {
        this.result = result;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }
}
