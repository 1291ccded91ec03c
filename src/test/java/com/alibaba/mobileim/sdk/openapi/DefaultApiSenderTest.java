/*
 * Tests that an ApiSender made by ApiSenderFactory hands a vertical message to another installed
 * app only when that app's package has the expected signature. installWangxin registers a
 * PackageInfo for com.alibaba.mobileim with Robolectric's package manager, with version code 270
 * and one signature. message builds a message with a title, text, a link and a 20 by 20 bitmap.
 * The first test checks the Intent that was started and its extras. The second installs a
 * different signature and expects a refusal with nothing started.
 */
package com.alibaba.mobileim.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DefaultApiSenderTest {

    /** The signing certificate the sender expects of the Wangxin app. */
    private static final String WANGXIN_CERT = "3082022b30820194a00302010202044c7232f2300d06092a864886f70d010105050030593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c6977773020170d3130303832333038333630325a180f32313130303733303038333630325a30593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c69777730819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001300d06092a864886f70d010105050003818100a6c4cdc7508b96c6a59a0f6c3d6e9437cac4ab1c7802c5484f708519b19f79dafb681283c4789ab8d6cf06329e8e165641ffcb7f28f1260c7226c1fc1c0c3d84c6d526e95d39c49f63d0a5190c1cae483a43f280285d27019013e48a4ee10cf7a8ab79218b1390bced96d4637ba65245a0a6424e496f9b1aeaf68c64d2bfa9ec";

    /**
     * setup() creates, starts and resumes the activity; its package manager and its record of
     * started activities are what the tests inspect.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void installWangxin(String cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.alibaba.mobileim";
        // The first test expects this same 270 in the message_sdk_version extra and accepts it as
        // a supported version.
        info.versionCode = 270;
        // Signature parses its string argument as hex, so the certificate constant must be given
        // in hex form.
        info.signatures = new Signature[] { new Signature(cert) };
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static WWVerticalMessage message() {
        WWVerticalMessage message = new WWVerticalMessage();
        message.setTitle("好物");
        message.setText("好物推荐");
        message.setLink("http://item.example/detail?id=7");
        message.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        return message;
    }

    @Test
    public void messageReachesTheWangxinAppWithItsExtrasAndChecksum() throws Exception {
        installWangxin(WANGXIN_CERT);
        ApiSender sender = ApiSenderFactory.createApiSender(activity, "etaotv");

        assertTrue(sender.isVersionSupported());
        // 0 is sendReq's success result; the refused case below returns -1.
        assertEquals(0, sender.sendReq(message()));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alibaba.mobileim.ui.sharereceive.ThridAppShareReceiveActivity", intent.getComponent().getClassName());
        assertEquals("etaotv", intent.getStringExtra("message_from"));
        assertEquals(270, intent.getIntExtra("message_sdk_version", 0));
        assertEquals(4, intent.getIntExtra("message_type", 0));
        assertEquals("好物", intent.getStringExtra("vertical_message_title"));
        assertEquals("http://item.example/detail?id=7", intent.getStringExtra("vertical_message_link"));
        // Only the presence of image bytes is checked, not their format or size.
        assertTrue(intent.getByteArrayExtra("vertical_message_data").length > 0);
        String pkg = activity.getPackageName();
        assertEquals(pkg, intent.getStringExtra("message_packagename"));
        // The checksum is the MD5 of the caller's package name followed by the id given to the
        // factory; for a package p it hashes the string "petaotv".
        byte[] md5 = MessageDigest.getInstance("MD5").digest((pkg + "etaotv").getBytes("UTF-8"));
        // A signum of 1 makes BigInteger read the digest as positive, and %032x keeps leading
        // zeros so the hex is always 32 digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), intent.getStringExtra("message_check_sum"));
    }

    @Test
    public void appWithAnotherSignatureIsRefused() {
        // A short signature string that does not match the expected certificate; only the mismatch
        // matters here.
        installWangxin("3082011e30");
        ApiSender sender = ApiSenderFactory.createApiSender(activity, "etaotv");

        assertEquals(-1, sender.sendReq(message()));
        // null means no Intent was started at all, not merely one with the wrong target.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
