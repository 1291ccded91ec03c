/*
 * Marker type that the update invoker returns from getResponseClass; it adds nothing to
 * BaseJsonResponse.
 */
package com.cyrarex.etaotv.biz.mtop.update.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class MtopAtlasGetBaseUpdateListResponse extends BaseJsonResponse {
}
