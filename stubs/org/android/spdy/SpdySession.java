/*
 * Stand-in for the native SPDY library's session (org.android.spdy.SpdySession). Each stream is
 * carried to its URL over plain HTTP and answered through the Spdycb callbacks: the response
 * headers with ":status" (names in lower case, as SPDY sends them), the body in chunks, then the
 * stream's close with its figures. A connect that fails is a session error (CONNECT_FAILED) and ends
 * the session; a ping is answered when the host still takes connections.
 */
package org.android.spdy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives each submitted stream an odd id and runs it on the shared worker pool. The open
 * connections are tracked so that streamReset can cut one off. A reset recorded for a stream
 * suppresses that stream's later response and received-data callbacks and replaces its close code.
 * The first successful connect reports the session as connected, and a failed connect or a failed
 * ping ends the session through fail.
 */
public class SpdySession {

    /** The session error of a connect that fails. */
    public static final int CONNECT_FAILED = -1001;
    static final int CONNECT_TIMEOUT = 10000;
    static final int READ_TIMEOUT = 60000;
    static final int CHUNK = 4096;

    private final SpdyAgent agent;
    private final String host;
    private final int port;
    private final Object userData;
    private final AtomicLong nextStreamId = new AtomicLong(1);
    private final AtomicLong nextPingId = new AtomicLong(1);
    private final Map<Long, HttpURLConnection> open = new ConcurrentHashMap<Long, HttpURLConnection>();
    private final Map<Long, SpdyStatusCode> resets = new ConcurrentHashMap<Long, SpdyStatusCode>();
    /** Session events (pings) go to the callback of the latest stream. */
    private volatile Spdycb sessionCb;
    private volatile boolean connected;

    SpdySession(SpdyAgent agent, URL url, Object userData) {
        this.agent = agent;
        this.host = url.getHost();
        this.port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        this.userData = userData;
    }

    void submit(final SpdyRequest request, final SpdyDataProvider body, final Object streamUserData, final Spdycb cb) {
        // Steps by two, so ids run 1, 3, 5, as SPDY numbers client-initiated streams.
        final long streamId = nextStreamId.getAndAdd(2);
        sessionCb = cb;
        SpdyAgent.WORKERS.execute(() -> stream(streamId, request, body == null ? null : body.data, streamUserData, cb));
    }

    public void submitPing() {
        final long pingId = nextPingId.getAndIncrement();
        final Spdycb cb = sessionCb;
        SpdyAgent.WORKERS.execute(() -> {
            // This ping only opens and closes a TCP connection to the host and port, whereas a
            // SPDY ping is a PING frame on the session's own connection.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            } catch (IOException e) {
                fail(cb);
                return;
            }
            cb.spdyPingRecvCallback(this, pingId, userData);
        });
    }

    /** Ends the stream: it closes with the given code and sends nothing more. */
    public void streamReset(long streamId, SpdyStatusCode code) {
        resets.put(streamId, code);
        HttpURLConnection conn = open.get(streamId);
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void fail(Spdycb cb) {
        connected = false;
        agent.closed(this);
        cb.spdySessionFailedError(this, CONNECT_FAILED, userData);
    }

    private void stream(long id, SpdyRequest request, byte[] body, Object streamUserData, Spdycb cb) {
        SuperviseConnectInfo connectInfo = new SuperviseConnectInfo();
        connectInfo.beginTime = System.currentTimeMillis();
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) request.url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            conn.setDoOutput(body != null);
            conn.connect();
        } catch (IOException e) {
            fail(cb);
            return;
        }
        connectInfo.endTime = System.currentTimeMillis();
        if (!connected) {
            connected = true;
            cb.spdySessionConnectCB(this, connectInfo);
        }
        open.put(id, conn);
        SuperviseData figures = new SuperviseData();
        figures.sendBegin = System.currentTimeMillis();
        SpdyStatusCode code = SpdyStatusCode.SPDY_OK;
        try {
            if (body != null) {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                cb.spdyDataSendCallback(this, true, id, body.length, streamUserData);
            }
            int status = conn.getResponseCode();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey().toLowerCase(Locale.US), new ArrayList<String>(h.getValue()));
                }
            }
            List<String> statusValue = new ArrayList<String>();
            statusValue.add(String.valueOf(status));
            headers.put(":status", statusValue);
            if (!resets.containsKey(id)) {
                cb.spdyOnStreamResponse(this, id, headers, streamUserData);
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            figures.bodySize = in == null ? 0 : chunks(in, id, streamUserData, cb);
        } catch (IOException e) {
            code = SpdyStatusCode.SPDY_INTERNAL_ERROR;
        } finally {
            open.remove(id);
            conn.disconnect();
        }
        figures.sendEnd = System.currentTimeMillis();
        // No compression is measured here: both sizes are the body's byte count, cast to int.
        figures.compressSize = (int) figures.bodySize;
        figures.uncompressSize = (int) figures.bodySize;
        SpdyStatusCode reset = resets.remove(id);
        cb.spdyStreamCloseCallback(this, id, reset != null ? reset : code, streamUserData, figures);
    }

    /** Passes the body on in chunks, the last one marked as the end; returns its size. */
    private long chunks(InputStream in, long id, Object streamUserData, Spdycb cb) throws IOException {
        long total = 0;
        byte[] pending = null;
        byte[] buf = new byte[CHUNK];
        try (InputStream body = in) {
            int n;
            while ((n = body.read(buf)) != -1) {
                if (pending != null) {
                    deliver(pending, false, id, streamUserData, cb);
                }
                pending = Arrays.copyOf(buf, n);
                total += n;
            }
        }
        if (pending != null) {
            deliver(pending, true, id, streamUserData, cb);
        } else if (!resets.containsKey(id)) {
            cb.spdyDataRecvCallback(this, true, id, 0, streamUserData);
        }
        return total;
    }

    private void deliver(byte[] data, boolean eof, long id, Object streamUserData, Spdycb cb) {
        if (resets.containsKey(id)) {
            return;
        }
        cb.spdyDataChunkRecvCB(this, eof, id, data, data.length, streamUserData);
        cb.spdyDataRecvCallback(this, eof, id, data.length, streamUserData);
    }
}
