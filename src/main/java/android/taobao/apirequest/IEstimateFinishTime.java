/*
 * Receives the expected number of seconds together with the id of the task they apply to.
 */
package android.taobao.apirequest;

/** Told how many seconds the gateway expects an async task to take. */
public interface IEstimateFinishTime {
	void onEstimateFinishTime(int timeout, String taskId);
}
