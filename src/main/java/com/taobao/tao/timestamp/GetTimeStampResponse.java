/*
 * Reply wrapper whose getData override narrows the data to GetTimeStampData, which is filled
 * through setData.
 */
package com.taobao.tao.timestamp;

import android.taobao.apirequest.BaseOutDo;

public class GetTimeStampResponse extends BaseOutDo {
    private GetTimeStampData data;

    @Override
    public GetTimeStampData getData() {
        return data;
    }

    public void setData(GetTimeStampData data) {
        this.data = data;
    }
}
