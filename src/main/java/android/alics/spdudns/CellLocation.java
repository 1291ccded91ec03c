/*
 * Reads the network operator's country and network codes and, on GSM networks, the location area
 * and cell id from the telephony service. update() refreshes them, and the getters return the
 * values from the last update that got that far, which are zero before any.
 */
package android.alics.spdudns;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class CellLocation {
	private static final String TAG = "SPDU_GSMCellLocation";
	private Location           cLocation = new Location();
	private Context            context;
	public CellLocation(Context UiContext) { this.context = UiContext;
	}

	public int getMcc() { return cLocation.mcc; }

	public int getMnc() { return cLocation.mnc; }

	public int getLac() { return cLocation.lac; }

	public void update() {
		cLocation.updateLocation(context);
	}

	public class Location {
		protected int    mcc;
		protected int    mnc;
		protected int 	 lac;
		protected int    cellId;
		
		protected void updateLocation(Context context) {

			if (context != null) {
				TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if ((mTelephonyManager != null)) {
						String operator = mTelephonyManager.getNetworkOperator();
						// The operator string holds the three-digit MCC followed by the MNC, so
						// "12345" gives mcc 123 and mnc 45; a shorter string or a null context
						// leaves every field as it was.
						if (operator.length() >= 4) {
								mcc = Integer.parseInt(operator.substring(0,3));
								mnc = Integer.parseInt(operator.substring(3));
								android.telephony.CellLocation cell = mTelephonyManager.getCellLocation();
								// A CDMA network answers with a CdmaCellLocation, which has no lac or cid;
								// those fields then keep their values.
								GsmCellLocation gsm = cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
								if (gsm != null) {
									lac = gsm.getLac();
									cellId = gsm.getCid();
								}
						}
				}
			}
		}
		
	}

}
