/*
 * Stand-in for the Laiwang share SDK's factory (com.laiwang.sdk.openapi.e, another app's SDK):
 * makes the client and the messages.
 */
package com.laiwang.sdk.openapi;

import android.content.Context;

public class e {

    public static c c(Context context, String appId, String secretId, int clientId, String packageName, String appName) {
        return new c(appId, secretId, clientId, packageName, appName);
    }

    public static com.laiwang.sdk.message.a a(String title, String text, String link, String imagePath, String thumbUrl,
            String from, String shareType) {
        return new com.laiwang.sdk.message.a(title, text, link, imagePath, thumbUrl, from, shareType);
    }
}
