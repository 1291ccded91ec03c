/*
 * Stand-in for the Laiwang share SDK's message class (com.laiwang.sdk.message.a, another app's
 * SDK): holds one share for the Laiwang app as Intent extras.
 */
package com.laiwang.sdk.message;

import android.os.Bundle;

public class a {

    private final Bundle extras = new Bundle();

    public a(String title, String text, String link, String imagePath, String thumbUrl, String from, String shareType) {
        extras.putString("title", title);
        extras.putString("text", text);
        extras.putString("link", link);
        extras.putString("image_path", imagePath);
        extras.putString("thumb_url", thumbUrl);
        extras.putString("from", from);
        extras.putString("share_type", shareType);
    }

    /** The sharing app's token. */
    public void ap(String appToken) {
        extras.putString("app_token", appToken);
    }

    /** The share SDK's id. */
    public void ar(String sdkId) {
        extras.putString("sdk_id", sdkId);
    }

    public Bundle toBundle() {
        return new Bundle(extras);
    }
}
