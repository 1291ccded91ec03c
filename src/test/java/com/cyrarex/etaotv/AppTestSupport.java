/*
 * Test helper that runs the app against a StandInServer. The constructor starts the server, points
 * the static Config URLs at it and refreshes the shared NewFeedListManager, so it must be built
 * before any activity is launched. launch records every controller so that stop can destroy them;
 * stop then stops the server and ends the QR-login threads. waitFor advances the main looper and
 * sleeps while background work runs, and startApp and openDetail build on it and on launch.
 * startGateway stands apart: it configures MtopSDK statically and returns a server that the caller
 * must stop.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.Config;
import com.cyrarex.etaotv.task.QRCodeLoginImageThread;
import com.cyrarex.etaotv.task.QRCodeLoginRollingCheckThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mtopsdk.mtop.global.MtopSDK;
import standin.StandInServer;

/**
 * Runs the app as its launcher does, against a stand-in server started on a free port.
 */
public class AppTestSupport {

    public final StandInServer server;
    /**
     * Every controller created through launch, in order, so stop can tear down those still alive.
     */
    private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();

    public AppTestSupport() throws Exception {
        server = StandInServer.start(0);
        // Config fields are static, so every reader sees these URLs from now on; because each
        // instance sets them again, a test's own change lasts only until the next AppTestSupport.
        Config.mtopBaseUrl = server.getBaseUrl() + "/rest/api3.do";
        Config.qrcodeLoginGetCodeUrl = server.getBaseUrl() + "/qrcodelogin/generateNoLoginQRCode.do?lt=m";
        Config.qrcodeLoginPollingCheckBaseUrl = server.getBaseUrl() + "/qrcodelogin/loginByQRCode.do?lt=m&";
        // NewFeedListManager is a process-wide singleton, so it is refreshed only after the URLs
        // above point at this test's server.
        NewFeedListManager.getInstance().refresh();
    }

    /** Starts a stand-in on a free port and points mtopsdk at it with the app's keys. */
    public static StandInServer startGateway() throws Exception {
        StandInServer server = StandInServer.start(0);
        MtopSDK.setAppKeyPair(Config.mtopAppkey, Config.mtopAppsecret);
        MtopSDK.setGlobalBaseUrl(server.getBaseUrl() + "/rest/api3.do");
        MtopSDK.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /**
     * Runs the main looper's due tasks one at a time, and waits for background work, until the
     * condition holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 10000 ms deadline is checked only when no task is due, so a steady stream of due
        // tasks keeps the loop running past it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (!looper.isIdle()) {
                // One task per pass, so the condition is checked again after each task instead of
                // only after the queue drains.
                looper.runOneTask();
            } else {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // The 10 ms sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(10);
            }
        }
    }

    /** Creates and shows an activity, to be destroyed by stop(). */
    public <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity before returning.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller;
    }

    /** The launcher's start: the splash, then the home screen it opens. */
    public ActivityController<MainActivity> startApp() throws Exception {
        final SplashActivity splash = launch(SplashActivity.class, null).get();
        // The splash finishes after its first load, and its recorded intent is what starts
        // MainActivity.
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = launch(MainActivity.class, next);
        // Returns once the feed manager holds data, so callers can read feeds at once; the grid
        // itself may still be empty.
        waitFor(() -> NewFeedListManager.getInstance().getCount() > 0);
        return main;
    }

    /** Chooses the home grid's item at pos, as the remote's OK key does, and waits for its detail. */
    public static void openDetail(MainActivity main, int pos) throws Exception {
        waitFor(() -> main.findViewById(R.id.item_grid_view) != null);
        GridView grid = (GridView) main.findViewById(R.id.item_grid_view);
        // Waits for more children than pos, so that a cell exists at pos.
        waitFor(() -> grid.getChildCount() > pos);
        Thread.sleep(600); // the grid ignores clicks within 500 ms of the last one (and of its start)
        // pos is passed as both position and id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        waitFor(() -> main.findViewById(R.id.detail_info) != null);
    }

    /** Fills in the login dialog and presses its login button. */
    public static void submit(Dialog dialog, String username, String password) {
        ((EditText) dialog.findViewById(R.id.edittext_login_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.edittext_login_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
    }

    /** Calls an admin hook of the stand-in (e.g. "addFeed"). */
    public void admin(String name) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/standin/" + name).openConnection();
        // Any status other than 200 fails the calling test.
        assertTrue(conn.getResponseCode() == 200);
    }

    public void stop() {
        for (ActivityController<?> controller : activities) {
            // Skips activities a test has already destroyed; the rest go through pause, stop and
            // destroy in lifecycle order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
        // QR-login threads the dialogs interrupted end after their last request; they share the
        // dialog's static code and image, so none may outlive the test.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each matching thread is interrupted and then waited on for up to 5 s; an interrupt
            // during that wait is rethrown as IllegalStateException.
            if (t instanceof QRCodeLoginImageThread || t instanceof QRCodeLoginRollingCheckThread) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
