package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cyrarex.etaotv.util.AutoUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * Both texts are compared exactly against the dialog message, so a change to the served remind
     * text or to the app's completion message makes waitForDialog time out.
     */
    private static final String REMIND = "发现新版本，是否立即下载更新？"; // data.json's remindInfo
    private static final String DONE = "更新已完成，请确认立即安装。";

    private AppTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport();
        // 400 MB free on the data partition
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls until the latest dialog is showing with exactly this message, then returns it. An
     * earlier dialog with other text keeps the wait going, and String.valueOf turns a null message
     * into "null" instead of throwing.
     */
    private static AlertDialog waitForDialog(String message) throws Exception {
        AppTestSupport.waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offeredUpdateDownloadsAndOpensInstaller() throws Exception {
        app.admin("offerUpdate?version=1.1.0");
        MainActivity main = app.startApp().get();
        AlertDialog ask = waitForDialog(REMIND);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the download dialog has the progress bar, so its presence shows the download has
        // begun. The percent view is taken now because a later dialog replaces this one.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pb1) != null);
        TextView percent = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvUpdatePercent);

        waitForDialog(DONE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> main.isFinishing());
        // The percent text must already read 100% by the time the installer was requested.
        assertEquals("100%", percent.getText().toString());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must hold all 204800 served bytes, and others must not
        // be able to write to it.
        assertEquals(204800, new File(install.getData().getPath()).length());
        assertFalse(Files.getPosixFilePermissions(new File(install.getData().getPath()).toPath())
            .contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void noUpdateOfferedShowsNoDialog() throws Exception {
        MainActivity main = app.startApp().get();
        // The update check runs even when no update is offered. Waiting for it to end and then
        // idling the main looper gives any dialog it posts time to appear.
        AppTestSupport.waitFor(() -> !AutoUpdate.getInstance(main).isUpdateRunning());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shortDownloadShowsErrorAndNoInstaller() throws Exception {
        // The url parameter is a URL-encoded path whose cut=1000 query makes the gateway end the
        // download early, which drives the error-toast path.
        app.admin("offerUpdate?version=1.1.0&url=%2Ffiles%2Fupdate%2Fetaotv.apk%3Fcut%3D1000");
        MainActivity main = app.startApp().get();
        waitForDialog(REMIND).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.notice_errorupdate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tooLittleSpaceShowsSpaceTextAndNoInstaller() throws Exception {
        // Ten available blocks is about 40 KB at the 4096-byte block size behind the 400 MB
        // figure. That is less than the 204800-byte package, so the flow must stop at the space
        // check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 10);
        app.admin("offerUpdate?version=1.1.0");
        MainActivity main = app.startApp().get();
        waitForDialog(REMIND).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("抱歉，您的手机存储空间不够，请清理存储空间后重新下载！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
