/*
 * Uses Robolectric's TelephonyManager shadow to check that CellLocation splits the network
 * operator code into MCC and MNC, and reads the area code from a CDMA cell location.
 */
package android.alics.spdudns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLocationTest {

    @Test
    public void cdmaNetworkGivesTheOperatorCodes() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The test expects the first three digits as the MCC (460) and the rest, "03", as MNC 3,
        // with the leading zero dropped.
        shadowOf(tm).setNetworkOperator("46003");
        shadowOf(tm).setCellLocation(new CdmaCellLocation());
        CellLocation location = new CellLocation(context);
        location.update();
        assertEquals(460, location.getMcc());
        assertEquals(3, location.getMnc());
        // A default CdmaCellLocation carries no LAC, and the test expects 0 for it.
        assertEquals(0, location.getLac());
    }
}
