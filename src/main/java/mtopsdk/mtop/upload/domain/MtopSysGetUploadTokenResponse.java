/*
 * Typed reply for the token call. The envelope fields come from BaseOutDo, and getData narrows the
 * return type to the token data.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's reply to MtopSysGetUploadTokenRequest.
 */
public class MtopSysGetUploadTokenResponse extends BaseOutDo {

    private MtopSysGetUploadTokenResponseData data;

    @Override
    public MtopSysGetUploadTokenResponseData getData() {
        return data;
    }

    public void setData(MtopSysGetUploadTokenResponseData data) {
        this.data = data;
    }
}
