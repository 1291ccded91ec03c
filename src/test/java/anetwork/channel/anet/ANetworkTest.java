/*
 * Exercises ANetwork's sync and async sends against several servers: a local server, a plain JDK
 * HttpServer for gzip, a stopped server and a silent socket. It also drives SpdyConnection's
 * callbacks directly. Sync results are read from the Response, and async results from
 * Calls.Listener.
 */
package anetwork.channel.anet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import anetwork.channel.Calls;
import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ANetworkTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getBaseUrl then carries.
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncSendOverSpdy() {
        Response r = new ANetwork().syncSend(Calls.get(server.getBaseUrl() + "/net/echo?x=2"), null);
        assertEquals(200, r.getStatusCode());
        assertEquals("GET /net/echo?x=2\n", Calls.body(r));
        // The status also appears under the ":status" pseudo-header as a one-item list, the form a
        // SPDY reply uses.
        assertEquals(Collections.singletonList("200"), r.getConnHeadFields().get(":status"));
    }

    @Test
    public void gzipAnswerLongerThanAChunkArrivesUnzipped() throws Exception {
        byte[] raw = new byte[20000];
        // A fixed seed gives the same 20000 random bytes on every run; random data barely
        // compresses, so the gzip body stays long enough to need more than one read.
        new Random(1).nextBytes(raw);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(raw);
        }
        // Listens on loopback at a system-chosen port; a backlog of 0 means the system default.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // The length sent is the compressed size, with Content-Encoding gzip, so the client
            // must unzip the body to get raw back.
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        host.start();
        try {
            Response r = new ANetwork().syncSend(Calls.get("http://127.0.0.1:" + host.getAddress().getPort() + "/"), null);
            assertEquals(200, r.getStatusCode());
            assertArrayEquals(raw, r.getBytedata());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void asyncSendTellsTheListener() throws Exception {
        Calls.Listener l = new Calls.Listener();
        new ANetwork().asyncSend(Calls.post(server.getBaseUrl() + "/net/echo", "hi spdy"), "ctx", null, l);
        l.await();
        assertEquals(200, l.responseCode);
        // The echo gives the method and path, a newline, and then the posted body.
        assertEquals("POST /net/echo\nhi spdy", l.data.toString());
        assertEquals(200, l.finish.getHttpCode());
        // The context passed to asyncSend must come back with the finish event.
        assertEquals("ctx", l.finishContext);
    }

    @Test
    public void sessionErrorWithoutDegradeFails() throws Exception {
        String url = server.getBaseUrl() + "/net/echo";
        // Stopping the server before sending makes the session fail to open; both async and sync
        // report API_SPDY_SERRION_FAILED, and the sync response has no body.
        server.stop();
        Calls.Listener l = new Calls.Listener();
        new ANetwork().asyncSend(Calls.get(url), null, null, l);
        assertEquals(NetworkErrorConstant.API_SPDY_SERRION_FAILED, l.await().finish.getHttpCode());
        Response r = new ANetwork().syncSend(Calls.get(url), null);
        assertEquals(NetworkErrorConstant.API_SPDY_SERRION_FAILED, r.getStatusCode());
        assertNull(r.getBytedata());
    }

    @Test
    public void spdyConnectionReadsEveryChunk() throws Exception {
        SpdyConnection c = new SpdyConnection(new URL("http://127.0.0.1/"));
        // Chunks are fed straight into the callback, and only the second call passes true; the
        // input stream must then hold both chunks in order.
        c.new SpdyCallback().spdyDataChunkRecvCB(null, false, 1, "ab".getBytes(), 2, null);
        c.new SpdyCallback().spdyDataChunkRecvCB(null, true, 1, "cd".getBytes(), 2, null);
        assertEquals("abcd", new String(c.getInputStream().readAllBytes()));
    }

    @Test
    public void spdyConnectionGivesAHeaderAsSent() throws Exception {
        SpdyConnection c = new SpdyConnection(new URL("http://127.0.0.1/"));
        c.new SpdyCallback().spdyOnStreamResponse(null, 1,
                Collections.singletonMap("content-type", Collections.singletonList("text/plain")), null);
        // A header passed to the stream-response callback must be readable by its name through
        // getHeaderField.
        assertEquals("text/plain", c.getHeaderField("content-type"));
    }

    /** A server that takes the connection and never answers: after 20 s the listener hears of it. */
    @Test
    public void timeoutReachesTheFinishListener() throws Exception {
        // A backlog of 5 lets the system accept the connection while the test never reads or
        // writes, so the request gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Calls.Listener l = new Calls.Listener();
            new ANetwork().asyncSend(Calls.get("http://127.0.0.1:" + silent.getLocalPort() + "/net/echo"), null, null, l);
            // Listener.await allows 30 s, which is longer than the 20 s the call takes to time
            // out.
            assertEquals(NetworkErrorConstant.API_SPDY_TIMEOUT_ERROR, l.await().finish.getHttpCode());
        }
    }
}
