/*
 * Checks that Hurdle.block throws only when the app's debuggable flag is set, with the flag
 * changed in place on the ApplicationInfo the test edits. Also checks that Hurdle.warn logs its
 * message under the given tag.
 */
package com.taobao.android.hurdle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HurdleTest {

    @Test
    public void blockThrowsOnlyInDebuggableBuildAndWarnLogs() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The flag is set on the application's own info object, so Hurdle sees the change at once.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            Hurdle.block("t", "stop here");
            fail();
        } catch (HurdleBlockedError e) {
            assertEquals("stop here", e.getMessage());
        }

        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // With the flag cleared, the same call returns normally.
        Hurdle.block("t", "release passes");

        Hurdle.warn("hurdle-tag", "careful");
        assertEquals("careful", ShadowLog.getLogsForTag("hurdle-tag").get(0).msg);
    }
}
