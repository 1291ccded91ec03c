/*
 * Response type for the dislike call, adding nothing to BaseJsonResponse.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.dislike.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class ComEtaoIdataFavoriteDislikeResponse extends BaseJsonResponse{

}
