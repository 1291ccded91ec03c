/*
 * Bean for one page of comments: the items on the page and the total across all pages, which tells
 * whether more pages remain.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment.resp;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of a feed's comments, as held in the JSON string of the wanke API's "result": the
 * items and the feed's total. The list is kept and appended to by FeedCommentManager.
 */
public class MtopEtaoWankeApiResponseData implements IMTOPDataObject {

    /**
     * Starts empty, so a page without items is an empty list; the manager appends later pages to
     * it.
     */
    private List<Comment> items = new ArrayList<Comment>();
    private int total;

    public List<Comment> getItems() {
        return items;
    }

    public void setItems(List<Comment> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
