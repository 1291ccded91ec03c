/*
 * Declares a resumable file upload as a sequence of calls: getUploadToken obtains an UploadToken
 * for a file, fileUpload sends the first part of it, and if only part is stored, getResumeOffset
 * asks how many bytes the server holds so that resumeUpload can continue from there.
 */
package mtopsdk.mtop.upload;

import java.io.File;

import mtopsdk.mtop.upload.domain.GetOffsetResult;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.upload.domain.UploadResult;
import mtopsdk.mtop.upload.domain.UploadToken;
import mtopsdk.mtop.util.Result;

/**
 * Every call after getUploadToken takes the UploadToken it returned, because that token carries
 * the server address, token string and body limit used to build each request.
 */
public interface UploadFileService {

    /**
     * 请求获取上传Token
     * @param fileInfo 上传文件信息
     */
    public Result<UploadToken> getUploadToken(UploadFileInfo fileInfo);

    /**
     * 请求获取上传Token
     * @param file 文件
     * @param inputDo 请求包装
     */
    public Result<UploadToken> getUploadToken(File file, MtopSysGetUploadTokenRequest inputDo);

    /**
     * 获取文件已上传的偏移量
     * @param uploadToken 已获取的上传Token
     */
    public GetOffsetResult getResumeOffset(UploadToken uploadToken);


    /**
     * 初次上传文件
     * @param uploadToken 已获取的上传Token
     */
    public UploadResult fileUpload(UploadToken uploadToken);


    /**
     * 断点续传文件
     * @param uploadToken 已获取的上传Token
     * @param offset 断点偏移量
     */
    public UploadResult resumeUpload(UploadToken uploadToken, long offset);
}
