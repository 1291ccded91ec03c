/*
 * Runs one file upload as a pool task and reports to a FileUploadListener. upload checks the file
 * info and listener, then submits this object to the FileUploadMgr executor. run fetches a token
 * and sends the first chunk. It then finishes, continues chunk by chunk from the next offset, or
 * asks the server for a resume offset and continues from there. Progress is a percentage of the
 * token's file size. Each path in run and patchFileUntilFinish that calls onFinish or onError also
 * removes the task from FileUploadMgr.
 */
package mtopsdk.mtop.upload;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.upload.domain.GetOffsetResult;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.upload.domain.UploadResult;
import mtopsdk.mtop.upload.domain.UploadToken;
import mtopsdk.mtop.util.Result;

/**
 * MTOP文件上传连接描述，用于进行一次完整的连接描述，包含取token继续续传的结果，业务方无需关注此逻辑
 */
public class FileUploadConnection implements Runnable {

    private static final String TAG = "mtopsdk.FileUploadConnection";

    /**
     * 待上传的文件信息
     */
    private UploadFileInfo fileInfo;

    /**
     * 上传的回调接口
     */
    private FileUploadListener listener;

    /**
     * FileUploadConnection构造器
     * @param info
     * @param listener
     */
    public FileUploadConnection(UploadFileInfo info,FileUploadListener listener){
        this.fileInfo = info;
        this.listener = listener;
    }


    /**
     * 开始文件上传,向线程池提交异步上传请求
     */
    public void upload(){
        // Invalid input is only logged, and a rejected submit is only logged too, so the listener
        // gets no callback in either case.
        if(this.fileInfo ==null || !fileInfo.isValid() || this.listener == null){
            TBSdkLog.e(TAG,"fileInfo or listener is invalid");
            return ;
        }

        //提交到线程池中
        try{
            //任务可能被线程池拒绝执行
            FileUploadMgr.getInstance().getUploadExecPool().submit(this);
            TBSdkLog.d(TAG,"add FileUploadConnection to UploadExecPool succeed.");
        }catch(Exception e){
            //上传任务被线程池拒绝容错处理
            TBSdkLog.e(TAG,"add FileUploadConnection to UploadExecPool error",e);
        }

    }

    @Override
    public void run() {

        //开始回调
        this.listener.onStart();

        // A new service is created for each run, and the token it returns is used for every later
        // call in this run.
        UploadFileService uploadService = new UploadFileServiceImpl();

        Result<UploadToken> getTokenRlt = uploadService.getUploadToken(fileInfo);

        //获取token失败过程
        if(!getTokenRlt.isSuccess()){
           listener.onError(getTokenRlt.getErrCode(),getTokenRlt.getErrInfo());
            //移除任务队列中的task
            FileUploadMgr.getInstance().removeTask(fileInfo);
            return ;
        }

        //获取当前最新的token
        UploadToken token = getTokenRlt.getModel();

        // Progress, including the forced 100% on an immediate finish, is measured against the
        // token's file size.
        long fileSize = token.getFileSize();

        //文件上传
        UploadResult uploadRlt = uploadService.fileUpload(token);

        //上传结束
        if(uploadRlt.isFinish()){
            //增加主动进度回调
            notifyProgress(listener,fileSize,fileSize);

            //回调成功结果并移除任务
            listener.onFinish(getFileInfo(),uploadRlt.getTfsLocation());
            FileUploadMgr.getInstance().removeTask(fileInfo);
            return ;
        }

        //补丁包大小
        long patchSize = token.getMaxBodyLength();
        //文件数据偏移量
        long offset = 0;

        //首次上传成功，继续续传
        if(uploadRlt.isSuccess()){
            // A successful first call is taken to have sent one full chunk; for example, a
            // maxBodyLength of 65536 makes the next chunk start at offset 65536.
            offset += patchSize;

            //开始续传过程
            patchFileUntilFinish(token,listener,uploadService,offset);
            return ;

        //不知道异常是否可以重试,进入try retry流程
        }else if(isConitueRetry(uploadRlt,listener)){
            // finish is only ever false, so this loop ends either when a resume offset arrives or
            // when the token turns invalid.
            boolean finish = false;
            do{
                GetOffsetResult getOffsetRlt = uploadService.getResumeOffset(token);
                if(getOffsetRlt.isSuccess()){
                    //重新获取文件下一次偏移量
                    offset = getOffsetRlt.getOffset();

                    //开始续传过程
                    patchFileUntilFinish(token,listener,uploadService,offset);
                    return ;
                }
            }while(!finish && token.isValid());

            //移除任务
            listener.onError("ANDROID_SYS_FILE_UPLOAD_FAIL","文件上传失败");
            // Reached when the token became invalid before any resume offset was obtained.
            FileUploadMgr.getInstance().removeTask(fileInfo);
        }else{
            //不可重试的错误已回调，移除任务
            FileUploadMgr.getInstance().removeTask(fileInfo);
        }
    }

    /**
     * 通知上传文件进度
     * @param listener
     * @param currentLen
     * @param fileSize
     */
    public void notifyProgress(FileUploadListener listener,long currentLen,long fileSize){
        //增加进度回调
        if(listener != null && fileSize > 0){
            // For example, currentLen 3 of fileSize 8 gives round(37.5) = 38. Offsets past the
            // end, such as after the last offset += patchSize, are capped at 100.
            int percentage = Math.abs(Math.round(((float)currentLen/fileSize)*100));
            listener.onProgress(Math.min(percentage,100));
        }
    }

    /**
     * 文件上传至完成
     * @param token 上传文件上的token信息
     * @param listener 上传事件回调监听器
     * @param uploadService 文件上传核心服务类
     * @param offset 补丁包偏移量
     */
    public void patchFileUntilFinish(UploadToken token,FileUploadListener listener,UploadFileService uploadService,long offset){
        if(listener == null || uploadService == null)
            return ;

        // Reports the error and removes the task from FileUploadMgr.
        if(token ==null || !token.isValid()){
            listener.onError("ANDROID_SYS_INVALID_UPLOAD_TOKEN","上传token为空或者token已失效");
            FileUploadMgr.getInstance().removeTask(fileInfo);
            return ;
        }

        //文件大小
        long fileSize = token.getFileSize();

        //补丁包大小
        long patchSize = token.getMaxBodyLength();

        //增加进度回调
        notifyProgress(listener,offset,token.getFileSize());

        //其他情况在do-while中进行补录
        boolean finish = false;
        // Each pass sends the chunk at offset. A plain success advances offset by maxBodyLength,
        // and a failure replaces it with the offset the server reports.
        do {
            //续传补丁包
            UploadResult resumeRlt = uploadService.resumeUpload(token,offset);

            //如果上传完毕了直接返回
            if(resumeRlt.isFinish()){

                //修改进度为100
                notifyProgress(listener,fileSize,fileSize);

                //回调成功结果
                listener.onFinish(getFileInfo(), resumeRlt.getTfsLocation());
                //移除任务
                FileUploadMgr.getInstance().removeTask(fileInfo);
                return ;

            //本次续传成功,继续下一个补丁包
            }else if(resumeRlt.isSuccess()){
                // The server is not asked here; the next chunk is assumed to start one full chunk
                // later.
                offset += patchSize;
                notifyProgress(listener, offset, fileSize);

            }else{
                //偏移量请求成功了，继续续传
                boolean getOffsetSuccess = false;
                //获取偏移量失败时判断token是否有效，无效立即结束
                do{
                    // Repeats until an offset arrives or the token turns invalid; an invalid token
                    // then also ends the outer loop.
                    GetOffsetResult getOffsetRlt = uploadService.getResumeOffset(token);
                    if(getOffsetRlt.isSuccess()){
                        //重新获取文件下一次偏移量
                        offset = getOffsetRlt.getOffset();
                        getOffsetSuccess = true;
                    }else{
                        if (!token.isValid()) {
                            // Setting the flag here only leaves the inner loop; offset keeps its
                            // old value, and the outer condition then sees the invalid token.
                            getOffsetSuccess = true;
                        }
                    }
                }while(!getOffsetSuccess);

            }

        }while(!finish && token.isValid());

        //走到最后证明请求失败了
        listener.onError("ANDROID_SYS_FILE_UPLOAD_FAIL","文件上传失败");
        FileUploadMgr.getInstance().removeTask(fileInfo);
    }

    /**
     * 判断上传异常是否支持重试，不支持时回调错误
     * @param uploadResult
     * @param listener
     * @return
     */
    public boolean isConitueRetry(UploadResult uploadResult,FileUploadListener listener){
        boolean isContinue = true;

        // A null result counts as retryable, and nothing is reported to the listener.
        if(uploadResult == null)  {
            return isContinue;
        }


        int errCode = uploadResult.getErrCode();

        // Only the listed codes report an error and return false. Any other code returns true, and
        // run goes on to request a resume offset.
        switch(errCode){

            /**
             * 网络错误，不进行重试
             */
            case -2501: {
                listener.onError("ANDROID_SYS_NETWORK_ERROR", "网络错误");
                isContinue = false;
                break;
            }

            /**
             * 文件上传失败，不进行重试
             */
            case 576:
            case 579:
            case 678: {
                listener.onError("ANDROID_SYS_FILE_UPLOAD_FAIL", "文件上传失败");
                isContinue = false;
                break;
            }

            default:
                break;
        }
        return isContinue;
    }


    /**
     * getter && setter
     */
    public UploadFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(UploadFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileUploadListener getListener() {
        return listener;
    }

    public void setListener(FileUploadListener listener) {
        this.listener = listener;
    }

}
