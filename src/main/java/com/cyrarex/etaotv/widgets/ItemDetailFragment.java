/*
 * Shows one item's detail screen: a web view with the item's content, a collect (like) button, an
 * optional button that opens the original link, and a comment list that pages in more comments.
 * onCreateView reads the ids and link from the arguments and decides whether the item is a wanke
 * feed. onStart then either starts a detail fetch or renders straight from the arguments.
 * Background tasks report back by posting messages to this fragment's handler, and handleMessage
 * sends each one to rendering, comment refresh or button updates. The isLoading and isLikeLoading
 * flags stop duplicate requests, and the collect button's label stores the current like state.
 */
package com.cyrarex.etaotv.widgets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.WebViewActivity;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.manager.TBSTrackManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.biz.mtop.feed.comment.manager.FeedCommentManager;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.manager.FeedDetailManager;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.FeedItemDO;
import com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp.MtopIdataClientFeedDetailResponseDataIdataResultResult;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.task.CheckLikeTask;
import com.cyrarex.etaotv.task.DetailAsyncTask;
import com.cyrarex.etaotv.task.DetailCommentAsyncTask;
import com.cyrarex.etaotv.task.LikeAsyncTask;
import com.cyrarex.etaotv.util.MessageUtils;
import com.cyrarex.etaotv.widgets.adapter.CommentListAdapter;
import com.cyrarex.wanke.sdk.utils.DateUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment representing a single Item detail screen.
 */
@SuppressLint("SetJavaScriptEnabled") public class ItemDetailFragment extends Fragment implements Handler.Callback {
    /**
     * the feed's source is recommand
     */
    public static final int SRC_RECOMMAND = 1;
    /**
     * the feed's source is favorite
     */
    public static final int SRC_FAVORITE = 2;
    /**
     * main activity's handler
     */
    private Handler          mainActivityHandler = null;
    /**
     * this fragment's handler
     */
    private Handler          myHandler;
    /**
     * webview container and its loading view
     */
    private View             containerWebview, containerWebviewLoadingView;
    /**
     * feed's id
     */
    private Long             feedId;
    /**
     * app id
     */
    private Long             appId;
    /**
     * wanke feed's id
     */
    private Long             wankeFeedId = 0L;
    /**
     * feed's link
     */
    private String           link, gotoseeUrl;
    /**
     * whether comments or a like request are loading
     */
    private boolean          isLoading = false, isLikeLoading = false;
    private int              scrollPos = 0;
    /**
     * detail buttons
     */
    private Button           goSeeBtn, collectBtn;
    /**
     * detail comment list
     */
    private ListView         commentListView;
    /**
     * comment title
     */
    private TextView         commentTitleView;
    /**
     * detail info
     */
    private WebView          webView;
    /**
     * detail comment adpater
     */
    private CommentListAdapter commentListAdapter;
    /**
     * comment list container
     */
    private View             commentContainer;
    /**
     * the item come from wanke
     */
    private boolean          isWankeFeed;
    /**
     * item detail fragment self
     */
    private ItemDetailFragment fragment = this;

    /**
     * Expects an arguments bundle to be set. A missing feed id becomes -1, which onStart treats as
     * the favorite path. The app id read here is always replaced by the link check below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item, container, false);
        Bundle arguments = getArguments();
        //get feed id from home page
        feedId = arguments.getLong(HandlerMessageKeys.BUNDLE_KEY_FEED_ID, -1L);
        //get wanke feed id from home page
        wankeFeedId = arguments.getLong(HandlerMessageKeys.BUNDLE_KEY_WANKE_FEED_ID, -1L);
        //get app id
        appId = arguments.getLong(HandlerMessageKeys.BUNDLE_KEY_APP_ID, -1L);
        //get link url from home page
        link = arguments.getString(HandlerMessageKeys.BUNDLE_KEY_LINK, "");
        // An item counts as a wanke feed only when its link starts with the wanke host prefix. The
        // empty-string default leaves the item as a normal feed.
        if( link != null && link.startsWith("http://wanke.cyrarex.com") ){
            appId = HandlerMessageKeys.WANKE_APP_ID;
            isWankeFeed = true;
        }else{
            appId = HandlerMessageKeys.FEED_APP_ID;
            isWankeFeed = false;
        }
        //init fragment handler
        myHandler = new Handler(this);
        //init views
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts focus on the content first so the first key press moves through the web view.
        webView.requestFocus();
        if( this.mainActivityHandler != null ){
            // The tip is sent only when setMainActivityHandler was called before the fragment
            // started.
            Message msg = MessageUtils.buildTipsMessage(R.string.tips_detail_item, false);
            mainActivityHandler.sendMessage(msg);
        }
        //init focus orders
        initFocusOrder();
        //reset comment list data
        FeedCommentManager.getInstance().refresh();
        // A positive id starts a detail fetch. Its result comes back as MSG_DETAIL_LOAD_MORE_DONE
        // and is then rendered. Otherwise the link and wanke id from the arguments are used
        // directly.
        if( feedId > 0 ){//jump from list detail
            new DetailAsyncTask(myHandler).execute(feedId);
        }else{//jump from favorite detail
            rendInfos();
        }
    }

    private void initViews(View rootView) {
        commentTitleView = (TextView) rootView.findViewById(R.id.comment_title);
        webView = (WebView) rootView.findViewById(R.id.detail_info);
        containerWebviewLoadingView = rootView.findViewById(R.id.container_webview_loading);
        goSeeBtn = (Button) rootView.findViewById(R.id.go_see_btn);
        // Only non-wanke feeds are made visible here. For wanke feeds the button keeps the
        // visibility set in the layout.
        if( !isWankeFeed ){
            goSeeBtn.setVisibility(View.VISIBLE);
        }
        goSeeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // gotoseeUrl is filled from the detail's original link when rendInfos(feedItem)
                // runs.
                intent.putExtra("url", gotoseeUrl);
                getActivity().startActivity(intent);
            }
        });
        collectBtn = (Button) rootView.findViewById(R.id.collect_btn);
        collectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is tracked before the login check, so it is counted even when the user
                // is not logged in.
                TBSTrackManager.btnAddFavoriteClick(feedId);
                if( !LoginManager.isLogin() ){
                    showLoginDialogForDetail();
                }else if( !isLikeLoading ){
                    Long _feedId = 0L;
                    Long appId = 0L;
                    // Wanke feeds are liked by their wanke id and the wanke app id. Other feeds
                    // use the feed id and the feed app id.
                    if( isWankeFeed ){
                        _feedId = wankeFeedId;
                        appId = HandlerMessageKeys.WANKE_APP_ID;
                    }else{
                        _feedId = feedId;
                        appId = HandlerMessageKeys.FEED_APP_ID;
                    }
                    isLikeLoading = true;
                    // The flag is true when the button still shows the plain collect text, which
                    // tells the task to like the item. Any other label asks for an unlike.
                    new LikeAsyncTask(myHandler, getResources().getString(R.string.collect_btn_txt).equals(
                        collectBtn.getText().toString())).execute(_feedId, appId);
                }
            }
        });
        commentListView = (ListView) rootView.findViewById(R.id.comment_list);
        commentContainer = rootView.findViewById(R.id.detail_comment_content);
        commentListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Setting a background resource can replace the view's padding, so the padding is
                // saved first and restored after the swap.
                int bottom = commentContainer.getPaddingBottom();
                int top = commentContainer.getPaddingTop();
                int right = commentContainer.getPaddingRight();
                int left = commentContainer.getPaddingLeft();
                if( hasFocus ){
                    commentContainer.setBackgroundResource(R.drawable.bg_detail_focus);
                }else{
                    commentContainer.setBackgroundResource(R.drawable.bg_detail_color);
                }
                commentContainer.setPadding(left, top, right, bottom);
            }
        });

        // Stops the web view from taking focus by itself when content loads.
        webView.getSettings().setNeedInitialFocus(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every clicked URL in this same view and returning true keeps navigation
                // inside the fragment.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading overlay is shown for every page start, including followed links, and
                // is hidden when that page finishes.
                containerWebviewLoadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                containerWebviewLoadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient());

        containerWebview = rootView.findViewById(R.id.container_webview);

        // Uses the same save-and-restore padding step as the comment list's focus listener.
        webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int bottom = containerWebview.getPaddingBottom();
                int top = containerWebview.getPaddingTop();
                int right = containerWebview.getPaddingRight();
                int left = containerWebview.getPaddingLeft();
                if( hasFocus ){
                    containerWebview.setBackgroundResource(R.drawable.bg_detail_focus);
                }else{
                    containerWebview.setBackgroundResource(R.drawable.bg_detail_color);
                }
                containerWebview.setPadding(left, top, right, bottom);
            }
        });
    }

    private void initFocusOrder() {
    }

    /**
     * render wanke feed info
     * 
     * @param feedItem
     */
    private void rendInfos(MtopIdataClientFeedDetailResponseDataIdataResultResult feedItem) {
        // null when the detail failed to load; then nothing is shown
        FeedItemDO feedItemDo = feedItem == null ? null : feedItem.getFeedItemDO();
        if( feedItemDo != null ){
            // The liked state sets the button label, and that label later decides whether a tap
            // likes or unlikes.
            if( feedItemDo.getLiked() ){
                collectBtn.setText(getResources().getString(R.string.collect_has_btn_txt));
            }else{
                collectBtn.setText(getResources().getString(R.string.collect_btn_txt));
            }
            // The wanke id from the detail replaces the argument value. The adapter, paging and
            // comment count are all keyed on it.
            wankeFeedId = feedItemDo.getWankeFeedId();
            link = feedItemDo.getLink();
            commentListAdapter = new CommentListAdapter(wankeFeedId);
            commentListView.setAdapter(commentListAdapter);
            commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: not loading, 10 rows shown, server total 25, last visible position
                    // 9 equals 10 - 1, so the next page is requested. Lists with fewer than 10
                    // rows never page.
                    if( (!isLoading) && (totalItemCount >= 10)
                        && (FeedCommentManager.getInstance().getTotal(wankeFeedId) > totalItemCount) ){
                        int lastItemId = view.getLastVisiblePosition();
                        if( lastItemId == (totalItemCount - 1) ){
                            new DetailCommentAsyncTask(myHandler).execute(wankeFeedId);
                            // Stays true until MSG_DETAIL_COMMENT_DONE, so further scroll events
                            // cannot launch another page request.
                            isLoading = true;
                        }
                    }
                }

            });
            gotoseeUrl = feedItemDo.getOriginalLink();
            // the feed's own body is user content and runs no script
            webView.getSettings().setJavaScriptEnabled(feedItemDo.getWankeContent() == null);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // Matches the body background colour of the generated HTML, so the view does not flash
            // a different colour while loading.
            webView.setBackgroundColor(0xfff0f0f0);
            // Without wanke content, the remote page at the item's link is shown. Otherwise an
            // HTML page is built locally.
            if( feedItemDo.getWankeContent() == null ){
                webView.loadUrl(feedItemDo.getLink());
            }else{
                // turn links in the content into plain spans
                Pattern pattern = Pattern.compile("(<[/]?)a([^>]*>)");
                // Example: <a href='x'>buy</a> becomes <span href='x'>buy</span>. The tags keep
                // their attributes but are no longer links.
                Matcher matcher = pattern.matcher(feedItemDo.getWankeContent());
                // The title, sale title and user name are HTML-encoded. The content itself is
                // inserted with only its anchors renamed, under a null base URL.
                webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset='utf-8'><title></title>"
                                                  + "<style type='text/css'>*{line-height:1.5 !important;}p,span{font-size:24px !important;}img{width: 100% !important;height: auto !important;}</style>"
                                                  + "</head><body style='background:#f0f0f0;padding:20px 40px;margin:0;'><h1 style='font-size:32px;font-weight:normal;"
                                                  + "margin:0;margin-bottom:20px;'>" + escapeHtml(feedItemDo.getTitle())
                                                  + "<b style='color:#ff6600;font-weight:normal;'>"
                                                  + escapeHtml(feedItemDo.getSaleTitle()) + "</b></h1><div>"
                                                  + "<span style='margin-right:20px;'>爆料人: " + escapeHtml(feedItemDo.getUserName())
                                                  + "</span><span>发表于"
                                                  + DateUtils.getStringByFormat(feedItemDo.getGmtModified(),
                                                                                "MM/dd HH:mm") + "</span>"
                                                  + "</div><div style='margin-top:45px;'>" + matcher.replaceAll("$1span$2")
                                                  + "</div></body></html>",

                "text/html", "UTF-8", null);
            }
            webView.getSettings().setNeedInitialFocus(false);
            // Requests the first comment page and sets isLoading, so the scroll listener does not
            // request a second page at the same time.
            new DetailCommentAsyncTask(myHandler).execute(wankeFeedId);
            isLoading = true;
        }
    }

    /**
     * encode plain text for display in the detail page
     */
    private static String escapeHtml(Object text) {
        // String.valueOf turns a null field into the text "null" instead of throwing.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * render feed info from favorite list
     */
    private void rendInfos() {
        // Items opened from favorites are assumed to be liked already, so the button starts in its
        // collected state.
        collectBtn.setText(getResources().getString(R.string.collect_has_btn_txt));
        // On this path wankeFeedId comes only from the arguments, where it is -1 when absent.
        commentListAdapter = new CommentListAdapter(wankeFeedId);
        commentListView.setAdapter(commentListAdapter);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if( (!isLoading) && (totalItemCount >= 10)
                    && (FeedCommentManager.getInstance().getTotal(wankeFeedId) > totalItemCount) ){
                    int lastItemId = view.getLastVisiblePosition();

                    if( lastItemId == (totalItemCount - 1) ){
                        new DetailCommentAsyncTask(myHandler).execute(wankeFeedId);
                        isLoading = true;
                    }
                }
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(0xfff0f0f0);
        // Always loads the remote link with script enabled, because this path has no local
        // content.
        webView.loadUrl(link);
        webView.getSettings().setNeedInitialFocus(false);
        // Requests the first comment page, the same way the detail path does.
        new DetailCommentAsyncTask(myHandler).execute(wankeFeedId);
        isLoading = true;
    }

    /**
     * change collect button state
     */
    private void changeCollectBtn() {
        // Flips the label based on its current text, not on a value from the server. Example:
        // collect text becomes collected, with a like toast, and isLike stays true.
        String txt = collectBtn.getText().toString();
        boolean isLike = true;
        if( getResources().getString(R.string.collect_btn_txt).equals(txt) ){
            collectBtn.setText(getResources().getString(R.string.collect_has_btn_txt));
            Toast.makeText(getActivity(), R.string.like_success, Toast.LENGTH_SHORT).show();
        }else{
            isLike = false;
            collectBtn.setText(getResources().getString(R.string.collect_btn_txt));
            Toast.makeText(getActivity(), R.string.unlike_success, Toast.LENGTH_SHORT).show();
        }

        // Keeps the cached detail for feedId in line with the new label.
        FeedDetailManager.getInstance().updateCollect(feedId, isLike);
    }

    /**
     * check whether the feed has been liked
     */
    public void checkHasLike() {
        // The result comes back as MSG_CHECK_LIKE_DONE, with the answer under "isLike" in the
        // message data.
        CheckLikeTask task = new CheckLikeTask(myHandler);
        task.execute(feedId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HandlerMessageKeys.MSG_DETAIL_LOAD_MORE_DONE://feed detail info
                // Reads the detail from the manager cache for feedId. A null result is handled in
                // rendInfos.
                rendInfos(FeedDetailManager.getInstance().getDetail(feedId));
                break;
            case HandlerMessageKeys.MSG_DETAIL_COMMENT_DONE://comment list loaded
                // Example: a total of 25 shows the comment title followed by "(25)".
                commentTitleView.setText(EtaoTvApplication
                    .context()
                    .getResources()
                    .getString(R.string.detail_comment_title_txt)
                                         + "("
                                         + FeedCommentManager.getInstance().getTotal(wankeFeedId)
                                         + ")");
                commentListAdapter.notifyDataSetChanged();
                // Clearing the flag lets the scroll listener request the next page.
                isLoading = false;
                break;
            case HandlerMessageKeys.MSG_LIKE_DONE://like/unlike done
                changeCollectBtn();
                isLikeLoading = false;
                // Empties the manager's user like list so it no longer holds the list from before
                // this change.
                UserLikeListManager.getInstance().clear();
                break;
            case HandlerMessageKeys.MSG_CHECK_LIKE_DONE://check has liked feed
                boolean isLike = msg.getData().getBoolean("isLike");
                if( isLike ){
                    collectBtn.setText(getResources().getString(R.string.collect_has_btn_txt));
                }else{
                    collectBtn.setText(getResources().getString(R.string.collect_btn_txt));
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * pop up login dialog
     */
    private void showLoginDialogForDetail() {
        // The main activity shows the login dialog. This needs setMainActivityHandler to have been
        // called before the button is tapped.
        mainActivityHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_SHOW_LOGIN_DAILOG_WITH_CALLBACK);
    }

    /**
     * Set this before onStart so the tip message can be sent, and before any collect tap so the
     * login request can be sent.
     */
    public void setMainActivityHandler(Handler mainActivityHandler) {
        this.mainActivityHandler = mainActivityHandler;
    }
}
