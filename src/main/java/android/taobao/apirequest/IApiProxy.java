/*
 * The retry and cancel operations offered to the owner of an ApiID; CombineApiProxy implements
 * both for a chain of calls.
 */
package android.taobao.apirequest;

public interface IApiProxy {
	ApiID asyncRetryApiCall(ApiID apiID);

	boolean cancelApiCall(ApiID apiID);
}
