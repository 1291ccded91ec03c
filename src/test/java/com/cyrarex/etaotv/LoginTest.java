/*
 * Exercises the login dialog and session against a local test server. It covers QR-code login
 * confirmed by fetching the code's link, password login with empty and wrong input, login with a
 * check code, and a session kept across app restarts until logout. It also covers how the dialogs
 * treat null or recycled bitmaps. openLoginDialog clicks a button and waits for the login panel,
 * waitForNick waits for the nav to show the logged-in user, and get makes the plain HTTP requests
 * a phone would make.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.manager.UserInfoManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.widgets.LoginPanelDialog;
import com.cyrarex.etaotv.widgets.LogoutPanelDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.xstate.XState;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport();
    }

    @After
    public void tearDown() {
        app.stop();
        LoginManager.reset(); // the app token was this test's server's
    }

    private static LoginPanelDialog openLoginDialog(MainActivity main) throws Exception {
        // The default opening uses the nav's login button.
        return openLoginDialog(main, R.id.btn_show_login_panel);
    }

    private static LoginPanelDialog openLoginDialog(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginPanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (LoginPanelDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForNick(MainActivity main, String nick) throws Exception {
        // The nav's user info can appear some time after the request, so this waits for it before
        // checking the nick and that the login button is hidden.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.container_login_user_info).getVisibility() == View.VISIBLE);
        assertEquals(nick, ((TextView) main.findViewById(R.id.text_usernick)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_show_login_panel).getVisibility());
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The test fails unless the server answers 200. The body is then read in 4096-byte chunks
        // and decoded as UTF-8.
        assertEquals(200, conn.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static boolean recycled(Drawable d) {
        // This is true only for a bitmap drawable whose bitmap has been recycled; any other
        // drawable, null included, gives false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().isRecycled();
    }

    @Test
    public void qrCodeConfirmedOnPhoneLogsInAndNavShowsNick() throws Exception {
        MainActivity main = app.startApp().get();
        // asked for by the favourites button, whose callback opens the favourites after login
        LoginPanelDialog dialog = openLoginDialog(main, R.id.btn_favorite);
        ImageView qr = (ImageView) dialog.findViewById(R.id.img_login_qrcode);
        AppTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        // the phone scans the code, opens the link it holds and confirms as the account's user
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR bitmap's pixels are decoded with ZXing to recover the text a phone would read.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        String prefix = "http://www.shop.example/go/rgn/tb-helper.php?src=tvapp&qrlogin_url=";
        // The code's text must begin with the expected prefix, whose query parameter carries the
        // URL-encoded login URL. The test strips the prefix, decodes the rest and adds the user to
        // confirm as.
        assertTrue(text, text.startsWith(prefix));
        // Before the confirm request the app must not be logged in. After it, the nav shows the
        // user without any input in the dialog.
        assertFalse(LoginManager.isLogin());
        get(URLDecoder.decode(text.substring(prefix.length()), "UTF-8") + "&username=tvuser");

        waitForNick(main, "tvuser");
        assertFalse(dialog.isShowing());
        assertTrue(LoginManager.isLogin());
        // The favourites button's login callback then opens the favourites list.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.cell_favorite_list) != null);
    }

    @Test
    public void passwordLoginRefusesEmptyAndWrongPasswordThenLogsIn() throws Exception {
        MainActivity main = app.startApp().get();
        LoginPanelDialog dialog = openLoginDialog(main);
        TextView info = (TextView) dialog.findViewById(R.id.text_info);
        AppTestSupport.submit(dialog, "tvuser", " ");
        // A blank password is refused inside the dialog without a wait, so it never reaches the
        // server.
        assertEquals("请输入密码", info.getText().toString());

        AppTestSupport.submit(dialog, "tvuser", "wrong-password");
        // A wrong password does reach the server. The error comes back as a toast, the dialog
        // stays open and the nav is unchanged.
        AppTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.isLogin());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_show_login_panel).getVisibility());

        AppTestSupport.submit(dialog, "tvuser", "tv123456");
        waitForNick(main, "tvuser");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkCodeAskedForIsShownAndLogsInWithTheCode() throws Exception {
        MainActivity main = app.startApp().get();
        LoginPanelDialog dialog = openLoginDialog(main);
        AppTestSupport.submit(dialog, "安心用户", "safe8888");
        // This account makes the server ask for a check code, so the dialog reveals the code field
        // and loads its image instead of logging in.
        AppTestSupport.waitFor(() -> dialog.findViewById(R.id.container_login_check_code).getVisibility() == View.VISIBLE);
        ImageView image = (ImageView) dialog.findViewById(R.id.img_check_code);
        AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertFalse(LoginManager.isLogin());

        // the user reads the code off the image
        String code = JSON.parseObject(get(app.server.getBaseUrl() + "/standin/checkCode")).getString("checkCode");
        ((EditText) dialog.findViewById(R.id.edittext_check_code)).setText(code);
        // Pressing login again sends the entered code together with the account details.
        dialog.findViewById(R.id.btn_login).performClick();
        waitForNick(main, "安心用户");
    }

    @Test
    public void sessionOutlivesRestartUntilLogout() throws Exception {
        MainActivity main = app.startApp().get();
        AppTestSupport.submit(openLoginDialog(main), "tvuser", "tv123456");
        waitForNick(main, "tvuser");

        // a new process: the SDK's session state is gone, the preferences stay
        XState.setValue("sid", null);
        XState.setValue("ecode", null);
        MainActivity again = app.startApp().get();
        // The restarted app must restore the user from the stored preferences, including the nick
        // and the logo URL.
        waitForNick(again, "tvuser");
        assertEquals("tvuser", UserInfoManager.instance().getUserInfo().nick);
        assertEquals(app.server.getBaseUrl() + "/files/pic/u3001.jpg", UserInfoManager.instance().getUserInfo().logo);

        // Logout opens the logout panel with a bitmap background, and at once clears the session
        // and the nav's user info.
        again.findViewById(R.id.btn_logout).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof LogoutPanelDialog && panel.isShowing());
        assertTrue(panel.findViewById(R.id.container).getBackground() instanceof BitmapDrawable);
        assertFalse(LoginManager.isLogin());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_show_login_panel).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.container_login_user_info).getVisibility());

        // A third start stays logged out, yet the login dialog fills in the last user name.
        MainActivity third = app.startApp().get();
        assertEquals(View.VISIBLE, third.findViewById(R.id.btn_show_login_panel).getVisibility());
        assertEquals("tvuser", ((EditText) openLoginDialog(third).findViewById(R.id.edittext_login_username))
                .getText().toString());
    }

    @Test
    public void qrImageMessageWithoutUsableBitmapKeepsTheShownCode() throws Exception {
        LoginPanelDialog dialog = openLoginDialog(app.startApp().get());
        ImageView qr = (ImageView) dialog.findViewById(R.id.img_login_qrcode);
        AppTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // A recycled 1×1 bitmap and null are each offered to the refresh message, and the shown
        // drawable must not end up holding a recycled bitmap.
        Bitmap gone = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        gone.recycle();
        for (Bitmap next : new Bitmap[] {null, gone}) {
            // The handler takes its bitmap from this static field, so setting the field before
            // each message chooses what that refresh sees.
            LoginPanelDialog.loginQrcodeBigmap = next;
            dialog.handleMessage(Message.obtain(null, HandlerMessageKeys.MSG_LOGIN_REFRESH_QRCODE_IMG));
        }
        assertFalse(recycled(qr.getDrawable()));
    }

    @Test
    public void wrongCheckCodeAsksAgainWithoutShowingTheRecycledImage() throws Exception {
        LoginPanelDialog dialog = openLoginDialog(app.startApp().get());
        AppTestSupport.submit(dialog, "安心用户", "safe8888");
        ImageView image = (ImageView) dialog.findViewById(R.id.img_check_code);
        AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        ((EditText) dialog.findViewById(R.id.edittext_check_code)).setText("0");
        dialog.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(() -> first.isRecycled());
        assertFalse(recycled(image.getDrawable()));
    }

    @Test
    public void logoutPanelShownAgainWithoutBitmapDropsTheRecycledOne() throws Exception {
        // The panel is shown with a bitmap, dismissed, then shown with null, and its container
        // background must not hold a recycled bitmap afterwards.
        LogoutPanelDialog panel = new LogoutPanelDialog(app.startApp().get(), null);
        panel.show(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // This waits until the panel is attached, so the dismiss acts on a shown dialog.
        AppTestSupport.waitFor(() -> panel.getWindow().getDecorView().isAttachedToWindow());
        panel.dismiss();
        panel.show(null);
        assertFalse(recycled(panel.findViewById(R.id.container).getBackground()));
    }

    @Test
    public void qrCodeTokenLoginFailingIsShown() throws Exception {
        LoginPanelDialog dialog = openLoginDialog(app.startApp().get());
        // A set QR image means a QR result with its URL is available to confirm.
        AppTestSupport.waitFor(() -> ((ImageView) dialog.findViewById(R.id.img_login_qrcode)).getDrawable() != null);
        MtopSDK.setGlobalBaseUrl("http://127.0.0.1:1/"); // the gateway is out of reach
        get(LoginPanelDialog.qrcodeResult.url + "&username=tvuser");
        // Confirming at the test server still works, but the gateway that the login goes through
        // next is out of reach. The failure is reported with a toast and no session is made.
        AppTestSupport.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.isLogin());
    }
}
