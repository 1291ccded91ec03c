/*
 * Tests the detail screen opened from the recommend grid. It covers the HTML built for a wanke
 * item, the page and go-see activity for other items, comments with their count and paging, and
 * behaviour when the server is down. Each test creates its own AppTestSupport, and choose starts
 * the app and opens a single grid position. The failing-load test starts the app itself so that it
 * can stop the server before the detail opens.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarex.etaotv.biz.mtop.feed.comment.manager.FeedCommentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    private AppTestSupport app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the app and chooses the grid's item at pos. */
    private void choose(int pos) throws Exception {
        main = app.startApp().get();
        AppTestSupport.openDetail(main, pos);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void wankeItemShowsItsOwnContentWithoutGoSeeAndBackReturnsToGrid() throws Exception {
        choose(3); // 无线降噪耳机, a wanke item
        WebView web = (WebView) main.findViewById(R.id.detail_info);
        // Wanke content is loaded as data with a base URL rather than from a URL. The test
        // therefore waits for that call and inspects its HTML, and the last loaded URL stays null.
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("无线降噪耳机<b style='color:#ff6600;font-weight:normal;'>¥90</b>"));
        assertTrue(html.contains("爆料人: 编辑4") && html.contains("发表于11/30 23:00"));
        assertTrue(html.contains("<span href=\"http://wanke.cyrarex.com/feed/5004\">点此查看原文</span>"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.go_see_btn).getVisibility());
        assertEquals("收藏", text(R.id.collect_btn));
        assertEquals(main.getString(R.string.tips_detail_item), text(R.id.text_tips_info));

        // Back restores the grid with the chosen position still selected, and the recommend tips
        // return.
        main.onBackPressed();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.item_grid_view) != null);
        assertNull(main.findViewById(R.id.detail_info));
        GridView grid = (GridView) main.findViewById(R.id.item_grid_view);
        assertEquals(3, grid.getSelectedItemPosition());
        AppTestSupport.waitFor(() -> main.getString(R.string.tips_recommend).equals(text(R.id.text_tips_info)));
    }

    @Test
    public void wankeContentRunsNoScript() throws Exception {
        choose(3);
        WebView web = (WebView) main.findViewById(R.id.detail_info);
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void failedDetailLoadLeavesTheScreenUp() throws Exception {
        main = app.startApp().get();
        // With the server stopped, every request the detail makes fails.
        app.server.stop();
        AppTestSupport.openDetail(main, 3);
        boolean[] done = new boolean[1]; // runs after the detail's load, which is serial with it
        // An empty AsyncTask queued behind the detail's load runs its onPostExecute only after
        // that load. Idling the main looper afterwards runs anything the load posted.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) { return null; }
            protected void onPostExecute(Void v) { done[0] = true; }
        }.execute();
        AppTestSupport.waitFor(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // The collect button keeps its default label, showing that the detail screen is still up
        // after the failed load.
        assertEquals("收藏", text(R.id.collect_btn));
    }

    @Test
    public void commentsShowInCellsWithCountAndPageOn() throws Exception {
        app.admin("addComments?obj_id=5004&n=6"); // 9 in the data, 15 now
        choose(3);
        AppTestSupport.waitFor(() -> "评论(15)".equals(text(R.id.comment_title)));
        ListView list = (ListView) main.findViewById(R.id.comment_list);
        // The first page holds 10 of the 15 comments.
        assertEquals(10, list.getAdapter().getCount());
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        View cell = list.getChildAt(0);
        assertEquals("小鹿", ((TextView) cell.findViewById(R.id.comment_author)).getText().toString());
        assertEquals("11/28 09:00", ((TextView) cell.findViewById(R.id.comment_date)).getText().toString());
        assertEquals("做工不错，已经入手了。", ((TextView) cell.findViewById(R.id.comment_summary)).getText().toString());
        ImageView head = (ImageView) cell.findViewById(R.id.comment_head_img);
        AppTestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);

        // reaching the last cell loads the next page
        list.setSelection(9);
        // Selecting position 9, the last cell loaded, fetches the next page and brings the adapter
        // up to all 15, while the count in the title stays the same.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("评论(15)", text(R.id.comment_title));
    }

    @Test
    public void commentsOfAnotherFeedStartFromItsFirstPage() throws Exception {
        choose(3); // 5004's first page loaded
        AppTestSupport.waitFor(() -> "评论(9)".equals(text(R.id.comment_title)));
        // Comment pages are kept per feed id, so loading 5007 after 5004 fetches 5007's own first
        // page of 6 comments.
        assertTrue(FeedCommentManager.getInstance().loadNextPage(5007L));
        assertEquals(6, FeedCommentManager.getInstance().getCount(5007L));
    }

    @Test
    public void otherItemShowsItsLinkAndGoSeeOpensOriginalPage() throws Exception {
        choose(1); // 智能扫地机器人, not a wanke item
        WebView web = (WebView) main.findViewById(R.id.detail_info);
        // Non-wanke items load their item page from the server by URL.
        String page = app.server.getBaseUrl() + "/files/item/1002.html";
        AppTestSupport.waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        AppTestSupport.waitFor(() -> "评论(0)".equals(text(R.id.comment_title)));
        View goSee = main.findViewById(R.id.go_see_btn);
        assertEquals(View.VISIBLE, goSee.getVisibility());

        // Go-see starts WebViewActivity with the page in the "url" extra. Robolectric only records
        // started activities, so the test then launches that activity itself with the same intent.
        goSee.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra("url"));

        WebViewActivity goSeePage = app.launch(WebViewActivity.class, intent).get();
        WebView content = (WebView) goSeePage.findViewById(R.id.webviewContent);
        View loading = goSeePage.findViewById(R.id.container_webview_loading);
        assertEquals(page, shadowOf(content).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Robolectric loads no page, so the test calls onPageFinished on the activity's client,
        // and that call hides the loading view.
        shadowOf(content).getWebViewClient().onPageFinished(content, page);
        assertEquals(View.GONE, loading.getVisibility());

        goSeePage.onBackPressed();
        // Back finishes the go-see activity.
        assertTrue(goSeePage.isFinishing());
    }
}
