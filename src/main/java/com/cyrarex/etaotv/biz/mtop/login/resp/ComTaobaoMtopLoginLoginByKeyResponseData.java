/*
 * Typed payload of the key login response; it holds one apiLoginDO object, which is null until
 * set.
 */
package com.cyrarex.etaotv.biz.mtop.login.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyResponseData implements IMTOPDataObject {
    private ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO apiLoginDO;

    public ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO getApiLoginDO() {
        return apiLoginDO;
    }

    public void setApiLoginDO(ComTaobaoMtopLoginLoginByKeyResponseDataApiLoginDO apiLoginDO) {
        this.apiLoginDO = apiLoginDO;
    }

}
