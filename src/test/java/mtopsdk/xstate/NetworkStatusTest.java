/*
 * Checks that NetworkStatus reports "4G" and "LTE" when Robolectric's TelephonyManager says the
 * network type is LTE. The static fields are reset first, so the singleton is built within this
 * test.
 */
package mtopsdk.xstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void networkClassComesFromTheTelephonyNetworkType() {
        // NetworkStatus keeps the first TelephonyManager it is given: start from this test's one
        ReflectionHelpers.setStaticField(NetworkStatus.class, "instance", null);
        // Both the instance and the cached manager are cleared; otherwise a manager kept from an
        // earlier test would be read.
        ReflectionHelpers.setStaticField(NetworkStatus.class, "telephonyManager", null);
        Application app = RuntimeEnvironment.getApplication();
        // The network type is set before getInstance, which keeps the manager it first sees.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        NetworkStatus status = NetworkStatus.getInstance(app);
        assertEquals("4G", status.getNetworkClass());
        assertEquals("LTE", status.getNetworkTypeName());
    }
}
