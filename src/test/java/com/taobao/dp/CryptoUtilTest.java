/*
 * Round-trip tests of CryptoUtil. The first uses a 16-character key and IV passed in by the
 * caller. The second uses CryptoUtil's own seeded key, which needs the "Crypto" provider
 * registered for the duration of that test only.
 */
package com.taobao.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.dp.crypto.CryptoUtil;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void keyAndIvRoundTrip() {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        String hex = CryptoUtil.encryptWithKey("hello tv", key, iv);
        // The 8 bytes of "hello tv" come out as exactly 16 bytes, written as 32 lowercase hex
        // digits.
        assertTrue(hex.matches("([0-9a-f]{2}){16}"));
        assertEquals("hello tv", CryptoUtil.decryptWithKey(hex, key, iv));
        // a wrong key, or a key of the wrong length, gives null
        assertNull(CryptoUtil.decryptWithKey(hex, "0123456789abcdeX", iv));
        assertNull(CryptoUtil.encryptWithKey("hello tv", "0123", iv));
    }

    @Test
    public void seededRoundTripWithThePlatformProvider() throws Exception {
        Security.addProvider(new CryptoProvider());
        try {
            String hex = CryptoUtil.encrypt("hello tv");
            assertTrue(hex.matches("([0-9a-f]{2})+"));
            // Encrypting the same text twice gives the same hex, so the seeded key does not change
            // between calls.
            assertEquals(hex, CryptoUtil.encrypt("hello tv"));
            assertEquals("hello tv", CryptoUtil.decrypt(hex));
        } finally {
            // The provider is removed by its name in finally, so later tests never see it, even
            // when an assertion fails.
            Security.removeProvider("Crypto");
        }
    }
}
