/*
 * The status is passed along so that one handler can serve the whole 410-419 range.
 */
package android.taobao.apirequest;

/** Told of the unlock page a 410-419 answer points at. */
public interface HttpStatusCodeHandler {
	void redirectUrl(int statusCode, String url);
}
