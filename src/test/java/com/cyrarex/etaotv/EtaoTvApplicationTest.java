/*
 * Checks under Robolectric that the running application is the app's own Application subclass and
 * that it loads the shipped settings into Config's static fields. It also checks that Config,
 * initialised from empty Properties, reports a non-product build.
 */
package com.cyrarex.etaotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cyrarex.etaotv.constants.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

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

    @Test
    public void settingsWithoutProfileMakeNoProductBuild() throws Exception {
        // a fresh Config, as a start whose settings name no env.profile has it
        Class<?> config = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null)
            .loadClass(Config.class.getName());
        // The class loader has a null parent, so Config is loaded anew from the compiled classes
        // and its static state is kept apart from the Config that the running application
        // initialised. Because that copy is a different class from the imported Config, init and
        // isProduct have to be called by reflection.
        config.getMethod("init", Properties.class).invoke(null, new Properties());
        assertFalse((Boolean) config.getMethod("isProduct").invoke(null));
    }
}
