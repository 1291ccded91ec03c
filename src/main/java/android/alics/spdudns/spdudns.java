/*
 * Wraps a latitude, a longitude and a comma-separated host list in a request, resolves it through
 * the native translateHost2ip, and maps each host to its answer. Callers build the request with
 * createRequest, because DNSRequest is an inner class tied to an spdudns instance, and then pass
 * it to httpDNS.
 */
package android.alics.spdudns;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class spdudns {
	private static native String translateHost2ip(DNSRequest request);
	protected String version = "0.0.1";

	public class DNSRequest {
		public double La;
		public double Lo;
		public int mcc;
		public int mnc;
		public int LAC;
		public int CellID;
		public ArrayList<String> host;
		public DNSRequest(double r_La, double r_Lo, String r_host, Context context)
		{
			Log.d(null, "[DNSRequest]");
			int i;
			La = r_La; Lo = r_Lo;
			host = new ArrayList<String>();
			String [] tmp = r_host.split(",");
			for(i = 0; i < tmp.length; i++)
				host.add(tmp[i]);
			Log.d(null, "[DNSRequest] len = " + String.valueOf(tmp.length));
			// The cell fields start at zero, and the context argument is not read here.
			LAC = 0; mcc = 0; mnc = 0;
		}

		public int size(){ return host.size(); };
		public String get(int index) {return host.get(index);};
	}
	public DNSRequest DR;
	public static Map<String, String> httpDNS(DNSRequest Request)
	{
		Map<String, String> map; map = new HashMap<String, String>();
		String result = translateHost2ip(Request);
		String[] tmp = result.split(","); int i;
		System.out.println("[httpDNS] result: " + result);
		// Answers pair with hosts by position: hosts "a,b" and result "x,y,80" give a to x, b to y
		// and PORT to 80; a result with fewer entries throws ArrayIndexOutOfBoundsException.
		for(i = 0; i < Request.host.size(); i++)
			map.put(Request.host.get(i), tmp[i]);
		// the entry after the hosts carries the port
		map.put("PORT", tmp[Request.host.size()]);
		return map;
	}
	public DNSRequest createRequest(double r_La, double r_Lo, String r_host, Context context) throws Exception {
		System.out.println("[createRequest]");
		if (r_host == null) 
			throw new Exception("r_host is null");
		return new DNSRequest(r_La, r_Lo, r_host, context);
	}
 
	public void version() {
	}

	
}
