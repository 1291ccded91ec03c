package mtopsdk.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.cyrarex.etaotv.AppTestSupport;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.req.MtopIdataClientNewfeedListRequest;
import com.cyrarex.etaotv.constants.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.security.SecuritySignImpl;
import mtopsdk.xstate.XState;
import standin.StandInServer;

/** Calls beyond the plain sync one: time correction, the native signer. */
@RunWith(RobolectricTestRunner.class)
public class MtopProxyTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        XState.setValue("t_offset", null);
        server.stop();
    }

    private static MtopRequest feedPage() {
        MtopIdataClientNewfeedListRequest request = new MtopIdataClientNewfeedListRequest();
        request.setN(2);
        return MtopConvert.inputDoToMtopRequest(request);
    }

    @Test
    public void initLogsNoAppSecret() {
        // Base64.DEFAULT adds a trailing newline, which is trimmed so the search matches text
        // inside a log line.
        String secret = Base64.encodeToString(Config.mtopAppsecret.getBytes(), Base64.DEFAULT).trim();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(secret));
        }
    }

    @Test
    public void skewedClockIsCorrectedAndTheCallRepeated() {
        // After one call the SDK's offset must be within 1 of zero, so the call has to replace
        // this value before it succeeds.
        XState.setValue("t_offset", "-3600");
        MtopResponse response = new MtopProxy(feedPage(), null, null).syncApiCall();
        // The return code is the failure message.
        assertTrue(response.getRetCode(), response.isApiSuccess());
        assertTrue(Math.abs(SDKUtils.getTimeOffset()) <= 1);
    }

    @Test
    public void callSignedByTheNativeSignerSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        SecuritySignImpl sign = new SecuritySignImpl();
        sign.init(app, 0);
        SDKConfig.getInstance().setGlobalSign(sign);
        // After init, XState carries the app key from Config.
        assertEquals(Config.mtopAppkey, XState.getAppkey());
        MtopResponse response = new MtopProxy(feedPage(), null, null).syncApiCall();
        assertTrue(response.getRetCode(), response.isApiSuccess());
    }
}
