/*
 * Typed form of the update-list reply, filled by mapping JSON keys onto these fields through the
 * setters.
 */
package com.cyrarex.etaotv.biz.mtop.update.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAtlasGetBaseUpdateListResponseData implements IMTOPDataObject {
    /**
     * ret and data are kept as raw strings; nothing here parses them.
     */
    private String ret;

    private String data;

    private boolean hasAvailableUpdate;

    /**
     * remindNum starts at 1 instead of 0, so a reply without this key still yields 1.
     */
    private int remindNum = 1;

    /**
     * Stays null when the reply has no update info, so check hasAvailableUpdate or null before
     * using it.
     */
    private UpdateInfo updateInfo;

    private String remindInfo;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRemindInfo() {
        return remindInfo;
    }

    public void setRemindInfo(String remindInfo) {
        this.remindInfo = remindInfo;
    }

    public boolean isHasAvailableUpdate() {
        return hasAvailableUpdate;
    }

    public void setHasAvailableUpdate(boolean hasAvailableUpdate) {
        this.hasAvailableUpdate = hasAvailableUpdate;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

}
