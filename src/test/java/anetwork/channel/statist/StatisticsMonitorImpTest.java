/*
 * Checks that HttpNetwork records a performance event through TBS for each request, read back with
 * TBS.getRecords(). The first request must leave a seven-field record whose tag and event id match
 * NetworkMonitorUtil and whose last field carries the echoed body's length. The second request, a
 * redirect that is not followed, must log a zero size and a cost under 60 s.
 */
package anetwork.channel.statist;

import static org.junit.Assert.assertTrue;

import anetwork.channel.Calls;
import anetwork.channel.Request;
import anetwork.channel.http.HttpNetwork;

import com.taobao.statistic.TBS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsMonitorImpTest {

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
    public void eachRequestIsRecorded() {
        new HttpNetwork().syncSend(Calls.get(server.getBaseUrl() + "/net/echo?stat=1"), null);
        // The echo body is this line: 4 + 9 + 7 + 1 = 21 characters, so the record must contain
        // totalSize=21.
        int size = "GET /net/echo?stat=1\n".length();
        boolean found = false;
        for (Object[] r : TBS.getRecords()) {
            found |= r.length == 7 && NetworkMonitorUtil.NETWORK_PERF_UT_TAG.equals(r[1])
                    && Integer.valueOf(NetworkMonitorUtil.EVENT_ID_NETWORK_PERF).equals(r[2])
                    && r[6].toString().contains("totalSize=" + size);
        }
        assertTrue(found);

        // an answer without a body is timed from its own request
        Request redirect = Calls.get(server.getBaseUrl() + "/net/redirect?to=%2Fnet%2Fecho");
        redirect.setFollowRedirects(false);
        new HttpNetwork().syncSend(redirect, null);
        // The newest record belongs to the redirect; its field at index 6 is read as a List of
        // "key=value" strings.
        List<?> last = (List<?>) TBS.getRecords().get(TBS.getRecords().size() - 1)[6];
        assertTrue(last.contains("totalSize=0"));
        String cost = last.get(5).toString();
        // A cost measured from a zero or unrelated start time would be far above 60000 ms, and
        // this bound rejects it.
        assertTrue(cost, Long.parseLong(cost.substring("totalCost=".length())) < 60000);
    }
}
