/*
 * Follows the app's real hand-off. The launcher activity is looked up in the package manager, set
 * up, drawn, and waited on until it finishes, and the intent it started is used to build the home
 * activity. Both activities are torn down in order, and the server is stopped in finally, so a
 * failed wait still frees the port. The run produces printed lines and PNG files; apart from its
 * waits it asserts nothing.
 */
package com.cyrarex.etaotv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.constants.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import standin.StandInServer;

/**
 * The start command's runner (README), not part of the test run: the stand-in server on the port
 * config.properties names, then the app from the manifest's launcher activity in Robolectric, its
 * looper and background tasks run until the home grid shows; PNGs of the splash and home screen
 * go to target/screens/, and the grid's items are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is parsed from Config.mtopBaseUrl, so the app's gateway calls reach this server
        // without any config change.
        StandInServer server = StandInServer.start(URI.create(Config.mtopBaseUrl).getPort());
        try {
            // The first native image decode sets up the graphics runtime's JNI references; done on an
            // image loader thread while the main thread draws, it can abort the VM, so do it here first.
            File warmUp = File.createTempFile("warmup", ".png");
            try (FileOutputStream out = new FileOutputStream(warmUp)) {
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(warmUp.getPath());
            warmUp.delete();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match. If the manifest declares no launcher activity, get(0) throws
            // before anything is drawn.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcherClass).setup();
            save(splash.get(), "splash");
            // The splash finishes itself when its start-up work is done. Its next started intent
            // names the home activity and carries any extras the splash set.
            AppTestSupport.waitFor(() -> splash.get().isFinishing());
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            splash.pause().stop().destroy();

            ActivityController<? extends Activity> home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            GridView grid = (GridView) home.get().findViewById(R.id.item_grid_view);
            AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
            // A fixed pause before the capture lets work still running after the first cells
            // appear, such as image loading, show up in the screenshot.
            Thread.sleep(500);
            save(home.get(), "home");
            System.out.println("Home grid, " + grid.getAdapter().getCount() + " items:");
            // Titles are read from the NewFeedListManager singleton by position, which relies on
            // the adapter's count matching the manager's list.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                System.out.println("  " + NewFeedListManager.getInstance().getFeed(i).getTitle() + " "
                        + NewFeedListManager.getInstance().getFeed(i).getSaleTitle());
            }
            View first = grid.getChildAt(0);
            System.out.println("First cell shows: "
                    + ((TextView) first.findViewById(R.id.text_feed_title)).getText() + " | "
                    + ((TextView) first.findViewById(R.id.text_feed_time)).getText() + " | "
                    + ((TextView) first.findViewById(R.id.text_feed_comment_num)).getText());
            home.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Draws the window's decor view into an ARGB bitmap of its laid-out size and writes it as a
     * PNG under target/screens, creating the directory if needed. The view must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    private static void save(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screens/" + name + ".png");
    }
}
