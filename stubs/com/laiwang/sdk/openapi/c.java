/*
 * Stand-in for the Laiwang share SDK's client (com.laiwang.sdk.openapi.c, another app's SDK):
 * hands a message on as an Intent.
 */
package com.laiwang.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class c {

    private final String appId;
    private final String secretId;
    private final int clientId;
    private final String packageName;
    private final String appName;

    c(String appId, String secretId, int clientId, String packageName, String appName) {
        this.appId = appId;
        this.secretId = secretId;
        this.clientId = clientId;
        this.packageName = packageName;
        this.appName = appName;
    }

    /**
     * Sends the message as an Intent; false when no activity takes it.
     */
    public boolean a(Context context, com.laiwang.sdk.message.a message, int version) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtras(message.toBundle());
        intent.putExtra("app_id", appId);
        intent.putExtra("secret_id", secretId);
        intent.putExtra("client_id", clientId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("app_name", appName);
        intent.putExtra("version", version);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }
}
