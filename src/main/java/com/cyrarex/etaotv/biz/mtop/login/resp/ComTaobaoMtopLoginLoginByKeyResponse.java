/*
 * Response wrapper for key login; extends the mtopsdk BaseOutDo and overrides getData with a
 * covariant return of the typed data.
 */
package com.cyrarex.etaotv.biz.mtop.login.resp;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginLoginByKeyResponse extends BaseOutDo {
    private ComTaobaoMtopLoginLoginByKeyResponseData data;

    @Override
    public ComTaobaoMtopLoginLoginByKeyResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginLoginByKeyResponseData data) {
        this.data = data;
    }

}
