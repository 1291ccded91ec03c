/*
 * Carries the parameters of one update-list call as a plain data object. The API name, version,
 * ecode flag and session flag are fixed by their initializers. The device and app fields start as
 * null, or 0 for netStatus, and change only through the setters, which a caller must use before
 * the object is sent.
 */
package com.cyrarex.etaotv.biz.mtop.update.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parameters of the update check: the app (group, name), its version and the device. Works logged
 * out, so neither ecode nor session is needed.
 */
public class MtopAtlasGetBaseUpdateListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.atlas.getBaseUpdateList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Android API level as a decimal string.
     */
    private String androidVersion = null;

    /**
     * Stays 0 unless setNetStatus is called; nothing in this class gives its values a meaning.
     */
    private long netStatus = 0;

    /**
     * The app's group on the update service.
     */
    private String group = null;

    /**
     * The app's id in its group.
     */
    private String name = null;

    /**
     * The running app's versionName.
     */
    private String version = null;

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setNetStatus(long netStatus) {
        this.netStatus = netStatus;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
