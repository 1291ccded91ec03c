/*
 * Response wrapper type for the user like call; it adds nothing to BaseJsonResponse.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class ComEtaoIdataFavoriteGetUserLikeResponse extends BaseJsonResponse{
}
