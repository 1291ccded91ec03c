/*
 * Holds the IdataResult part of a feed-list response. The field keeps its capitalized name, and
 * the accessors read and write it with no checks.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientNewfeedListResponseData implements IMTOPDataObject {
    private MtopIdataClientNewfeedListResponseDataIdataResult IdataResult;

    public MtopIdataClientNewfeedListResponseDataIdataResult getIdataResult() {
        return IdataResult;
    }

    public void setIdataResult(MtopIdataClientNewfeedListResponseDataIdataResult idataResult) {
        IdataResult = idataResult;
    }
}
