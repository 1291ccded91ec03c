/*
 * Streams a file, or one chunk of it, into an outgoing request body. The one-argument constructor
 * leaves offset and patchSize at 0, so writeBody copies from the start of the file to its end. The
 * three-argument form makes writeBody seek to offset and write up to patchSize bytes. That write
 * ends either in the single-buffer branch or in the tail read that closePatchSize selects.
 * writeBody closes both the file and the given stream before it returns the byte count.
 */
package mtopsdk.mtop.upload;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import mtopsdk.common.util.TBSdkLog;

public class FileUploadBodyHandlerImpl  implements IBodyHandler{

    private static final String TAG = "mtopsdk.FileUploadBodyHandlerImpl";

    /**
     * 每次读取文件buffer大小
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 待上传的文件对象
     */
    private File file;

    /**
     * 文件续传时补丁包大小
     */
    private long patchSize = 0;

    /**
     * 补丁包在原文件中偏移位置
     */
    private long offset = 0;


    /**
     * 文件上传时使用此构造器,为此文件创建一个写入body类
     * @param file 上传的文件对象
     */
    public FileUploadBodyHandlerImpl(File file){
        this.file = file;
    }

    /**
     * 需要进行文件续传的时候使用此条构造器，
     * @param file 原文件对象
     * @param offset    补丁包在原文件中偏移量
     * @param patchSize 补丁包大小
     */
    public FileUploadBodyHandlerImpl(File file,long offset,long patchSize){
        this.file = file;
        this.offset = offset;
        // A patchSize of 0 or less sets no limit, and writeBody then copies to the end of the
        // file.
        this.patchSize = patchSize;
    }


    @Override
    public int writeBody(OutputStream ostream, Request request) {
        RandomAccessFile randomAccessFile = null;
        int len = 0;
        // A null stream writes nothing and returns 0 without opening the file.
        if (ostream != null){
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                //校验请求uploadOffset是否超过原始文件大小
                if(offset > randomAccessFile.length()){
                    // An offset past the end of the file returns 0, and the finally block still
                    // closes the stream and the file.
                    return  len;
                }

                //移动随机读文件指针
                randomAccessFile.seek(offset);
                byte[] inb = new byte[BUFFER_SIZE];
                int flen = 0;

                //开始读取文件具体内容
                while ((flen = randomAccessFile.read(inb)) != -1) {

                    //补丁包不超过一次缓冲区大小时，一次写入后结束
                    if(patchSize > 0 && patchSize <= BUFFER_SIZE) {

                        // 获取最后一次未读满一次性写入
                        if (flen < patchSize) {
                            // Chunks no larger than one buffer take a single read. For example,
                            // with patchSize 1000, a full 4096-byte read writes 1000 bytes, and a
                            // 600-byte read at the end of the file writes 600.
                            ostream.write(inb, 0, flen);
                            len += flen;
                            // 获取真实长度大于补丁包，则读取一部分
                        } else {
                            ostream.write(inb, 0, (int) patchSize);
                            len += patchSize;
                        }
                        break;
                    }

                    //写入当前读入的内容
                    ostream.write(inb, 0, flen);
                    len += flen;

                        //判断是否开始末尾填充，采用此行
                    if(patchSize > 0 && closePatchSize(patchSize,len)){
                        TBSdkLog.d(TAG,"patchSize=" + patchSize + ",length=" + len);
                            // Reads exactly the remainder. With patchSize 10000, the first pass
                            // gives len 4096, where 4096+4096 is less than 10000. The second gives
                            // len 8192, where 8192+4096 reaches 10000, so 1808 more bytes are read
                            // and len ends at 10000.
                            flen = randomAccessFile.read(inb, 0, (int) (patchSize - len));
                            ostream.write(inb, 0, flen);
                            len += flen;
                            break;
                    }
                }
                ostream.flush();
            } catch (Exception e) {
                TBSdkLog.e(TAG, "writeBody error", e);
            }finally {
                try {
                    // The passed-in stream is closed on every path once it is non-null, so nothing
                    // can be written to it after writeBody.
                    ostream.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "close ostream error", e);
                }

                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "close RandomAccessFile error", e);
                }
            }
        }
        TBSdkLog.d(TAG,"wirtebody length=" + len);

        // len counts only the bytes written before any error, so a failure midway returns a
        // partial count.
        return len;
    }

    /**
     * 判断是否开始末尾填充，首先保持补丁包不小于默认缓冲区大小
     * 然后当已写长度小于补丁包长度，并且追加后达到或者大于补丁包长度
     * 就开始末尾填充
     * @param patchSize
     * @param length
     * @return
     */
    private boolean closePatchSize(long patchSize,long length){
        // True only for chunks of at least one buffer, once the next full read would reach or pass
        // patchSize; smaller chunks use the single-read branch instead.
        return patchSize >= BUFFER_SIZE && length < patchSize && (length+BUFFER_SIZE) >=  patchSize;
    }
}
