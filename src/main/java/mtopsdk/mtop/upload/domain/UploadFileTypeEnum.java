/*
 * Each kind carries the lowercase string sent to the token API as its type: "image", "audio" or
 * "video".
 */
package mtopsdk.mtop.upload.domain;

/**
 * The kind of file uploaded, sent to the upload token API as its "type".
 */
public enum UploadFileTypeEnum {

    IMAGE("image"),
    AUDIO("audio"),
    VIDEO("video");

    private final String uploadType;

    UploadFileTypeEnum(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadType() {
        return uploadType;
    }
}
