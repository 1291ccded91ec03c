/*
 * Runs the legacy ApiProxy and ApiRequestMgr paths under Robolectric against a gateway server
 * started fresh for each test. Calls go out with FeedIn or the time request. Results come back
 * through listener queues, which the test thread polls with 20 s limits. Async-answered calls are
 * driven by hand: awaitRetryAlarm waits until the call has a task id and TaskManager's alarm is
 * armed, then fire passes that alarm's intent straight to TaskManager. This way each retry happens
 * at a point the test chooses. Direct HTTP cases go through connect, which records every progress
 * report.
 */
package android.taobao.apirequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.taobao.apirequest.top.TopConnectorHelper;

import com.cyrarex.etaotv.AppTestSupport;
import com.taobao.tao.timestamp.GetTimeStampRequest;
import com.taobao.tao.timestamp.GetTimeStampResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.task.TaskManager;
import mtopsdk.security.SecuritySignImpl;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LegacyApiTest {

    /** A legacy input object: its public fields are the call. */
    public static class FeedIn {
        public String API_NAME = "mtop.idata.client.newfeedList";
        public String VERSION = "1.0";
        public long s = 0;
        public long n = 3;
    }

    /**
     * The tests cast res.data to FeedOut, so the output class passed to the call is the class of
     * the object that is delivered.
     */
    public static class FeedOut extends BaseOutDo {
        private FeedData data;

        @Override
        public FeedData getData() {
            return data;
        }
    }

    public static class FeedData {
        List<Map<String, Object>> result;
        long updateTime;
    }

    /**
     * Keeps each delivery as a pair of context and result; the blocking queue hands results from
     * the listener's thread to the test thread.
     */
    static class Heard implements MultiTaskAsyncDataListener {
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

        @Override
        public void onProgress(Object apicontext, String desc, int size, int total) {
        }

        @Override
        public void onDataArrive(Object apicontext, ApiResult result) {
            results.add(new Object[] {apicontext, result});
        }

        /**
         * Fails the test with "no result" if nothing arrives within 20 s; the context is dropped
         * here, so tests that check it poll the queue directly.
         */
        ApiResult next() throws InterruptedException {
            Object[] r = results.poll(20, TimeUnit.SECONDS);
            assertNotNull("no result", r);
            return (ApiResult) r[1];
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a newly started server, which tearDown stops.
        server = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void asyncCallDeliversTheOutputObjectWithItsContext() throws Exception {
        Heard heard = new Heard();
        Object ctx = new Object();
        new ApiProxy(ctx).asyncApiCall(new FeedIn(), FeedOut.class, heard);
        Object[] r = heard.results.poll(20, TimeUnit.SECONDS);
        assertNotNull(r);
        // The proxy's context object must come back to the listener as the same instance, not
        // merely an equal one.
        assertSame(ctx, r[0]);
        ApiResult res = (ApiResult) r[1];
        assertEquals(200, res.resultCode);
        // errCode serves as the assertion message, so a failed call shows the gateway's code.
        assertTrue(res.errCode, res.isApiSuccess());
        FeedData data = ((FeedOut) res.data).getData();
        // The server's feed holds three entries, and the test expects all of them in result.
        assertEquals(3, data.result.size());
        assertEquals("mtop.idata.client.newfeedList", ((FeedOut) res.data).getApi());
    }

    @Test
    public void topCallGoesInTheTopForm() throws Exception {
        Heard heard = new Heard();
        ApiProperty property = new ApiProperty();
        // m_bTop selects the TOP form of the call, which the test confirms from the helper's class
        // and the method= parameter in its URL.
        property.m_bTop = true;
        ApiID id = new ApiProxy(null).asyncApiCall(null, new GetTimeStampRequest(), GetTimeStampResponse.class, heard,
                property, null);
        assertTrue(id.m_mtopConnectorHelper instanceof TopConnectorHelper);
        assertTrue(id.m_mtopConnectorHelper.getApiUrl().contains("method=mtop.common.getTimestamp"));
        ApiResult res = heard.next();
        assertTrue(res.errCode, res.isApiSuccess());
        long t = Long.parseLong(((GetTimeStampResponse) res.data).getData().getT());
        // The server's time must be within 60 s of the local clock, since both run on the same
        // machine.
        assertTrue(Math.abs(t - System.currentTimeMillis()) < 60000);

        // signed by the native signer, the form is accepted too
        SecuritySignImpl sign = new SecuritySignImpl();
        // The signer is initialized with key index 0; installing it as the global sign makes the
        // next call use it.
        sign.init(RuntimeEnvironment.getApplication(), 0);
        SDKConfig.getInstance().setGlobalSign(sign);
        // Same request and property as the first call, now signed by SecuritySignImpl.
        new ApiProxy(null).asyncApiCall(null, new GetTimeStampRequest(), GetTimeStampResponse.class, heard, property,
                null);
        res = heard.next();
        assertTrue(res.errCode, res.isApiSuccess());
    }

    @Test
    public void asyncAnswerIsRetriedWithItsTaskAndThenDelivered() throws Exception {
        Heard heard = new Heard();
        // askAsync makes the server answer with a task instead of the data, so the call has to
        // retry.
        ApiID id = new ApiProxy(null).asyncApiCall(new FeedIn(), FeedOut.class, heard, askAsync());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitRetryAlarm(id);
        // Nothing is delivered while the retry is waiting on its alarm.
        assertTrue(heard.results.isEmpty());
        // The alarm's intent is passed on by hand; otherwise the retry would wait for a real
        // alarm, which Robolectric's AlarmManager shadow does not fire on its own.
        fire(alarm);
        ApiResult res = heard.next();
        assertTrue(res.errCode, res.isApiSuccess());
        assertEquals(3, ((FeedOut) res.data).getData().result.size());
        // After delivery, the retry count is back to 0 and the taskId header is gone, so the
        // call's retry state has been cleared.
        assertEquals(0, id.m_apiProperty.asymtopRetryTime);
        assertNull(id.m_apiProperty.getInputConnectionHeader().get("taskId"));
    }

    @Test
    public void cancelStopsTheCallBeforeItsListenerHears() throws Exception {
        Heard heard = new Heard();
        ApiProxy proxy = new ApiProxy(null);
        ApiID id = proxy.asyncApiCall(new FeedIn(), FeedOut.class, heard, askAsync());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitRetryAlarm(id);
        // Cancelling between scheduling and firing must keep the listener silent; the 3 s poll
        // gives a stray delivery time to show up.
        proxy.cancelApiCall(id);
        fire(alarm);
        assertNull(heard.results.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void rangedDownloadWritesFromTheOffsetWithProgress() throws Exception {
        String url = server.getBaseUrl() + "/files/pic/1001.jpg";
        byte[] whole = read(new URL(url).openStream());
        ApiProperty property = new ApiProperty();
        // Asks for the file from byte 20 on; the server must answer 206 and only the tail is
        // written to m_outStream.
        property.m_startPos = 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        property.m_outStream = out;
        List<int[]> progress = Collections.synchronizedList(new ArrayList<int[]>());
        assertEquals(206, connect(url, property, progress).resultCode);
        // For a 1000-byte file, the stream gets bytes 20 to 999, 980 in all.
        assertArrayEquals(java.util.Arrays.copyOfRange(whole, 20, whole.length), out.toByteArray());
        // Progress starts at the offset rather than zero, and the total is the whole file size:
        // for 1000 bytes the first report is [20, 1000] and the last is [1000, 1000].
        assertArrayEquals(new int[] {20, whole.length}, progress.get(0));
        assertArrayEquals(new int[] {whole.length, whole.length}, progress.get(progress.size() - 1));
    }

    @Test
    public void relativeRedirectStaysOnTheRequestsHostAndPort() throws Exception {
        // The target "/net/echo?a=1" is URL-encoded in the to parameter and has no host, so it
        // must be resolved against the request's own host and port.
        String url = server.getBaseUrl() + "/net/redirect?to=%2Fnet%2Fecho%3Fa%3D1";
        ApiResult res = connect(url, new ApiProperty(), new ArrayList<int[]>());
        assertEquals(200, res.resultCode);
        // When the redirect is followed automatically, the body is the echo of the target's method
        // and path.
        assertEquals("GET /net/echo?a=1\n", new String(res.bytedata, "UTF-8"));
        // not followed, the header gives the whole location
        ApiProperty property = new ApiProperty();
        property.m_redirectAuto = false;
        assertEquals(302, connect(url, property, new ArrayList<int[]>()).resultCode);
        assertEquals(server.getBaseUrl() + "/net/echo?a=1", property.getOutputConnectionHeader().get("location"));
    }

    @Test
    public void twoCallsOnOneProxyEachReachTheirOwnListener() throws Exception {
        Heard first = new Heard();
        Heard second = new Heard();
        ApiProxy proxy = new ApiProxy(null);
        // Both calls share one proxy; each result must reach the listener it was started with,
        // whatever order they finish in.
        proxy.asyncApiCall(new FeedIn(), FeedOut.class, first);
        proxy.asyncApiCall(new FeedIn(), FeedOut.class, second);
        assertTrue(first.next().isApiSuccess());
        assertTrue(second.next().isApiSuccess());
    }

    @Test
    public void asyncRetryReachesItsOwnCallAfterTheProxyStartsAnother() throws Exception {
        Heard first = new Heard();
        Heard second = new Heard();
        ApiProxy proxy = new ApiProxy("first");
        ApiID id = proxy.asyncApiCall(new FeedIn(), FeedOut.class, first, askAsync());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitRetryAlarm(id);
        // Changing the proxy's context after the first call must not change the context that the
        // first call's retry reports.
        proxy.setApicontext("second");
        proxy.asyncApiCall(new FeedIn(), FeedOut.class, second);
        // The second call finishes while the first is still waiting on its alarm.
        assertTrue(second.next().isApiSuccess());
        fire(alarm);
        Object[] heard = first.results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no result", heard);
        // The first call's delivery still carries "first", and the second listener hears nothing
        // more.
        assertEquals("first", heard[0]);
        assertTrue(((ApiResult) heard[1]).isApiSuccess());
        assertTrue(second.results.isEmpty());
    }

    @Test
    public void retryAnsweredAsyncAgainIsRetriedAndDelivered() throws Exception {
        Heard heard = new Heard();
        final ApiID id = new ApiProxy(null).asyncApiCall(new FeedIn(), FeedOut.class, heard, askAsync());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitRetryAlarm(id);
        // Kept for comparison: when the retry is answered async again, the call gets a new task
        // id.
        final String task = id.getTaskId();
        // the gateway forgets the task, so the retry is answered async once more
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/rest/api3.do").openConnection();
        c.setRequestProperty("x-standin-async", "1");
        c.setRequestProperty("taskId", task);
        // getResponseCode sends the request and waits for the answer, so the server has acted on
        // it before the alarm fires.
        c.getResponseCode();
        fire(alarm);
        // Waits for the new task id before looking for the second alarm; otherwise the task-id
        // check in awaitRetryAlarm would pass at once on the old task.
        AppTestSupport.waitFor(() -> !task.equals(id.getTaskId()));
        fire(awaitRetryAlarm(id));
        assertTrue(heard.next().isApiSuccess());
    }

    @Test
    public void readBodyLeavesTheStageCountsAsTheyWere() throws Exception {
        // The static stage counters are read before and after one plain GET; reading the body must
        // leave both at their starting values.
        int firstData = ApiConnector.getfirstdata_reference_count.get();
        int data = ApiConnector.getdata_reference_count.get();
        assertEquals(200, connect(server.getBaseUrl() + "/net/echo", new ApiProperty(), new ArrayList<int[]>()).resultCode);
        assertEquals(firstData, ApiConnector.getfirstdata_reference_count.get());
        assertEquals(data, ApiConnector.getdata_reference_count.get());
    }

    @Test
    public void postWithoutDataOrQuerySendsAnEmptyBody() throws Exception {
        ApiProperty property = new ApiProperty();
        // A POST with no data and no query in the URL; the echo must show nothing after the
        // request line.
        property.m_bPost = true;
        ApiResult res = connect(server.getBaseUrl() + "/net/echo", property, new ArrayList<int[]>());
        assertEquals("POST /net/echo\n", new String(res.bytedata, "UTF-8"));
    }

    @Test
    public void bigPipeReadsTheFramesAfterAnEmptyOne() throws Exception {
        final List<String> frames = new ArrayList<String>();
        ApiProperty property = new ApiProperty();
        // The listener records each frame as text; its null return is not used by the test.
        property.m_bigPipeListener = (length, frame) -> {
            frames.add(new String(frame));
            return null;
        };
        byte[] stream = {0, 0, 0, 0, 0, 0, 0, 2, 'a', 'b', 0, 0, 0, 1, 'c'};
        new ApiConnector("http://127.0.0.1/", property)
                .readResponseContentBigPipe(new java.io.DataInputStream(new java.io.ByteArrayInputStream(stream)));
        // The empty frame at the front must neither be reported nor end the read: only the two
        // frames that carry bytes arrive, in stream order.
        assertEquals(java.util.Arrays.asList("ab", "c"), frames);
    }

    /** Connects through the request manager, keeping each progress report's size and total. */
    private static ApiResult connect(String url, ApiProperty property, final List<int[]> progress)
            throws InterruptedException {
        // ApiRequestMgr reports on its own thread; this queue hands the result over to the test
        // thread.
        final BlockingQueue<ApiResult> done = new LinkedBlockingQueue<ApiResult>();
        ApiRequestMgr.getInstance().asyncConnect(url, new AsyncDataListener() {
            @Override
            public void onProgress(String desc, int size, int total) {
                progress.add(new int[] {size, total});
            }

            @Override
            public void onDataArrive(ApiResult result) {
                done.add(result);
            }
        }, property);
        // Returns null if no result came within 20 s, and the caller then fails on the null.
        return done.poll(20, TimeUnit.SECONDS);
    }

    private static ApiProperty askAsync() {
        ApiProperty property = new ApiProperty();
        Map<String, String> headers = new HashMap<String, String>();
        // The server answers a request that carries this header asynchronously, with a task to
        // retry rather than the data.
        headers.put("x-standin-async", "1");
        property.setInputConnectionHeader(headers);
        return property;
    }

    /** The alarm that AsyncMtopTaskMgr's scheduler arms once the async answer is in. */
    private static ShadowAlarmManager.ScheduledAlarm awaitRetryAlarm(ApiID id) throws Exception {
        // TaskManager keeps its AlarmManager in a private field, read here by reflection to reach
        // Robolectric's shadow of it.
        Field f = TaskManager.class.getDeclaredField("alarmMgr");
        f.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The alarm is looked for only once the async answer has given the call a task id; the
            // 300 ms pause gives the scheduler time to arm it.
            if (id.getTaskId() != null) {
                Thread.sleep(300);
                ShadowAlarmManager alarms = shadowOf((AlarmManager) f.get(TaskManager.getInstance()));
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
                if (alarm != null) {
                    return alarm;
                }
            }
            Thread.sleep(50);
        }
        // Twenty seconds without both a task id and an alarm fails the test.
        throw new AssertionError("no retry scheduled");
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Acts as the alarm going off: the intent saved in the PendingIntent goes to TaskManager's
        // receiver on the test thread.
        TaskManager.getInstance().onReceive(RuntimeEnvironment.getApplication(),
                shadowOf(alarm.operation).getSavedIntent());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
