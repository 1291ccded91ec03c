package com.taobao.tao.timestamp;

import static org.junit.Assert.assertTrue;

import com.cyrarex.etaotv.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimeStampManagerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverTimeReplacesTheUptimeBaseOncePulled() throws Exception {
        TimeStampManager manager = new TimeStampManager();
        // before the server answers, only the time since construction is known
        assertTrue(manager.getCurrentTimeStamp() < 1000000000L);
        // The loop polls every 50 ms for up to 20 s until the value crosses into epoch range.
        long end = System.currentTimeMillis() + 20000;
        long t = manager.getCurrentTimeStamp();
        while (t < 1000000000L && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            t = manager.getCurrentTimeStamp();
        }
        // The loaded time must be within one minute of the local clock; the failure message shows
        // the value.
        assertTrue(String.valueOf(t), Math.abs(t - System.currentTimeMillis()) < 60000);
        // once loaded it is not asked again
        assertTrue(!manager.pullTimeStampIfNeeded());
    }

    @Test
    public void aPullCancelledByOnStopIsStartedAgainLater() {
        TimeStampManager manager = new TimeStampManager();
        manager.pullTimeStamp(false);
        manager.onStop();
        // unless the answer came before onStop, the next check starts a new pull
        assertTrue(manager.pullTimeStampIfNeeded() || manager.getCurrentTimeStamp() > 1000000000L);
    }
}
