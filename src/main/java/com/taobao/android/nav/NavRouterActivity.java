package com.taobao.android.nav;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.lifecycle.PanguActivity;

import javax.annotation.NonNullByDefault;
import javax.annotation.Nullable;

/**
 * Stand alone Activity of Nav
 */
@NonNullByDefault
public class NavRouterActivity extends PanguActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() only schedules the close, so the routing below still runs while nothing is ever
        // shown.
        super.onCreate(savedInstanceState);

        // finish itself ASAP
        finish();

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Missing or opaque URIs cannot carry a path or fragment, so they are ignored.
        if (uri == null || !uri.isHierarchical()) {
            return;
        }

        uri = processUri(uri);
        if (uri == null) {
            return;
        }

        // Loopback is refused so that routing cannot land back on this activity.
        Nav.from(this)
                .disallowLoopback()
                .toUri(uri);
    }

    /**
     * Change NaviUrl to URI
     *
     * @param naviUrl 即需要处理的 URI
     * @return 解析处理后的 URI，或者是无法处理时返回 null
     */
    @Nullable
    protected Uri processUri(Uri naviUrl) {
        // For example, fragment "!/item/1" becomes path "/item/1". The old path and the fragment
        // are replaced, and the scheme, host and query are kept.
        String fragment = naviUrl.getFragment();
        if (fragment == null || !fragment.startsWith("!/")) {
            // cannot handle
            return null;
        }

        // now, extract the real URI from the fragment part
        return naviUrl.buildUpon().fragment(null)
                .path(fragment.substring(1)).build();
    }
}
