/*
 * Uploads a file in chunks over HTTP by using server-issued tokens. getUploadToken checks the file
 * locally (size and CRC32), then makes a synchronous MTOP call that returns the server address,
 * token and maximum body length, and wraps these in an UploadToken. fileUpload POSTs to the post
 * path, starting at byte 0. getResumeOffset sends a HEAD request to learn the stored offset, and
 * resumeUpload POSTs from that offset to the patch path. The UploadToken is shared, mutable state:
 * getResumeOffset increments its retry counter, and resumeUpload sends that counter, so the offset
 * query should come before each resume.
 */
package mtopsdk.mtop.upload;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.http.HttpNetwork;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.network.DefaultRequestImpl;
import mtopsdk.mtop.upload.domain.GetOffsetResult;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenResponse;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenResponseData;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.upload.domain.UploadResult;
import mtopsdk.mtop.upload.domain.UploadToken;
import mtopsdk.mtop.upload.util.FileUtil;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopProxyUtils;
import mtopsdk.mtop.util.Result;
import mtopsdk.xstate.XState;

public class UploadFileServiceImpl implements UploadFileService {

    /**
     * A single HttpNetwork is created per service instance and used for all three upload requests,
     * each sent synchronously with syncSend.
     */
    private Network networkClient = null;

    private static final String TAG      = "mtopsdk.UploadFileServiceImpl";

    private static final String SCHEMA_HTTP= "http://";
    private static final String URL_POST   = "/mc/post/";
    private static final String URL_PATCH  = "/mc/patch/";
    private static final String URL_HEAD   = "/mc/head/";

    /**
     * Passed to every raw HTTP request as its retry count. This is separate from the token's own
     * retry counter, which is sent to the server as a parameter.
     */
    private static final int NETWORK_RETRY_TIMES        = 3;

    public UploadFileServiceImpl(){
        networkClient = new HttpNetwork();
    }

    @Override
    public Result<UploadToken> getUploadToken(UploadFileInfo fileInfo) {

        // The result starts as failed and only flips to success once a token has been built, so
        // every early return reports failure.
        Result<UploadToken> uploadTokenResult = new Result<UploadToken>();
        uploadTokenResult.setSuccess(false);
        long fileSize = 0L;
        long crc = 0L;
        String fileName = "";
        String filePath = fileInfo.getFilePath();
        File file = null;
        // Any exception while reading the file is logged and swallowed, which leaves fileSize and
        // crc at 0 so that the check below rejects the file.
        try {
            file = new File(filePath);
            fileSize = file.length();
            crc = FileUtil.getFileCRC32(file);
            fileName = file.getName();
        }catch(Exception e){
            TBSdkLog.e(TAG, "filePath is invalid.", e);
        }

        // Rejects the file when its size or CRC is not positive. This covers a missing or empty
        // file, where File.length() returns 0, and a read that failed above.
        if(fileSize <= 0 || crc <= 0){
            uploadTokenResult.setErrCode("ANDROID_SYS_FILE_INVALID");
            uploadTokenResult.setErrInfo("无效的上传文件");
            return uploadTokenResult;
        }

        MtopSysGetUploadTokenRequest inputDo = new MtopSysGetUploadTokenRequest();
        inputDo.setSize(fileSize);
        inputDo.setCrc(crc);
        inputDo.setFileName(fileName);
        // The type is optional, and a null type leaves the request's type unset.
        if(fileInfo.getType()!= null){
            inputDo.setType(fileInfo.getType().getUploadType());
        }
        inputDo.setClientNetType(XState.getNetworkType());
        inputDo.setBizCode(fileInfo.getBizCode());
        inputDo.setPrivateData(fileInfo.getPrivateData());
        inputDo.setUserNick(fileInfo.getOwnerNick());
        // The File is passed along so that the resulting UploadToken can later stream its bytes.
        return getUploadToken(file, inputDo);
    }

    @Override
    public Result<UploadToken> getUploadToken(File file, MtopSysGetUploadTokenRequest inputDo) {
        Result<UploadToken> uploadTokenResult = new Result<UploadToken>();
        uploadTokenResult.setSuccess(false);
        // Only a null request is rejected here, so a null file still produces a token whose
        // getFile() is null.
        if(inputDo == null){
            uploadTokenResult.setErrCode("ANDROID_SYS_INVALID_GETUPLOADTOKEN_REQUEST");
            uploadTokenResult.setErrInfo("非法的GetUploadToken请求");
            return uploadTokenResult;
        }

        // Blocks the calling thread until the MTOP gateway answers, so this must not run on a
        // thread that cannot wait.
        MtopProxy mtopProxy = new MtopProxy(MtopConvert.inputDoToMtopRequest(inputDo), null, null, null);
        MtopResponse mtopResponese = mtopProxy.syncApiCall();
        // Transport failures get a fixed code. API-level failures pass through the server's own
        // retCode and retMsg.
        if(mtopResponese.isNetworkError()){
            uploadTokenResult.setErrCode("ANDROID_SYS_NETWORK_ERROR");
            uploadTokenResult.setErrInfo("网络错误");
            return uploadTokenResult;
        }else if(!mtopResponese.isApiSuccess()){
            uploadTokenResult.setErrCode(mtopResponese.getRetCode());
            uploadTokenResult.setErrInfo(mtopResponese.getRetMsg());
            return uploadTokenResult;
        }
        BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(mtopResponese,  MtopSysGetUploadTokenResponse.class);
        MtopSysGetUploadTokenResponseData data = null;
        // If the response cannot be converted or has no data, the method returns with success
        // false but without any error code or message.
        if(outputDo != null){
            data = (MtopSysGetUploadTokenResponseData)outputDo.getData();
        }

        if(data != null){
            UploadToken uploadToken = new UploadToken();
            uploadToken.setToken(data.getToken());
            uploadToken.setRetryCount(data.getRetryCount());
            uploadToken.setServerAddress(data.getServerAddress());
            uploadToken.setTimeout(data.getTimeout());
            uploadToken.setMaxBodyLength(data.getMaxBodyLength());
            // File name and size come from the request, not from the server reply. The upload
            // calls depend on getFileSize() to compute Content-Length and the remaining bytes.
            uploadToken.setFile(file);
            uploadToken.setFileName(inputDo.getFileName());
            uploadToken.setFileSize(inputDo.getSize());
            uploadTokenResult.setSuccess(true);
            uploadTokenResult.setModel(uploadToken);
        }

        return uploadTokenResult;
    }

    @Override
    public GetOffsetResult getResumeOffset(UploadToken uploadToken) {

        GetOffsetResult getOffsetResult = new GetOffsetResult();
        // isValid() is checked before any network work. Each public upload call fails with -102 on
        // a null or invalid token.
        if(uploadToken == null || !uploadToken.isValid()){
            getOffsetResult.setErrCode(-102);
            getOffsetResult.setErrMsg("上传token为空或者token已失效");
            return getOffsetResult;
        }
        // Increments the token's retry counter on every offset query. The new value is sent here
        // and is also what resumeUpload will send next.
        uploadToken.setRetryTime(uploadToken.getRetryTime()+1);

        Request request = new DefaultRequestImpl();
        request.setRetryTime(NETWORK_RETRY_TIMES);
        request.setMethod(MethodEnum.HEAD.getMethod());
        //set uri
        String uri = genUploadUri(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_HEAD, uploadToken.getToken());
        try{
            request.setUri(new URI(uri));
        }catch(Exception e){
            TBSdkLog.e(TAG, "gen getResumeOffset address url error", e);
        }

        Map<String, String>  httpParams = new HashMap<String, String>();
        // Uses the name of the File itself, whereas the POST calls send the fileName stored in the
        // token.
        httpParams.put("fileName", uploadToken.getFile().getName());
        httpParams.put("retryTime", String.valueOf(uploadToken.getRetryTime()));
        httpParams.put("clientNetType", XState.getNetworkType());
        if (StringUtils.isNotBlank(XState.getDeviceId()) ) {
            httpParams.put("deviceId", XState.getDeviceId());
        }
        httpParams.put("appKey", XState.getAppkey());
        httpParams.put("ttid", XState.getTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParams));

        // A negative status code is treated as a network failure (-2501). Any other status except
        // 200 is reported with the status as errCode and the server's Error-Message header as
        // errMsg.
        Response response = networkClient.syncSend(request, null);

        int statusCode = response.getStatusCode();
        Map<String, List<String>> headers =response.getConnHeadFields();

        if(statusCode < 0){
            getOffsetResult.setErrCode(-2501);
            getOffsetResult.setErrMsg("ANDROID_SYS_NETWORK_ERROR");
        }else if(200 == statusCode){
            // On 200 the offset is read from the Offset response header. A blank or non-numeric
            // value leaves success false with no error code set.
            String offsetStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "Offset");
            if(StringUtils.isNotBlank(offsetStr)){
                try{
                    long offset = Long.parseLong(offsetStr);
                    getOffsetResult.setSuccess(true);
                    getOffsetResult.setOffset(offset);
                }catch (Exception e){
                    TBSdkLog.e(TAG, "parse offset headerField error ");
                }
            }
        }else{
            getOffsetResult.setErrCode(statusCode);
            getOffsetResult.setErrMsg(HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "Error-Message"));
        }

        return getOffsetResult;
    }

    @Override
    public UploadResult fileUpload(UploadToken uploadToken) {

        UploadResult uploadResult = new UploadResult();
        if(uploadToken == null || !uploadToken.isValid()){
            uploadResult.setErrCode(-102);
            uploadResult.setErrMsg("上传token为空或者token已失效");
            return uploadResult;
        }

        Request request = new DefaultRequestImpl();
        request.setRetryTime(NETWORK_RETRY_TIMES);
        request.setMethod(MethodEnum.POST.getMethod());
        //set uri
        String uri = genUploadUri(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_POST, uploadToken.getToken());
        try{
            request.setUri(new URI(uri));
        }catch(Exception e){
            TBSdkLog.e(TAG, "gen upload address url error", e);
        }

        //set header
        File file = uploadToken.getFile();
        // Entity-Length always carries the full file size, while Content-Length is capped at the
        // token's maxBodyLength. For example, a 5,000,000-byte file with a 2,000,000-byte limit
        // sends Entity-Length 5000000 and Content-Length 2000000.
        long fileSize = uploadToken.getFileSize();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "application/octet-stream");
        headers.put("Entity-Length", String.valueOf(fileSize));
        if(fileSize <= uploadToken.getMaxBodyLength()){
            headers.put("Content-Length", String.valueOf(fileSize));
        }else{
            headers.put("Content-Length", String.valueOf(uploadToken.getMaxBodyLength()));
        }
        request.setHeaders(MtopProxyUtils.createHttpHeaders(headers));

        Map<String, String>  httpParams = new HashMap<String, String>();
        httpParams.put("fileName", uploadToken.getFileName());
        httpParams.put("clientNetType", XState.getNetworkType());
        if (StringUtils.isNotBlank(XState.getDeviceId()) ) {
            httpParams.put("deviceId", XState.getDeviceId());
        }
        httpParams.put("appKey", XState.getAppkey());
        httpParams.put("ttid", XState.getTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParams));


        // Streams the file from offset 0, with maxBodyLength as the handler's length limit,
        // matching the capped Content-Length.
        FileUploadBodyHandlerImpl bodyHandler = new FileUploadBodyHandlerImpl(file, 0, uploadToken.getMaxBodyLength());
        request.setBodyHandler(bodyHandler);

        Response response = networkClient.syncSend(request, null);

        int statusCode = response.getStatusCode();
        Map<String, List<String>> responseHeaders =response.getConnHeadFields();

        if(statusCode < 0){
            uploadResult.setErrCode(-2501);
            uploadResult.setErrMsg("ANDROID_SYS_NETWORK_ERROR");
        }else{
            TBSdkLog.d(TAG, response.toString());
            // 返回值为200表示TFS已经接收到全部数据
            if( 200 == statusCode){
                String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeaders, "Location");

                if(StringUtils.isNotBlank(location)){
                    uploadResult.setSuccess(true);
                    uploadResult.setFinish(true);
                    uploadResult.setTfsLocation(location);
                }else {
                    uploadResult.setSuccess(false);
                    uploadResult.setErrCode(-104);
                    uploadResult.setErrMsg("ANDROID_SYS_FILE_UPLOAD_FAIL");
                }
            }else if(201 == statusCode){ // 返回值为201表示上传部分数据，客户端断开连接后可通过续传的方式从中断点继续上传
                // A 201 is a success without finish and without a location. The caller then needs
                // getResumeOffset and resumeUpload to send the rest.
                uploadResult.setSuccess(true);
                uploadResult.setErrMsg(response.getDesc());
            }else{
                uploadResult.setSuccess(false);
                uploadResult.setErrCode(statusCode);
                uploadResult.setErrMsg(HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeaders, "Error-Message"));
            }
        }

        return uploadResult;
    }

    @Override
    public UploadResult resumeUpload(UploadToken uploadToken, long offset) {

        UploadResult uploadResult = new UploadResult();
        if(uploadToken == null || !uploadToken.isValid()){
            uploadResult.setErrCode(-102);
            uploadResult.setErrMsg("上传token为空或者token已失效");
            return uploadResult;
        }

        Request request = new DefaultRequestImpl();
        request.setRetryTime(NETWORK_RETRY_TIMES);
        // The patch path is reached with a POST request, and the Offset header tells the server
        // where this body starts.
        request.setMethod(MethodEnum.POST.getMethod());
        //set uri
        String uri = genUploadUri(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_PATCH, uploadToken.getToken());
        try{
            request.setUri(new URI(uri));
        }catch(Exception e){
            TBSdkLog.e(TAG, "gen resumeUpload address url error", e);
        }

        File file = uploadToken.getFile();
        // The body is the bytes left after offset, capped at maxBodyLength. For example, fileSize
        // 5,000,000 at offset 2,000,000 leaves 3,000,000, which a 2,000,000 limit reduces to
        // 2,000,000. An offset past the end fails with -104, and an offset equal to the size sends
        // an empty body.
        long bodyLength = uploadToken.getFileSize() - offset;
        if(bodyLength < 0){
            uploadResult.setErrCode(-104);
            uploadResult.setErrMsg("ANDROID_SYS_FILE_UPLOAD_FAIL");
            return uploadResult;
        }
        long maxLength = uploadToken.getMaxBodyLength();
        if(bodyLength > maxLength){
            bodyLength = maxLength;
        }

        //set header
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "application/offset+octet-stream");
        headers.put("Offset", String.valueOf(offset));
        headers.put("Content-Length", String.valueOf(bodyLength));
        request.setHeaders(MtopProxyUtils.createHttpHeaders(headers));

        Map<String, String>  httpParams = new HashMap<String, String>();
        httpParams.put("fileName", uploadToken.getFileName());
        // Sends the counter last incremented by getResumeOffset. This method does not change it
        // itself.
        httpParams.put("retryTime", String.valueOf(uploadToken.getRetryTime()));
        httpParams.put("clientNetType", XState.getNetworkType());
        if (StringUtils.isNotBlank(XState.getDeviceId()) ) {
            httpParams.put("deviceId", XState.getDeviceId());
        }
        httpParams.put("appKey", XState.getAppkey());
        httpParams.put("ttid", XState.getTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParams));

        // The handler gets maxLength, not the possibly smaller bodyLength. Content-Length above is
        // what limits the body to the remaining bytes.
        FileUploadBodyHandlerImpl bodyHandler = new FileUploadBodyHandlerImpl(file, offset, maxLength);
        request.setBodyHandler(bodyHandler);

        Response response = networkClient.syncSend(request, null);

        int statusCode = response.getStatusCode();
        Map<String, List<String>> responseHeaders =response.getConnHeadFields();

        if(statusCode < 0){
            uploadResult.setErrCode(-2501);
            uploadResult.setErrMsg("ANDROID_SYS_NETWORK_ERROR");
        }else{
            TBSdkLog.d(TAG, response.toString());
            // A 200 is always a success here, but it counts as finished only when Location is
            // present. A 200 without it means more chunks remain, so the caller should query the
            // offset and resume again. Any status other than 200 is reported as a failure with
            // that status as its code.
            if(200 == statusCode){
                uploadResult.setSuccess(true);
                String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeaders, "Location");
                if(StringUtils.isNotBlank(location)){
                    uploadResult.setFinish(true);
                    uploadResult.setTfsLocation(location);
                }
            }else{
                uploadResult.setSuccess(false);
                uploadResult.setErrCode(statusCode);
                uploadResult.setErrMsg(HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeaders, "Error-Message"));
            }
        }

        return uploadResult;
    }

    private String genUploadUri(String scheme, String domain, String action, String token){
        if(StringUtils.isBlank(scheme) ||
                StringUtils.isBlank(domain) ||
                StringUtils.isBlank(action) ||
                StringUtils.isBlank(token)){
            return null;
        }
        StringBuilder uri = new StringBuilder(scheme);
        uri.append(domain);
        uri.append(action);
        uri.append(token);
        return uri.toString();
    }

    /**
     * Prints the CRC32 of a fixed local path. It is not used by the upload flow.
     */
    public static void main(String[] args){
        String filePath = "D:\\test\\json\\test.json";
        System.out.println(FileUtil.getFileCRC32(filePath));
    }
}
