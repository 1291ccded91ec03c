/*
 * Checks that cookies set by server responses reach the Android CookieManager, whichever network
 * stack sent the request. setUp starts a StandInServer on a free port and gives CookieMgr the
 * application context before any request is sent. The test sends one request through HttpNetwork
 * and one through ANetwork, then reads both cookies back.
 */
package anetwork.channel.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import anetwork.channel.Calls;
import anetwork.channel.anet.ANetwork;
import anetwork.channel.http.HttpNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CookieMgrTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        CookieMgr.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void responseCookiesAreKept() {
        String base = server.getBaseUrl();
        assertEquals(200, new HttpNetwork().syncSend(Calls.get(base + "/net/cookie?name=h&value=1"), null).getStatusCode());
        assertEquals(200, new ANetwork().syncSend(Calls.get(base + "/net/cookie?name=s&value=2"), null).getStatusCode());
        // The cookies are read for /net/echo, not /net/cookie, so they must apply to other paths
        // of the same host.
        String cookies = CookieManager.getInstance().getCookie(base + "/net/echo");
        assertTrue(cookies, cookies.contains("h=1"));
        // The names h and s differ, so each assertion proves that one particular stack stored its
        // cookie.
        assertTrue(cookies, cookies.contains("s=2"));
    }
}
