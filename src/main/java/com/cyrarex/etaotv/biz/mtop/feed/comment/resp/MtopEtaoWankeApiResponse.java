/*
 * Empty subclass of BaseJsonResponse; it adds nothing to its parent.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment.resp;

import com.cyrarex.etaotv.biz.mtop.abstracted.BaseJsonResponse;

public class MtopEtaoWankeApiResponse extends BaseJsonResponse{

    public MtopEtaoWankeApiResponse() {
    }

}
