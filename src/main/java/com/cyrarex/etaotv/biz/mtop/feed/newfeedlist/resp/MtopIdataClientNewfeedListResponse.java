/*
 * Names the feed-list response type, and all of its behaviour comes from BaseJsonResponse.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class MtopIdataClientNewfeedListResponse extends BaseJsonResponse {
}
