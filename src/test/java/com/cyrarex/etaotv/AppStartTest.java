/*
 * Drives the app's launch and home screen end to end: the splash, the feed grid and its paging,
 * the status bar, focus moves out of the grid, the exit dialog, and failures at start. Each test
 * gets a new AppTestSupport, which starts a StandInServer, points Config's URLs at it and
 * refreshes the feed list; tearDown destroys every launched activity and stops the server. Network
 * loads and UI updates happen asynchronously, so assertions that depend on them go through
 * AppTestSupport.waitFor, which runs main-looper tasks until the condition holds.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static GridView grid(MainActivity main) {
        return (GridView) main.findViewById(R.id.item_grid_view);
    }

    @Test
    public void launcherShowsSplashThenHomeGrid() throws Exception {
        SplashActivity splash = app.launch(SplashActivity.class, null).get();
        assertEquals("v1.0.0", ((TextView) splash.findViewById(R.id.text_version_name)).getText().toString());
        // A non-null animation shows that the splash began animating its background during setup.
        assertNotNull(((ImageView) splash.findViewById(R.id.bg)).getAnimation());
        // The splash finishes itself only after its first load, so waitFor must step its queued
        // tasks until then.
        AppTestSupport.waitFor(() -> splash.isFinishing());
        // Robolectric records started activities without creating them, so the splash's intent is
        // taken here and MainActivity is launched from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = app.launch(MainActivity.class, next).get();
        GridView grid = grid(main);
        // Cells exist only after the adapter is filled and a layout pass has run, so the test
        // waits for children, not just for the adapter count.
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
        // 24 is the first page; the next test shows that selecting position 23 grows the list to
        // 30.
        assertEquals(24, grid.getAdapter().getCount());
        // Index 1 is the second feed from the server; its title joins name and price with ¥, its
        // comment count is prefixed 评论, and its time shows month/day and hour:minute.
        View cell = grid.getChildAt(1);
        assertEquals("智能扫地机器人¥56", ((TextView) cell.findViewById(R.id.text_feed_title)).getText().toString());
        assertEquals("评论7", ((TextView) cell.findViewById(R.id.text_feed_comment_num)).getText().toString());
        assertEquals("12/01 05:00", ((TextView) cell.findViewById(R.id.text_feed_time)).getText().toString());
        ImageView pic = (ImageView) cell.findViewById(R.id.img_feed_pic);
        // The picture loads asynchronously, so the cell is complete only once a BitmapDrawable is
        // in place.
        AppTestSupport.waitFor(() -> pic.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void gridPagesOnAndReloadsAfterNewFeeds() throws Exception {
        MainActivity main = app.startApp().get();
        GridView grid = grid(main);
        // Position 23 is the last of the first 24 items; selecting it loads the next page, 6 more
        // items for 30. The manager's count changes first and the adapter's follows.
        grid.setSelection(23);
        AppTestSupport.waitFor(() -> NewFeedListManager.getInstance().getCount() == 30);
        AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 30);

        // The admin hook adds one feed on the server; the assertions below show it has id 1031.
        app.admin("addFeed");
        main.findViewById(R.id.btn_recommend).performClick();
        // Right after the new feed is added, a click still yields the old first feed, 1001, so the
        // new item is not picked up at once.
        assertEquals("1001", NewFeedListManager.getInstance().getFeed(0).getFeedId());
        // the poller sees the new item; then the recommend button reloads from the start
        AppTestSupport.waitFor(() -> {
            // Each pass clicks again, because a click made before the poller has seen the new item
            // reloads the old list.
            main.findViewById(R.id.btn_recommend).performClick();
            return NewFeedListManager.getInstance().getCount() > 0
                    && "1031".equals(NewFeedListManager.getInstance().getFeed(0).getFeedId());
        });
        // After the reload from the start, the grid is back to one page of 24.
        AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 24);
        // the new item has its own page
        assertTrue(NewFeedListManager.getInstance().getFeed(0).getOriginalLink().endsWith("/files/item/1031.html"));
        assertTrue(NewFeedListManager.getInstance().getFeed(0).getLink().endsWith("/files/item/1031.html"));
    }

    @Test
    public void statusBarFollowsClockNetworkTipsAndLoading() throws Exception {
        MainActivity main = app.startApp().get();
        assertEquals(main.getString(R.string.tips_recommend),
                ((TextView) main.findViewById(R.id.text_tips_info)).getText().toString());
        // At start the tips line shows the recommend text and its info icon stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ic_tips_info).getVisibility());

        View loading = main.findViewById(R.id.container_loading);
        assertEquals(View.GONE, loading.getVisibility());
        // The same paging trigger as above; the loading panel must appear while the next page is
        // fetched and hide once it arrives.
        grid(main).setSelection(23);
        AppTestSupport.waitFor(() -> loading.getVisibility() == View.VISIBLE);
        AppTestSupport.waitFor(() -> loading.getVisibility() == View.GONE);

        TextView time = (TextView) main.findViewById(R.id.text_time);
        // The text is cleared first, so the wait ends only once the tick handler has written the
        // time again.
        time.setText("");
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppTestSupport.waitFor(() -> time.getText().length() > 0);
        // The clock shows hours and minutes in 24-hour form for the current time.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()), time.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must switch the network icon to the
        // disabled drawable.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ImageView net = (ImageView) main.findViewById(R.id.ic_network);
        AppTestSupport.waitFor(() -> shadowOf(net.getDrawable()).getCreatedFromResId() == R.drawable.ic_wlandisable_normal);
    }

    @Test
    public void leftFromFirstColumnFocusesNavAndTabShowsOn() throws Exception {
        MainActivity main = app.startApp().get();
        View btn = main.findViewById(R.id.btn_recommend);
        // While the grid holds focus, the nav button shows the gray selected background.
        assertEquals(R.drawable.txt_today_sel_gray, shadowOf(btn.getBackground()).getCreatedFromResId());
        GridView grid = grid(main);
        // Position 4 sits in the first column, so DPAD_LEFT has no cell to move to and focus
        // leaves the grid for the nav button, whose background changes to the focused drawable.
        grid.setSelection(4);
        grid.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(btn.hasFocus());
        assertEquals(R.drawable.txt_today_sel, shadowOf(btn.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backOpensExitDialogWhoseButtonsCloseIt() throws Exception {
        MainActivity main = app.startApp().get();
        // Back on the home screen does not finish the activity; it shows an exit dialog with a
        // blur mask behind it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppTestSupport.waitFor(() -> main.findViewById(R.id.bg_dialog_blur_mask).getVisibility() == View.VISIBLE);
        // Cancel closes only the dialog; the activity keeps running.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The dialog reference from the first back press is used again, so a second back must show
        // that same dialog.
        dialog.findViewById(R.id.btn_exit).performClick();
        AppTestSupport.waitFor(() -> main.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkAtSplashToastsAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before launch, so the splash sees none while it is created and
        // toasts and finishes at once; no waitFor is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = app.launch(SplashActivity.class, null).get();
        assertEquals("您的网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedFirstLoadToastsAndStillOpensHome() throws Exception {
        // Nothing listens on loopback port 1, so the first feed load fails. Config is static, but
        // the next AppTestSupport sets this URL again.
        Config.mtopBaseUrl = "http://127.0.0.1:1/rest/api3.do";
        SplashActivity splash = app.launch(SplashActivity.class, null).get();
        AppTestSupport.waitFor(() -> splash.isFinishing());
        assertEquals("加载数据失败，请重试。", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
