/*
 * Exercises BaseActivity's double-back exit and its shared loading dialog in Robolectric. The exit
 * path ends in a process exit, which the NoExit security manager turns into a SecurityException
 * carrying the status code. The dialog tests call the static _closeProgressDialog, so dialog state
 * left by one activity can be closed through another.
 */
package com.cyrarex.wanke.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Turns the process exit into an exception the test can catch. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // The first press only shows the toast and must not finish the activity.
        activity.doDoubleClickExist();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Installed only around the second press and removed in finally, because a manager left in
        // place would turn any later exit in the JVM into an exception.
        System.setSecurityManager(new NoExit());
        try {
            activity.doDoubleClickExist();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The exit call throws, so nothing after it in the method runs. The activity must
        // therefore have been finished before the exit was attempted.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogOfAnEarlierActivityIsClosedWhenAnotherShowsItsOwn() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        first.showLoadingProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(BaseActivity.class).setup().get().showLoadingProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // A single static close must leave neither dialog showing, so the first dialog was either
        // replaced by the second or closed when the second appeared.
        BaseActivity._closeProgressDialog();
        assertFalse(firstDialog.isShowing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadingDialogAskedForByAFinishingActivityIsNotShown() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showLoadingProgressDialog();
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // A show requested by a finishing activity is dropped once the looper runs, so no dialog
        // is ever shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
