/*
 * Builds the update-list request from device and app details, runs it through
 * GetBaseUpdateListInter, and returns the typed update data.
 */
package com.cyrarex.etaotv.biz.mtop.update.manager;

import android.os.Build;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.update.GetBaseUpdateListInter;
import com.cyrarex.etaotv.biz.mtop.update.req.MtopAtlasGetBaseUpdateListRequest;
import com.cyrarex.etaotv.biz.mtop.update.resp.MtopAtlasGetBaseUpdateListResponseData;

public class GetBaseUpdateListManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static GetBaseUpdateListManager instance = new GetBaseUpdateListManager();

    private GetBaseUpdateListManager() {
    }

    public static GetBaseUpdateListManager getInstance() {
        return instance;
    }

    public MtopAtlasGetBaseUpdateListResponseData checkUpdate() {
        final MtopAtlasGetBaseUpdateListRequest request = new MtopAtlasGetBaseUpdateListRequest();
        // The platform API level is sent as text, for example API level 28 becomes "28".
        request.setAndroidVersion(String.valueOf(Build.VERSION.SDK_INT));
        // A fixed value, set on every request regardless of the actual network.
        request.setNetStatus(10L);
        // etao4tv
        request.setGroup("etao4tv");
        request.setName("700342");
        // etao4tv在mtop的版本
        request.setVersion(EtaoTvApplication.getVersionName());

        // A new invoker is created per call, so checkUpdate keeps no state between calls.
        final MTOPInvoker invoker = new GetBaseUpdateListInter();
        // The cast assumes invokeMTOPInter returns an MtopAtlasGetBaseUpdateListResponseData or
        // null; any other type throws ClassCastException.
        return (MtopAtlasGetBaseUpdateListResponseData) invoker.invokeMTOPInter(request);
    }
}
