/*
 * Data object for the token call. The API name, version and flags sit in fields next to the ones
 * describing the file and the caller. Most fields have only setters, so they are written when the
 * request is built and read by whatever sends its fields.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway for an upload token for one file: its size, CRC32, name and kind, the client's
 * network class, the business, its data and the user's nick.
 */
public class MtopSysGetUploadTokenRequest implements IMTOPDataObject {

    /**
     * These are instance fields, not constants, so each request object carries its own API name
     * and version.
     */
    private String API_NAME = "mtop.sys.getUploadToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * File length in bytes.
     */
    private long size;
    /**
     * The CRC32 of the file's bytes, as FileUtil.getFileCRC32 gives it; that method returns 0 when
     * the file can't be read.
     */
    private long crc;
    private String fileName;
    private String type;
    private String clientNetType;
    private String bizCode;
    private String privateData;
    private String userNick;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClientNetType(String clientNetType) {
        this.clientNetType = clientNetType;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
