/*
 * Shows one web page full-screen. onCreate finds the WebView and the loading view, turns on
 * JavaScript and automatic image loading, and sets a client that shows the loading view at each
 * page start and hides it at each page finish. It then loads the address from the launching
 * intent.
 */
package com.cyrarex.etaotv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The "go see" page: the item's original page (the "url" extra) in a full-screen WebView, with
 * the loading view shown until the page has finished. BACK closes it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {

    private WebView webView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webviewContent);
        loadingView = findViewById(R.id.container_webview_loading);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs for every navigation inside the WebView, not only the first load, so
                // following a link shows the loading view again.
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The intent has to carry the "url" extra, because the activity gets its address from
        // nowhere else.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
