/*
 * Wraps the login call's data, extending the BaseOutDo from android.taobao.apirequest and
 * narrowing getData to the typed login data.
 */
package com.cyrarex.etaotv.biz.mtop.login.resp;

import android.taobao.apirequest.BaseOutDo;

public class ComTaobaoClientSysLoginResponse extends BaseOutDo {
    private ComTaobaoClientSysLoginResponseData data;

    @Override
    public ComTaobaoClientSysLoginResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoClientSysLoginResponseData data) {
        this.data = data;
    }

}
