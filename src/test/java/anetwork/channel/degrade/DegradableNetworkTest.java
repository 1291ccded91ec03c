/*
 * Exercises DegradableNetwork's choice between SPDY and plain HTTP, and its fallback when the SPDY
 * path fails. setUp starts the server and sets a system property that makes HttpDns answer for
 * "localhost" with the server's port. tearDown clears that property, empties DnsMgr's override
 * list for localhost and stops the server, so no DNS state leaks into the next test. overSpdy
 * tells the two kinds of response apart.
 */
package anetwork.channel.degrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anetwork.channel.Calls;
import anetwork.channel.Response;
import anetwork.channel.dns.DnsMgr;

import com.spdu.httpdns.HttpDns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DegradableNetworkTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // HTTP-DNS answers for the stand-in under the name "localhost" and says it speaks SPDY
        System.setProperty(HttpDns.STANDIN_PROPERTY, "localhost:" + server.getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpDns.STANDIN_PROPERTY);
        DnsMgr.onHackHost("localhost", new ArrayList<String>());
        server.stop();
    }

    /** A SPDY answer carries the ":status" header; an HTTP one does not. */
    private static boolean overSpdy(Response r) {
        // Only the presence of the key counts, not its value.
        return r.getConnHeadFields().containsKey(":status");
    }

    @Test
    public void httpDnsPicksSpdyOrHttp() {
        Response spdy = new DegradableNetwork().syncSend(Calls.get("http://localhost:" + server.getPort() + "/net/echo"), null);
        assertEquals(200, spdy.getStatusCode());
        assertEquals("GET /net/echo\n", Calls.body(spdy));
        assertTrue(overSpdy(spdy));

        // a host HTTP-DNS does not answer for goes over HTTP
        Response http = new DegradableNetwork().syncSend(Calls.get(server.getBaseUrl() + "/net/echo"), null);
        assertEquals(200, http.getStatusCode());
        assertEquals("GET /net/echo\n", Calls.body(http));
        // The path and body are the same as in the SPDY request above, so only overSpdy shows
        // which route was taken.
        assertFalse(overSpdy(http));
    }

    @Test
    public void sessionErrorDegradesToHttp() throws Exception {
        // the SPDY path's DNS points localhost at a loopback address where nothing listens
        DnsMgr.onHackHost("localhost", new ArrayList<String>(Collections.singletonList("127.0.0.2")));
        String url = "http://localhost:" + server.getPort() + "/net/echo";

        Calls.Listener l = new Calls.Listener();
        // The session error happens inside asyncSend, so the listener is what shows that the
        // request still finished with 200 and that "ctx" was passed through unchanged.
        new DegradableNetwork().asyncSend(Calls.get(url), "ctx", null, l);
        // The assertions read what the listener recorded, so they must come after await.
        l.await();
        assertEquals(200, l.finish.getHttpCode());
        assertEquals("ctx", l.finishContext);
        assertEquals("GET /net/echo\n", l.data.toString());

        // later requests to that host go over HTTP at once
        Response r = new DegradableNetwork().syncSend(Calls.get(url), null);
        assertEquals(200, r.getStatusCode());
        assertFalse(overSpdy(r));
    }
}
