/*
 * Checks that NavRouterActivity rewrites a hash-bang URL into a plain path, forwards it as a VIEW
 * intent, and finishes in either case. route builds a VIEW intent for the URL aimed at the router
 * and runs only create, so anything the router starts or finishes happens in onCreate.
 */
package com.taobao.android.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavRouterActivityTest {

    private NavRouterActivity route(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The explicit target makes sure the router itself is created, whatever its intent filters
        // match.
        intent.setClassName(RuntimeEnvironment.getApplication(), NavRouterActivity.class.getName());
        return Robolectric.buildActivity(NavRouterActivity.class, intent).create().get();
    }

    @Test
    public void hashBangUrlIsRewrittenAndHandedToItsHandler() {
        // The router's own VIEW filter also matches the rewritten URI and, with the handler at a lower
        // priority, comes first: loopback must skip it.
        ComponentName handler = new ComponentName(RuntimeEnvironment.getApplication(), "com.cyrarex.etaotv.ItemHandler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.setPriority(-1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);

        NavRouterActivity router = route("http://m.example.com/h5/x?id=7#!/item/1");

        assertTrue(router.isFinishing());
        Intent started = shadowOf(router).getNextStartedActivity();
        assertEquals(handler, started.getComponent());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The part after "#!" becomes the path and the original query follows it, so
        // /h5/x?id=7#!/item/1 becomes /item/1?id=7 and /h5/x is dropped.
        assertEquals(Uri.parse("http://m.example.com/item/1?id=7"), started.getData());
    }

    @Test
    public void urlWithoutHashBangOnlyFinishes() {
        // A plain fragment such as #top is not a hash-bang, so nothing is started.
        NavRouterActivity router = route("http://m.example.com/item/1#top");

        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());
    }
}
