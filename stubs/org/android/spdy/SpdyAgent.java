/*
 * Stand-in for the native SPDY library's agent (org.android.spdy.SpdyAgent): it keeps one session per
 * host:port and hands each submitted request to it. The sessions carry their streams over plain
 * HTTP (see SpdySession); no SPDY framing is spoken.
 */
package org.android.spdy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpdyAgent {

    /** The threads the streams and pings run on, as the native library's own threads would. */
    static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "spdy-standin");
        t.setDaemon(true);
        return t;
    });

    final SpdyVersion version;
    volatile SpdySessionKind sessionKind;
    private final Map<String, SpdySession> sessions = new HashMap<String, SpdySession>();

    public SpdyAgent(SpdyVersion version, SpdySessionKind kind) {
        this.version = version;
        this.sessionKind = kind;
    }

    public void setSessionKind(SpdySessionKind kind) {
        this.sessionKind = kind;
    }

    /**
     * Opens a stream for the request on the session of its host:port (a new one if none is open) and
     * returns that session at once; what follows comes through cb on another thread.
     */
    public SpdySession submitRequest(SpdyRequest request, SpdyDataProvider body, Object sessionUserData,
            Object streamUserData, Spdycb cb) {
        SpdySession session;
        synchronized (sessions) {
            session = sessions.get(request.authority());
            if (session == null) {
                session = new SpdySession(this, request.url, sessionUserData);
                sessions.put(request.authority(), session);
            }
        }
        session.submit(request, body, streamUserData, cb);
        return session;
    }

    void closed(SpdySession session) {
        synchronized (sessions) {
            sessions.values().remove(session);
        }
    }
}
