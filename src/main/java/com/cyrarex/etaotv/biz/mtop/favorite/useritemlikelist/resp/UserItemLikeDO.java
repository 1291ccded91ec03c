package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp;

import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.AUserLike;

/**
 * One item of the user's collection list (com.cyrarex.mobile.getUserCollectionList): the same
 * fields as a favourite of the getUserLike list.
 */
public class UserItemLikeDO extends AUserLike {
}
