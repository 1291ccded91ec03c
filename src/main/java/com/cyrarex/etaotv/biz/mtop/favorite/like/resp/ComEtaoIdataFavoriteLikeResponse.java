/*
 * Response type for the like call, adding nothing to BaseJsonResponse.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.like.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class ComEtaoIdataFavoriteLikeResponse extends BaseJsonResponse{

}
