/*
 * An HttpURLConnection subclass meant to carry a GET over SPDY, whose state is filled in by the
 * inner SpdyCallback. connect lazily creates one shared SpdyAgent and builds a GET SpdyRequest for
 * the URL. The callback appends body chunks and records the status and response headers; it counts
 * down the latch when the session fails or the stream closes. Every response getter calls excute
 * first and then returns the fields the callback has set, so what they report depends on which
 * callbacks have run. Request headers and written bytes are held locally in requestHead and
 * outputStream.
 */
package anetwork.channel.anet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdyRequest;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyStatusCode;
import org.android.spdy.SpdyVersion;
import org.android.spdy.Spdycb;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

@Deprecated
public class SpdyConnection extends HttpURLConnection {
    private static final String HTTP_STATUS = ":status";
    private static final String TAG = "ANet.SpdyConnection";
    /**
     * Shared by all instances, and created by the first connect that finds it null.
     */
    static SpdyAgent agent = null;
    private static final Object ENCODE = "Content-Encoding";
    public int httpStatusCode;
    /**
     * Rebuilt over the whole accumulated body after each chunk; it stays null until the first
     * chunk arrives, which makes getInputStream throw.
     */
    public ByteArrayInputStream inputStream;
    private int len;
    private SpdySession session = null;
    /**
     * Accumulated body bytes; null until the first chunk.
     */
    byte[] inputStreamdata = null;
    Object sessionUserData = null;
    Object streamUserData = null;
    private SpdyRequest request = null;
    private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    private Map<String, List<String>> requestHead = new HashMap();
    private Map<String, List<String>> responseHead = new HashMap();
    private URL url;
    volatile Boolean connected = Boolean.valueOf(false);
    /**
     * Counted down by spdySessionFailedError or spdyStreamCloseCallback; it starts at one, so the
     * first of them releases a waiter.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Timeouts in milliseconds, 10000 by default, stored by the setters.
     */
    private int mConnectTimeout = 10000;
    private int mReadTimeout = 10000;

    class SpdyCallback implements Spdycb {
        SpdyCallback() {
        }

        public void spdyDataChunkRecvCB(SpdySession session, boolean isEof, long streamId, byte[] data, int length, Object streamUserData) {
            // Each chunk is appended to the body so far, so the stream reads the whole body and
            // len holds its total length.
            byte[] before = SpdyConnection.this.inputStreamdata == null ? new byte[0] : SpdyConnection.this.inputStreamdata;
            // Example: with 3 bytes held and a 2-byte chunk, a 5-byte array is made and the chunk
            // is copied in starting at index 3.
            SpdyConnection.this.inputStreamdata = Arrays.copyOf(before, before.length + length);
            System.arraycopy(data, 0, SpdyConnection.this.inputStreamdata, before.length, length);
            SpdyConnection.this.inputStream = new ByteArrayInputStream(SpdyConnection.this.inputStreamdata);
            SpdyConnection.this.len = SpdyConnection.this.inputStreamdata.length;
            // The chunk is logged by decoding it with the platform default charset.
            TBSdkLog.i(SpdyConnection.TAG, "[spdyDataChunkRecvCB] +data:" + new String(data));
        }

        public void spdyDataRecvCallback(SpdySession session, boolean isEof, long streamId, int clientId, Object streamUserData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyDataRecvCallback]");
        }

        public void spdyDataSendCallback(SpdySession session, boolean isEof, long streamId, int clientId, Object streamUserData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyDataSendCallback]");
        }

        public void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> headers, Object streamUserData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyOnStreamResponse]");
            TBSdkLog.i(SpdyConnection.TAG, "header" + headers);
            // Reset to -1 first, so a missing or non-numeric :status header leaves -1 rather than
            // an earlier value.
            SpdyConnection.this.httpStatusCode = -1;
            try {
                SpdyConnection.this.httpStatusCode = Integer.parseInt(headers.get(HTTP_STATUS).get(0));
            } catch (Throwable e) {
            }
            // The callback's map replaces the whole response header map, dropping any entries
            // merged earlier by convertResponseHead.
            SpdyConnection.this.responseHead = headers;
        }

        public void spdyPingRecvCallback(SpdySession session, long uniqueId, Object pingUserData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyDataChunkRecvCB]");
        }

        public void spdyRequestRecvCallback(SpdySession session, long streamId, Object pingUserData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyDataChunkRecvCB]");
        }

        public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo connInfo) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdySessionConnectCB]");
        }

        public void spdySessionFailedError(SpdySession session, int errorCode, Object userData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdySessionFailedError]");
            SpdyConnection.this.countDownLatch.countDown();
        }

        public void spdyStreamCloseCallback(SpdySession session, long streamId, SpdyStatusCode statusCode, Object userData, SuperviseData superviseData) {
            TBSdkLog.i(SpdyConnection.TAG, "[spdyStreamCloseCallback]");
            SpdyConnection.this.countDownLatch.countDown();
        }
    }

    protected SpdyConnection(URL url) {
        super(url);
        this.url = url;
    }

    public void disconnect() {
    }

    public void connect() throws IOException {
        // The agent is built once for SPDY3 with SpdySessionKind.NONE_SESSION and then reused by
        // later connections.
        if (agent == null) {
            agent = new SpdyAgent(SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
        }
        // The URL string is kept as the per-stream user data.
        this.streamUserData = this.url.toString();
        this.request = new SpdyRequest(this.url, "GET");
    }

    protected void excute() {
    }

    public boolean usingProxy() {
        return false;
    }

    public Map<String, List<String>> getHeaderFields() {
        excute();
        // Returns the response map itself rather than a copy, so a caller's changes affect later
        // lookups.
        return this.responseHead;
    }

    /**
     * Values are joined with commas, so a b becomes a,b. Returns null if the key is absent.
     */
    public String getHeaderField(String key) {
        excute();
        // Lookup is by exact key, so the name must match the case stored in the response map.
        List<String> header = this.responseHead.get(key);
        if (header == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < header.size(); i++) {
            builder.append(i == 0 ? "" : ",").append(header.get(i));
        }
        return builder.toString();
    }

    public InputStream getInputStream() throws IOException {
        excute();
        if (this.inputStream != null) {
            // Returns the stream over the whole body received so far, so reading before the stream
            // ends yields a partial body.
            return this.inputStream;
        }
        throw new IOException("Spdy IOException");
    }

    public String getContentEncoding() {
        excute();
        // utf-8 is the fallback when there are no response headers or no Content-Encoding value;
        // the lookup uses that exact capitalisation.
        String encode = "utf-8";
        if (this.responseHead == null) {
            return encode;
        }
        List<String> list = this.responseHead.get(ENCODE);
        if (list == null || list.size() <= 0) {
            return encode;
        }
        return list.get(0);
    }

    /**
     * Length of the body received so far.
     */
    public int getContentLength() {
        excute();
        return this.len;
    }

    public OutputStream getOutputStream() throws IOException {
        return this.outputStream;
    }

    public int getResponseCode() throws IOException {
        excute();
        // Returns -1 once headers have arrived without a usable :status, and 0 before any response
        // header callback.
        return this.httpStatusCode;
    }

    public Map<String, List<String>> getRequestProperties() {
        return this.requestHead;
    }

    public void setConnectTimeout(int timeoutMillis) {
        this.mConnectTimeout = timeoutMillis;
    }

    public void setReadTimeout(int timeoutMillis) {
        this.mReadTimeout = timeoutMillis;
    }

    public void setRequestProperty(String field, String newValue) {
        // Each call replaces the field's earlier values with a single-element list, so setting a
        // header twice keeps only the last value.
        if (this.requestHead == null) {
            this.requestHead = new HashMap();
        }
        ArrayList value = new ArrayList();
        value.add(newValue);
        this.requestHead.put(field, value);
    }

    /**
     * Each list is joined with commas, for example x y becomes x,y. Keys with null lists are
     * skipped, and a null input returns null.
     */
    private Map<String, String> convertRequestHead(Map<String, List<String>> header) {
        Map<String, String> ret = null;
        if (header != null) {
            ret = new HashMap();
            for (String key : header.keySet()) {
                List<String> values = header.get(key);
                if (values != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < values.size(); i++) {
                        builder.append((i == 0 ? "" : ",") + values.get(i));
                    }
                    ret.put(key, builder.toString());
                }
            }
        }
        return ret;
    }

    private Map<String, List<String>> convertResponseHead(Map<String, String> header) {
        if (header != null) {
            // Entries are merged into the current response map, overwriting same-named keys with
            // one-element lists, and that same map is returned.
            if (this.responseHead == null) {
                this.responseHead = new HashMap();
            }
            for (String key : header.keySet()) {
                List<String> vList = new ArrayList();
                vList.add(header.get(key));
                this.responseHead.put(key, vList);
            }
        }
        return this.responseHead;
    }
}
