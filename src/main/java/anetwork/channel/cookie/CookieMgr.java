/*
 * Prepares the platform cookie store at startup: it creates the sync manager, turns cookie
 * acceptance on and drops expired cookies.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieMgr{
    
    public static void onCreate(Context ctx) {
        CookieSyncManager.createInstance(ctx);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();
    }
    
}
