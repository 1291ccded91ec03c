/*
 * Drives the main screen's favourites flow from end to end: opening favourites while logged out,
 * collecting and un-collecting from a detail, removing an item in edit mode, a favourite that has
 * vanished on the server, paging through the user's collection list, and a collect that first asks
 * for login. Each test starts the app through AppTestSupport before it runs and stops it
 * afterwards. Loads finish off the test thread, so the helpers poll the UI with waitFor. Some
 * tests log in and collect directly through the managers, which keep process-wide state, so those
 * tests reset LoginManager first.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.manager.UserDisLikeManager;
import com.cyrarex.etaotv.biz.mtop.favorite.like.manager.UserLikeManager;
import com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.manager.UserItemLikeListManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResultResult;
import com.cyrarex.etaotv.widgets.ExitAppPanelDialog;
import com.cyrarex.etaotv.widgets.LoginPanelDialog;
import com.taobao.statistic.TBS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Collecting from a detail and the favourites screen, against the stand-in. Each test opens the
 * detail of its own feeds: the app keeps details for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    private AppTestSupport app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport();
        main = app.startApp().get();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The helper waits for the label expected before the click, so the click is never made while
     * the detail is still loading its collected state. After the click it waits for the label to
     * flip, then checks the latest toast against the given string resource.
     */
    private void collect(String before, String after, int toast) throws Exception {
        AppTestSupport.waitFor(() -> before.equals(text(R.id.collect_btn)));
        main.findViewById(R.id.collect_btn).performClick();
        AppTestSupport.waitFor(() -> after.equals(text(R.id.collect_btn)));
        assertEquals(main.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the favourites grid to show n items and the count label to say so. */
    private GridView favorites(int n) throws Exception {
        // like_count can exist before the favourites have loaded, so the wait requires the label
        // to be visible and to hold the expected text; for example, n = 3 must read 共3个.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.cell_favorite_list) != null
                && main.findViewById(R.id.like_count).getVisibility() == View.VISIBLE
                && ("共" + n + "个").equals(text(R.id.like_count)));
        GridView grid = (GridView) main.findViewById(R.id.cell_favorite_list);
        // The count label can change before the grid lays out its cells, which is why there is a
        // second wait on the child count.
        AppTestSupport.waitFor(() -> grid.getChildCount() == n);
        return grid;
    }

    private static String title(GridView grid, int pos) {
        return ((TextView) grid.getChildAt(pos).findViewById(R.id.text_feed_title)).getText().toString();
    }

    private static LoginPanelDialog loginDialog() throws Exception {
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginPanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        LoginPanelDialog dialog = (LoginPanelDialog) ShadowDialog.getLatestDialog();
        // the QR code shown: its thread now waits, and ends when the dialog closes
        ImageView qr = (ImageView) dialog.findViewById(R.id.img_login_qrcode);
        AppTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        return dialog;
    }

    private static void login(Dialog dialog) throws Exception {
        // The login counts as done only when the dialog closes, which the wait detects.
        AppTestSupport.submit(dialog, "tvuser", "tv123456");
        AppTestSupport.waitFor(() -> !dialog.isShowing());
    }

    private static long like(int pos) {
        MtopIdataClientNewfeedListResponseDataIdataResultResult feed = NewFeedListManager.getInstance().getFeed(pos);
        // A feed whose wanke id is positive is liked under that id with app id 1001, and any other
        // feed under its own feed id with 1002; feed 2 (1003) takes the second path, giving
        // doLike(1003, 1002). The result is returned as 1 or 0 so a test can add up the successes.
        long wanke = Long.parseLong(feed.getWankeFeedId());
        return UserLikeManager.getInstance().doLike(wanke > 0 ? wanke : Long.parseLong(feed.getFeedId()),
                wanke > 0 ? 1001 : 1002) ? 1 : 0;
    }

    @Test
    public void collectThenUncollectFromDetailChangesFavouritesGridAndCount() throws Exception {
        // logged out, the favourites button asks for login first, then shows the (empty) favourites
        View favorite = main.findViewById(R.id.btn_favorite);
        // Focus is requested before the click so the test can later check that only the focused
        // button shows its selected background.
        favorite.requestFocus();
        favorite.performClick();
        login(loginDialog());
        // The account has nothing collected yet, so the count must read 共0个 and the grid must be
        // empty.
        favorites(0);
        // only the focused favourites button shows as on
        assertTrue(favorite.hasFocus());
        assertEquals(R.drawable.txt_collect_sel, shadowOf(favorite.getBackground()).getCreatedFromResId());
        View recommend = main.findViewById(R.id.btn_recommend);
        assertEquals(R.drawable.txt_today, shadowOf(recommend.getBackground()).getCreatedFromResId());
        // A TBS record holds the tab name as its third element, and the length check keeps shorter
        // records from raising an index error.
        assertTrue(TBS.getRecords().stream().anyMatch(r -> r.length > 2 && "TabFavorite".equals(r[2])));

        main.findViewById(R.id.btn_recommend).performClick();
        AppTestSupport.openDetail(main, 4); // 1005, not a wanke item
        // The title is read from the manager here so it can be compared with the first favourites
        // cell afterwards.
        String title = NewFeedListManager.getInstance().getFeed(4).getTitle();
        collect("收藏", "已收藏", R.string.like_success);
        // Back leaves the detail for the grid screen, and only then is the favourites button
        // clicked.
        main.onBackPressed();
        main.findViewById(R.id.btn_favorite).performClick();
        GridView grid = favorites(1);
        assertEquals(title, title(grid, 0));
        assertEquals(main.getString(R.string.tips_favorite), text(R.id.text_tips_info));

        // the favourite opens its detail, shown collected; un-collecting empties the favourites
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // detail_info exists only while a detail is on screen, so its presence shows that the
        // favourite opened its detail.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.detail_info) != null);
        collect("已收藏", "收藏", R.string.unlike_success);
        main.onBackPressed();
        // After un-collecting, the favourites list reloads and must be empty again.
        favorites(0);
        assertEquals("共0个", text(R.id.like_count));
    }

    @Test
    public void editModeRemovesTheChosenItemAndBackEndsIt() throws Exception {
        LoginManager.reset(); // the app token of an earlier test's server
        assertEquals("tvuser", LoginManager.login("tvuser", "tv123456").getNick());
        assertEquals(3, like(2) + like(0) + like(5)); // 1003, wanke 5001, 1006: newest first below
        AppTestSupport.openDetail(main, 5); // a collected item's detail shows it collected
        AppTestSupport.waitFor(() -> "已收藏".equals(text(R.id.collect_btn)));
        main.findViewById(R.id.btn_favorite).performClick();
        GridView grid = favorites(3);
        String first = title(grid, 0);
        String last = title(grid, 2);
        // The likes were made in the order 1003, 5001, 1006 and the grid lists the newest first,
        // so the middle cell at position 1 is the wanke item 5001.
        View second = grid.getChildAt(1);

        // Edit mode relabels the button and shows each cell's layout_view_1 overlay. While it is
        // on, clicking a cell removes that item instead of opening its detail.
        main.findViewById(R.id.edit_btn).performClick();
        assertEquals("取消编辑", text(R.id.edit_btn));
        AppTestSupport.waitFor(() -> second.findViewById(R.id.layout_view_1).getVisibility() == View.VISIBLE);
        grid.performItemClick(second, 1, 1);
        favorites(2);
        assertEquals(first, title(grid, 0));
        assertEquals(last, title(grid, 1));
        assertFalse(UserDisLikeManager.getInstance().doDisLike(5001L, 1001)); // gone on the server too
        // No detail opened, which shows that the click in edit mode only removed the item.
        assertNull(main.findViewById(R.id.detail_info));

        // The first back only ends edit mode: the label is restored, the overlays are hidden and
        // no exit dialog appears.
        main.onBackPressed();
        assertEquals("编辑收藏", text(R.id.edit_btn));
        AppTestSupport.waitFor(() -> grid.getChildAt(0).findViewById(R.id.layout_view_1).getVisibility() == View.GONE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitAppPanelDialog);

        // LEFT from the first column goes to the nav
        grid.requestFocus();
        grid.setSelection(0);
        grid.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(main.findViewById(R.id.btn_favorite).isFocused());

        // With edit mode off, back on the favourites screen opens the exit dialog.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAppPanelDialog);
    }

    @Test
    public void aFavouriteGoneElsewhereLeavesABlankCellAndIgnoresItsClick() throws Exception {
        LoginManager.reset();
        // Logging in through the manager means the app's login dialog never appears in this test.
        LoginManager.login("tvuser", "tv123456");
        assertEquals(1, like(2)); // 1003
        main.findViewById(R.id.btn_favorite).performClick();
        GridView grid = favorites(1);
        // Asking the adapter for position 1 when only one favourite exists must give a cell with
        // an empty title, here reusing the shown cell as convertView.
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid); // no favourite at 1
        assertEquals("", ((TextView) cell.findViewById(R.id.text_feed_title)).getText().toString());
        // A cell built for the empty position is then reused for position 0, which exercises the
        // adapter refilling a blank cell.
        grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);

        // The favourite is removed on the server and the local list is cleared, yet the grid still
        // shows its cell; clicking that cell must open no detail.
        assertTrue(UserDisLikeManager.getInstance().doDisLike(1003L, 1002));
        UserLikeListManager.getInstance().clear();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(main.findViewById(R.id.detail_info));
    }

    @Test
    public void collectionListPagesThroughTheUsersCollection() throws Exception {
        UserItemLikeListManager list = UserItemLikeListManager.getInstance();
        assertFalse(list.loadNextPage()); // no session: the gateway refuses
        assertEquals(0, list.getCount());

        LoginManager.reset();
        LoginManager.login("tvuser", "tv123456");
        for (long feed = 1001; feed <= 1030; feed++) { // every third a wanke item: 5001, 5004...
            boolean wanke = (feed - 1001) % 3 == 0;
            // This gives 30 likes: wanke ids 5001, 5004 and onwards up to 5028 under app id 1001,
            // and every other feed under its own id with 1002.
            assertTrue(UserLikeManager.getInstance().doLike(wanke ? feed + 4000 : feed, wanke ? 1001 : 1002));
        }
        // getFavorite on an empty list loads the first page, which holds 24 items with the newest,
        // 1030, first.
        assertEquals(Long.valueOf(1030), list.getFavorite(0).getId()); // the last collected first
        assertEquals(24, list.getCount());
        // The second page adds the remaining 6 of the 30, with the oldest, 5001, at position 29. A
        // further call still returns true but adds nothing.
        assertTrue(list.loadNextPage());
        assertEquals(30, list.getCount());
        assertEquals(Long.valueOf(5001), list.getFavorite(29).getId());
        assertTrue(list.loadNextPage());
        assertEquals(30, list.getCount());

        // refresh empties the list, and the next getFavorite loads the first page again. Its first
        // item, 1030, is not a wanke feed ((1030 − 1001) % 3 = 2), hence app id 1002.
        list.refresh();
        assertEquals(0, list.getCount());
        assertEquals(Integer.valueOf(1002), list.getFavorite(0).getAppid());
        assertEquals(24, list.getCount());
    }

    @Test
    public void collectLoggedOutAsksForLoginThenCollects() throws Exception {
        AppTestSupport.openDetail(main, 6); // 1007, a wanke item
        AppTestSupport.waitFor(() -> "收藏".equals(text(R.id.collect_btn)));
        View collect = main.findViewById(R.id.collect_btn);
        shadowOf(main).setCurrentFocus(collect); // the remote's OK key presses the focused button
        collect.performClick();
        LoginPanelDialog dialog = loginDialog();
        // No toast has appeared yet, because the collect waits for the login instead of failing.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("收藏", text(R.id.collect_btn));

        // Completing the login carries out the pending collect, so the label flips and the success
        // toast appears without a second click.
        login(dialog);
        AppTestSupport.waitFor(() -> "已收藏".equals(text(R.id.collect_btn)));
        assertEquals(main.getString(R.string.like_success), ShadowToast.getTextOfLatestToast());
        assertFalse(UserLikeManager.getInstance().doLike(5007L, 1001)); // collected once already
    }
}
