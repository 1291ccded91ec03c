/*
 * Writes a byte array into a caller-supplied stream as an HTTP request body, gzip-compressing it
 * when the content encoding is gzip, ignoring case. writeBody copies the data in 4096-byte chunks
 * and flushes. Once the stream and data pass the null check, it closes both streams in the finally
 * block. It logs any failure instead of rethrowing it.
 */
package mtopsdk.mtop.network;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import mtopsdk.common.util.TBSdkLog;

public class DefaultBodyHandlerImpl implements IBodyHandler {

    private static final String GZIP_CONTENT_ENCODING = "gzip";
    private static final String TAG = "mtopsdk.DefaultHttpBodyHandler";
    private byte[] postData;
    private String contentEncoding;

    public DefaultBodyHandlerImpl(byte[] postData){
        this.postData = postData;
    }

    public DefaultBodyHandlerImpl(byte[] postData,String contentEncoding){
        this.postData = postData;
        this.contentEncoding = contentEncoding;
    }

    @Override
    public int writeBody(OutputStream ostream, Request request) {

        // Counts the uncompressed bytes read from postData, so with gzip the count can differ from
        // what reaches the wire.
        int totalWrite = 0;
        if (ostream != null && getPostData() != null) {
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(getPostData());
                // 如果是支持gzip压缩，则包装output
                if(GZIP_CONTENT_ENCODING.equalsIgnoreCase(contentEncoding)){
                    // Closing this wrapper in finally also closes the caller's stream and writes
                    // the gzip trailer.
                    ostream = new GZIPOutputStream(ostream);
                }
                int read = 0;
                byte[] buf = new byte[4096];
                while( (read = bis.read(buf)) != -1){
                    ostream.write(buf, 0, read);
                    totalWrite += read;
                }
                ostream.flush();
            } catch (Exception e) {
                TBSdkLog.e(TAG, "writeBody error", e);
            } finally {
                try {
                    ostream.close();
                } catch (IOException e) {
                    TBSdkLog.e(TAG, "close ostream error");
                }
                if(null!=bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        TBSdkLog.e(TAG, "close bis error");
                    }
                }
            }
        }

        // Returns 0 without touching the stream when either the stream or the data is null.
        return totalWrite;
    }

    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

}
