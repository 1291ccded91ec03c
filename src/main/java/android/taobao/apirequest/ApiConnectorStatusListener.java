/*
 * Callback that a connection reports its final status, size, duration and URL to.
 */
package android.taobao.apirequest;

/** Told of each finished connection: status, bytes read, milliseconds and URL. */
public interface ApiConnectorStatusListener {
	void onFinish(int code, int bytes, long time, String url);
}
