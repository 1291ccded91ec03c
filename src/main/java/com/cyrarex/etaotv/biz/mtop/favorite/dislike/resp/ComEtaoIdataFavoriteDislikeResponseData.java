/*
 * Holds the data of a dislike reply: one long result, which is 0 when never set.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.dislike.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a dislike reply: result above zero when the item was removed from the user's
 * favourites.
 */
public class ComEtaoIdataFavoriteDislikeResponseData implements IMTOPDataObject {

    private long result;

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }
}
