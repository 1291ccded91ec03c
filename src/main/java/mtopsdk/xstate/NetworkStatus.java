/*
 * Reports the current mobile network as a class string from NetworkClassEnum, or as a readable
 * type name. A single instance is created lazily by getInstance, and a static TelephonyManager
 * fetched from the first Context supplied serves every query. Each call reads the live network
 * type, so results follow the radio's current state rather than a cached value.
 */
package mtopsdk.xstate;

import android.content.Context;
import android.telephony.TelephonyManager;

import mtopsdk.common.util.TBSdkLog;

public class NetworkStatus {

	private static final String TAG = "mtopsdk.NetworkStatus";

	private static NetworkStatus instance;

	/**
	 * Static and filled only once, so contexts passed to later getInstance calls are ignored for
	 * the lifetime of the class.
	 */
	private static TelephonyManager telephonyManager;	
	
	
	/**
	 * These codes are compared directly with TelephonyManager.getNetworkType(), so each must equal
	 * the platform's value for the same network type.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0x00000000;
	public static final int NETWORK_TYPE_GPRS    = 0x00000001;
	public static final int NETWORK_TYPE_EDGE    = 0x00000002;
	public static final int NETWORK_TYPE_UMTS    = 0x00000003;
	public static final int NETWORK_TYPE_CDMA    = 0x00000004;
	public static final int NETWORK_TYPE_EVDO_0  = 0x00000005;
	public static final int NETWORK_TYPE_EVDO_A  = 0x00000006;
	public static final int NETWORK_TYPE_1xRTT   = 0x00000007;
	public static final int NETWORK_TYPE_HSDPA   = 0x00000008;
	public static final int NETWORK_TYPE_HSUPA   = 0x00000009;
	public static final int NETWORK_TYPE_HSPA    = 0x0000000a;
	public static final int NETWORK_TYPE_IDEN    = 0x0000000b;
	public static final int NETWORK_TYPE_EVDO_B  = 0x0000000c;
	public static final int NETWORK_TYPE_LTE     = 0x0000000d;
	public static final int NETWORK_TYPE_EHRPD   = 0x0000000e;
	public static final int NETWORK_TYPE_HSPAP   = 0x0000000f;
	

	
	
	
	
	/**
	 * Being private, the constructor is reached only through getInstance, which guarantees a
	 * non-null context.
	 */
	private NetworkStatus(Context context) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances; a null context logs an
	 * error and returns null without creating the instance.
	 */
	public static synchronized NetworkStatus getInstance(Context context) {
		if (context == null) {
			TBSdkLog
					.e(
							TAG,
							"parameter context for getInstance(Context context) is null.");
			return null;
		}
		
		if (instance == null) {
			instance = new NetworkStatus(context);
		}
		return instance;
	}

	/**
	 * Groups raw codes into 2G, 3G or 4G classes: for example LTE (13) maps to NET_4G and HSPAP
	 * (15) to NET_3G, while 0 or any newer code falls to NET_UNKONWN.
	 */
	public String getNetworkClass() {
		String networkClass = NetworkClassEnum.NET_UNKONWN.getNetClass();
		switch (telephonyManager.getNetworkType()) {
		case NETWORK_TYPE_GPRS:
		case NETWORK_TYPE_EDGE:
		case NETWORK_TYPE_CDMA:
		case NETWORK_TYPE_1xRTT:
		case NETWORK_TYPE_IDEN:
			networkClass = NetworkClassEnum.NET_2G.getNetClass();
			break;
		case NETWORK_TYPE_UMTS:
		case NETWORK_TYPE_EVDO_0:
		case NETWORK_TYPE_EVDO_A:
		case NETWORK_TYPE_HSDPA:
		case NETWORK_TYPE_HSUPA:
		case NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_EVDO_B:
		case NETWORK_TYPE_EHRPD:
		case NETWORK_TYPE_HSPAP:
			networkClass = NetworkClassEnum.NET_3G.getNetClass();
			break;
		case NETWORK_TYPE_LTE:
			networkClass = NetworkClassEnum.NET_4G.getNetClass();
			break;
		default:
			networkClass = NetworkClassEnum.NET_UNKONWN.getNetClass();
		}
		return networkClass;
	}

	public String getNetworkTypeName() {
		return getNetworkTypeName(telephonyManager.getNetworkType());
	}
	/**
	 * Any code not listed, including 0, keeps the default "UNKNOWN"; the one-argument form lets
	 * callers name a code without querying the device.
	 */
	public String getNetworkTypeName(int networkType) {
		String networkTypeName = "UNKNOWN";
		switch (networkType) {
		case NETWORK_TYPE_GPRS:
			networkTypeName = "GPRS";
			break;
		case NETWORK_TYPE_EDGE:
			networkTypeName = "EDGE";
			break;
		case NETWORK_TYPE_UMTS:
			networkTypeName = "UMTS";
			break;
		case NETWORK_TYPE_HSDPA:
			networkTypeName = "HSDPA";
			break;
		case NETWORK_TYPE_HSUPA:
			networkTypeName = "HSUPA";
			break;
		case NETWORK_TYPE_HSPA:
			networkTypeName = "HSPA";
			break;
		case NETWORK_TYPE_CDMA:
			networkTypeName = "CDMA";
			break;
		case NETWORK_TYPE_EVDO_0:
			networkTypeName = "CDMA - EvDo rev. 0";
			break;
		case NETWORK_TYPE_EVDO_A:
			networkTypeName = "CDMA - EvDo rev. A";
			break;
		case NETWORK_TYPE_EVDO_B:
			networkTypeName = "CDMA - EvDo rev. B";
			break;
		case NETWORK_TYPE_1xRTT:
			networkTypeName = "CDMA - 1xRTT";
			break;
		case NETWORK_TYPE_LTE:
			networkTypeName = "LTE";
			break;
		case NETWORK_TYPE_EHRPD:
			networkTypeName = "CDMA - eHRPD";
			break;
		case NETWORK_TYPE_IDEN:
			networkTypeName = "iDEN";
			break;
		case NETWORK_TYPE_HSPAP:
			networkTypeName = "HSPA+";
			break;
		}
		return networkTypeName;
	}
}
