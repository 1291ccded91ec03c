/*
 * Holds the data of a like reply: one long result, which is 0 when never set.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.like.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a like reply: result above zero when the item was added to the user's favourites.
 */
public class ComEtaoIdataFavoriteLikeResponseData implements IMTOPDataObject {

    private long result;

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }
}
