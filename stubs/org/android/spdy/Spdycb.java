/*
 * Stand-in for the native SPDY library's callback interface (org.android.spdy.Spdycb): what a
 * session and its streams report.
 */
package org.android.spdy;

import java.util.List;
import java.util.Map;

/**
 * Callbacks that a session makes for its connect, each stream's response, data sent and received,
 * stream close, failures and ping replies.
 */
public interface Spdycb {

    void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo info);

    void spdyDataChunkRecvCB(SpdySession session, boolean isEof, long streamId, byte[] data, int length,
            Object streamUserData);

    void spdyDataRecvCallback(SpdySession session, boolean isEof, long streamId, int length, Object streamUserData);

    void spdyDataSendCallback(SpdySession session, boolean isEof, long streamId, int length, Object streamUserData);

    void spdyStreamCloseCallback(SpdySession session, long streamId, SpdyStatusCode statusCode, Object streamUserData,
            SuperviseData superviseData);

    void spdySessionFailedError(SpdySession session, int errorCode, Object sessionUserData);

    void spdyPingRecvCallback(SpdySession session, long uniqueId, Object sessionUserData);

    void spdyRequestRecvCallback(SpdySession session, long streamId, Object streamUserData);

    void spdyOnStreamResponse(SpdySession session, long streamId, Map<String, List<String>> headers,
            Object streamUserData);
}
