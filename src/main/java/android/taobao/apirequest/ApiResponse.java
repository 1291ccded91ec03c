/*
 * A ret without "::" becomes the whole errCode with empty errInfo. For example, "FAIL_SYS::busy"
 * gives "FAIL_SYS" and "busy". A null or empty ret leaves both fields unchanged.
 */
package android.taobao.apirequest;

/**
 * Splits the first ret entry "CODE::message" into errCode and errInfo.
 */
public class ApiResponse {
	public String errCode;
	public String errInfo;

	public void parserRet(String[] ret) {
		if (ret == null || ret.length == 0 || ret[0] == null) {
			return;
		}
		String r = ret[0];
		int i = r.indexOf("::");
		if (i < 0) {
			errCode = r;
			errInfo = "";
		} else {
			errCode = r.substring(0, i);
			errInfo = r.substring(i + 2);
		}
	}
}
