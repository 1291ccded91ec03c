/*
 * Two ways to open a URI through Nav: a plain call, or a call with disallowLoopback that, if toUri
 * returns false, retries with skipPreprocess and allowEscape.
 */
package com.taobao.android.nav;

import android.app.Activity;
import android.net.Uri;

import javax.annotation.NonNullByDefault;

@NonNullByDefault
class DemoActivity extends Activity {
    // 在 Activity 中打开 URI
    void openUri(Uri uri) {
        Nav.from(this).toUri(uri);
    }

    // 在自定义 WebView 中使用
    void openUriWithinWebview(Uri uri) {
        Nav nav = Nav.from(this);

        // 避免向自己打开
        if (!nav.disallowLoopback().toUri(uri)) {
            // 允许跳出
            if (nav.skipPreprocess().allowEscape().toUri(uri)) {

            }
        }
    }
}
