/*
 * Lets one listener serve several calls and tell them apart by the context it is given.
 */
package android.taobao.apirequest;

/**
 * An AsyncDataListener that is also handed the context of the call it hears about.
 */
public interface MultiTaskAsyncDataListener {
	void onProgress(Object apicontext, String desc, int size, int total);

	void onDataArrive(Object apicontext, ApiResult result);
}
