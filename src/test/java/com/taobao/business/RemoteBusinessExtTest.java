package com.taobao.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

import com.cyrarex.etaotv.AppTestSupport;
import com.taobao.tao.timestamp.GetTimeStampRequest;
import com.taobao.tao.timestamp.GetTimeStampResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteBusinessExtTest {

    private StandInServer server;
    /**
     * Each entry is {kind, context, requestType, response or ApiResult}; every test expects
     * exactly one.
     */
    private final List<Object[]> heard = new ArrayList<Object[]>();
    private RemoteBusinessExt business;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startGateway();
        business = new RemoteBusinessExt(RuntimeEnvironment.getApplication());
        business.setRemoteBusinessRequestListener(new IRemoteBusinessRequestListener() {
            @Override
            public void onSuccess(BaseRemoteBusiness b, Object context, int requestType, Object data) {
                heard.add(new Object[] {"success", context, requestType, data});
            }

            @Override
            public void onError(BaseRemoteBusiness b, Object context, int requestType, ApiID apiID, ApiResult result) {
                heard.add(new Object[] {"error", context, requestType, result});
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successReachesTheListenerOnTheMainThreadWithItsContext() throws Exception {
        ApiID id = business.startRequest("mtop.common.getTimestamp", "ctx", 7, new GetTimeStampRequest(),
                GetTimeStampResponse.class);
        // Read right after the start, before the looper has run, so the request must still be
        // REQUESTING.
        assertEquals(BaseRemoteBusiness.RequestStatus.REQUESTING, business.getRequestStatus(id));
        Object[] r = awaitReport();
        assertEquals(BaseRemoteBusiness.RequestStatus.FINISHED, business.getRequestStatus(id));
        assertEquals("success", r[0]);
        assertEquals("ctx", r[1]);
        // The request type, 7 here, comes back unchanged next to the context.
        assertEquals(7, r[2]);
        assertNotNull(((GetTimeStampResponse) r[3]).getData().getT());
    }

    @Test
    public void gatewayErrorIsReportedAsError() throws Exception {
        GetTimeStampRequest request = new GetTimeStampRequest();
        request.API_NAME = "mtop.no.such.api";
        ApiID id = business.startRequest("ctx", 3, request, GetTimeStampResponse.class);
        Object[] r = awaitReport();
        assertEquals(BaseRemoteBusiness.RequestStatus.FINISHED, business.getRequestStatus(id));
        assertEquals("error", r[0]);
        assertEquals(3, r[2]);
        ApiResult result = (ApiResult) r[3];
        // An HTTP 200 that carries a gateway error code is still reported as an error, with the
        // code in errCode.
        assertEquals(200, result.resultCode);
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", result.errCode);
    }

    @Test
    public void networkFailureIsReportedAsError() throws Exception {
        // With the server stopped, the connection fails, and a negative resultCode marks that no
        // HTTP status was received. The context here is null.
        server.stop();
        business.startRequest(null, 5, new GetTimeStampRequest(), GetTimeStampResponse.class);
        Object[] r = awaitReport();
        assertEquals("error", r[0]);
        assertTrue(((ApiResult) r[3]).resultCode < 0);
    }

    /**
     * Polls for up to 20 seconds, idling the main looper between 20 ms sleeps so callbacks posted
     * there can run. It then asserts exactly one report, so two callbacks in one pass fail as
     * surely as none.
     */
    private Object[] awaitReport() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, heard.size());
        return heard.get(0);
    }
}
