/*
 * Callback an upload reports to, from onStart through either onFinish or onError.
 */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Told how an upload goes: start, progress in percent, the file's location when done, or an
 * error code and message.
 */
public interface FileUploadListener {

    void onStart();

    void onProgress(int percentage);

    /**
     * tfsLocation is where the file lies, as UploadResult carries it.
     */
    void onFinish(UploadFileInfo fileInfo, String tfsLocation);

    void onError(String errCode, String errMsg);
}
