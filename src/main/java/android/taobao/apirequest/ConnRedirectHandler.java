/*
 * Lets the caller rewrite or stop each redirect target before it is followed.
 */
package android.taobao.apirequest;

/** Decides where a redirect goes; null or empty stops it. */
public interface ConnRedirectHandler {
	String decideRecirect(String fullUrl, String nextUrl, ApiProperty property);
}
