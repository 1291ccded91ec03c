package com.ut.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.taobao.statistic.TBS;
import com.ut.share.sdk.ShareWeixinController;
import com.ut.share.view.ShareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAPITest {

    private static final String LINK = "http://item.example/detail?id=7";
    /**
     * This component is registered in setUp and is the expected target of every Weibo share.
     */
    private static final ComponentName WEIBO = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerActivity");

    private Activity activity;
    private ShadowPackageManager packages;
    private Bitmap pic;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
        // The shares write the picture to a file, and the tests check that the file is not empty,
        // so storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        packages.addActivityIfNotPresent(WEIBO);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // With this filter the Weibo composer resolves for an image send, so ShareAPI can target
        // it directly.
        packages.addIntentFilterForActivity(WEIBO, filter);
    }

    /** Runs the main looper until the share has started another app's activity. */
    private Intent startedActivity() throws InterruptedException {
        // The loop runs up to 300 rounds of 10 ms, about 3 s, because the share may finish off the
        // main thread. Each call consumes one recorded start.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private static String wrapped(String platform) {
        // LINK already holds a query string, so the parameters are joined with "&". For example,
        // wrapped("SMS") is LINK + "&share_page=Detail&share_platform=SMS", where Detail is the
        // page name given to ShareAPI.
        return LINK + "&share_page=Detail&share_platform=" + platform;
    }

    @Test
    public void directShareSendsWrappedTextToSmsAndTheFileToAnInstalledApp() throws Exception {
        // No panel view is passed, so share goes straight to the named platform.
        ShareAPI api = new ShareAPI(activity, "Detail", null);

        api.share(SharePlatform.SMS, "好物推荐", pic, LINK);
        Intent sms = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:"), sms.getData());
        // The SMS body is the text, one space, then the wrapped link.
        assertEquals("好物推荐 " + wrapped("SMS"), sms.getStringExtra("sms_body"));

        api.share(SharePlatform.SinaWeibo, "好物推荐", pic, LINK);
        Intent weibo = startedActivity();
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals(WEIBO, weibo.getComponent());
        assertEquals("好物推荐 " + wrapped("SinaWeibo"), weibo.getStringExtra(Intent.EXTRA_TEXT));
        Uri file = weibo.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).length() > 0);
        List<Object[]> records = TBS.getRecords();
        // The TBS record carries the page, the platform name and the link as passed in, not the
        // wrapped one.
        assertArrayEquals(new Object[] { "commitEvent", 5002, "Detail", "SinaWeibo", LINK }, records.get(records.size() - 1));
    }

    @Test
    public void panelListsInstalledTargetsAndEachPickSharesTheOriginalText() throws Exception {
        // Adding the Weixin session activity is what makes Weixin appear on the panel.
        packages.addActivityIfNotPresent(new ComponentName(ShareWeixinController.WEIXIN_PACKAGE,
                ShareWeixinController.SESSION_ACTIVITY));
        ShareView view = new ShareView(activity);
        activity.setContentView(view);
        ShareAPI api = new ShareAPI(activity, "Detail", view, "wx-app");

        // The Weibo subject comes from the first argument, and the Weibo text is the second
        // argument with its link wrapped.
        api.shareWithView("标题", "看看 " + LINK, "短信内容", pic, LINK);

        assertTrue(view.isShowing());
        String[] names = new String[view.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Button) view.getChildAt(i)).getText().toString();
        }
        // The order matters, because the clicks below take the first button as Weibo and the
        // second as Weixin.
        assertArrayEquals(new String[] { "新浪微博", "微信", "短信", "复制" }, names);

        view.getChildAt(0).performClick();
        Intent weibo = startedActivity();
        // Picking a target hides the panel.
        assertFalse(view.isShowing());
        assertEquals(WEIBO, weibo.getComponent());
        assertEquals("标题", weibo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("看看 " + wrapped("SinaWeibo"), weibo.getStringExtra(Intent.EXTRA_TEXT));

        // a second pick from the same panel wraps the text as given, not the text the first one wrapped
        view.getChildAt(1).performClick();
        Intent weixin = startedActivity();
        assertEquals(ShareWeixinController.SESSION_ACTIVITY, weixin.getComponent().getClassName());
        assertEquals("看看 " + wrapped("Weixin"), weixin.getStringExtra(Intent.EXTRA_TEXT));
        // Weixin is also sent the picture as a stream.
        assertNotNull(weixin.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void laiwangActivityShareSendsItsTitleTheAppNameAndTheQrCodeFile() throws Exception {
        ShareAPI api = new ShareAPI(activity, "Detail", null);
        // The Laiwang ids and the app name must be set before the share, which sends the app name
        // as "app_name".
        api.setLaiwangAppID("lw-app");
        api.setLaiwangSecretID("lw-secret");
        api.setAppName("etaotv");

        api.share(SharePlatform.LaiwangActivity, "好物推荐", null, LINK, true, pic);

        Intent laiwang = startedActivity();
        // The title is this fixed text, not the text passed to share.
        assertEquals("分享宝贝赢来往免单", laiwang.getStringExtra("title"));
        assertEquals("etaotv", laiwang.getStringExtra("app_name"));
        assertEquals(wrapped("LaiwangActivity"), laiwang.getStringExtra("link"));
        // The QR code picture is written to a file whose path is sent as "image_path".
        assertTrue(new File(laiwang.getStringExtra("image_path")).length() > 0);
    }
}
