/*
 * Receives a call's progress as a size out of a total, then its final result.
 */
package android.taobao.apirequest;

public interface AsyncDataListener {
	void onProgress(String desc, int size, int total);

	void onDataArrive(ApiResult result);
}
