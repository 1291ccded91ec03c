/*
 * Describes one file to upload and serves as its key in FileUploadMgr. Without equals or hashCode,
 * two objects with the same fields are still different keys.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.common.util.StringUtils;

/**
 * A file to upload: its path, its kind, the business it is for, that business's own data and the
 * nick of its owner.
 */
public class UploadFileInfo {

    private String filePath;
    private UploadFileTypeEnum type;
    private String bizCode;
    private String privateData;
    private String ownerNick;

    /** A file to upload needs its path and the business it is for. */
    public boolean isValid() {
        // Only path and business code are checked; type, private data and nick may be null.
        return StringUtils.isNotBlank(filePath) && StringUtils.isNotBlank(bizCode);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public UploadFileTypeEnum getType() {
        return type;
    }

    public void setType(UploadFileTypeEnum type) {
        this.type = type;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPrivateData() {
        return privateData;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    @Override
    public String toString() {
        // Leaves out private data and nick.
        return "UploadFileInfo [filePath=" + filePath + ", type=" + type + ", bizCode=" + bizCode + "]";
    }
}
