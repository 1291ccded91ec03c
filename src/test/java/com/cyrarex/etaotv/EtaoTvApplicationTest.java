package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cyrarex.etaotv.constants.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EtaoTvApplicationTest {

    @Test
    public void applicationLoadsShippedSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EtaoTvApplication);
        assertEquals("etaotv-local", Config.mtopAppkey);
        assertEquals("etaotv-local-secret", Config.mtopAppsecret);
        assertEquals("http://127.0.0.1:17001/qrcodelogin/generateNoLoginQRCode.do?lt=m", Config.qrcodeLoginGetCodeUrl);
        assertEquals("http://127.0.0.1:17001/qrcodelogin/loginByQRCode.do?lt=m&", Config.qrcodeLoginPollingCheckBaseUrl);
    }
}
