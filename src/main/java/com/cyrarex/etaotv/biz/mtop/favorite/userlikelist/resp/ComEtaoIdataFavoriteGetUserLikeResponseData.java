/*
 * Bean for one page of favourites: the page's entries and the total count across all pages.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a getUserLike reply: one page of the user's favourites and how many there are.
 */
public class ComEtaoIdataFavoriteGetUserLikeResponseData implements IMTOPDataObject {

    private int totalCount;
    /**
     * Starts empty, so a reply without a result gives an empty page rather than null; setResult
     * can still put null.
     */
    private List<AUserLike> result = new ArrayList<AUserLike>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<AUserLike> getResult() {
        return result;
    }

    public void setResult(List<AUserLike> result) {
        this.result = result;
    }
}
