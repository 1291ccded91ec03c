/*
 * Tests HttpNetwork's synchronous and asynchronous sends against a StandInServer started fresh for
 * each test. The tests cover redirect following, listener callbacks, retry after a body read
 * timeout, and the result when the server is gone. The echo path answers with the method, the path
 * and query on one line, then the request body, and the body assertions compare against that. The
 * timeout test builds its own JDK HttpServer because it needs a handler that stalls partway
 * through the body.
 */
package anetwork.channel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anetwork.channel.Calls;
import anetwork.channel.Request;
import anetwork.channel.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpNetworkTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncSendFollowsRedirects() {
        Response r = new HttpNetwork().syncSend(
                Calls.get(server.getBaseUrl() + "/net/redirect?to=/net/echo%3Fx%3D1"), null);
        assertEquals(200, r.getStatusCode());
        assertEquals("GET /net/echo?x=1\n", Calls.body(r));
    }

    @Test
    public void asyncSendTellsTheListener() throws Exception {
        Calls.Listener l = new Calls.Listener();
        Response r = new HttpNetwork().asyncSend(Calls.post(server.getBaseUrl() + "/net/echo", "hello"), "ctx", null, l)
                .get();
        l.await();
        assertEquals("POST /net/echo\nhello", Calls.body(r));
        assertEquals(200, l.responseCode);
        assertEquals("POST /net/echo\nhello", l.data.toString());
        assertEquals(200, l.finish.getHttpCode());
        assertEquals("ctx", l.finishContext);
    }

    /** The first answer stops after half its body; after the 20 s read timeout the request is sent again. */
    @Test
    public void bodyReadTimeoutIsRetried() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // retried links the two handler runs: the first holds its connection open until the second
        // has started, so the client sees a stalled body rather than a closed connection.
        CountDownLatch retried = new CountDownLatch(1);
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The first handler blocks until the retry arrives, so a single-threaded executor would
        // leave the retry queued behind it; a cached pool runs both at once.
        host.setExecutor(Executors.newCachedThreadPool());
        host.createContext("/", ex -> {
            boolean first = calls.incrementAndGet() == 1;
            // Both answers declare a length of 4, so the first one, which writes only "ab", leaves
            // the client 2 bytes short and waiting until its read timeout.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write((first ? "ab" : "abcd").getBytes());
            ex.getResponseBody().flush();
            try {
                // The 30 s wait outlasts the client's 20 s read timeout, so the retry normally
                // arrives first; if it never does, the first handler gives up after 30 s.
                if (first) retried.await(30, TimeUnit.SECONDS); else retried.countDown();
            } catch (InterruptedException e) {
            }
            ex.close();
        });
        host.start();
        try {
            Request r = Calls.get("http://127.0.0.1:" + host.getAddress().getPort() + "/");
            // One retry is enough: the first try times out and the second receives all four bytes,
            // "abcd".
            r.setRetryTime(1);
            assertEquals("abcd", Calls.body(new HttpNetwork().syncSend(r, null)));
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void unreachableHostFinishesWithNetworkError() throws Exception {
        Calls.Listener l = new Calls.Listener();
        String url = server.getBaseUrl() + "/net/echo";
        // The server is stopped before sending, so nothing listens at the URL and the connection
        // fails.
        server.stop();
        new HttpNetwork().asyncSend(Calls.get(url), null, null, l).get();
        // -1 is the finish code when no HTTP answer arrived, and no data reached the listener.
        assertEquals(-1, l.await().finish.getHttpCode());
        assertTrue(l.data.size() == 0);
    }
}
