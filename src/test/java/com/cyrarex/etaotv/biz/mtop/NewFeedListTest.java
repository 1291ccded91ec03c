package com.cyrarex.etaotv.biz.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrarex.etaotv.AppTestSupport;
import com.cyrarex.etaotv.biz.mtop.ex.MtopSystemErrorException;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.NewFeedListInter;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.req.MtopIdataClientNewfeedListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewFeedListTest {

    private StandInServer server;
    private final NewFeedListManager feeds = NewFeedListManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startGateway();
        feeds.refresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noServerLeavesTheListUnchanged() {
        assertTrue(feeds.loadNextPage());
        server.stop();
        assertFalse(feeds.loadNextPage());
        // 24 is the item count after the one successful page load; the failed load must add
        // nothing.
        assertEquals(24, feeds.getCount());
    }

    @Test
    public void errorRetReachesTheInvokerAsSystemError() {
        MtopIdataClientNewfeedListRequest request = new MtopIdataClientNewfeedListRequest();
        request.setAPI_NAME("mtop.idata.client.noSuchApi");
        try {
            new NewFeedListInter().invokeMTOPInter(request);
            fail();
        } catch (MtopSystemErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FAIL_SYS_API_NOT_FOUNDED"));
        }
    }
}
