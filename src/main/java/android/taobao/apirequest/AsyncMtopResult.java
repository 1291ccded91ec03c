/*
 * Immutable holder built once from the gateway's answer. The timeout is in seconds, and async
 * tells whether the call was deferred at all.
 */
package android.taobao.apirequest;

/**
 * The gateway's "come back later" answer: the task to ask for and the seconds to wait.
 */
public class AsyncMtopResult {
	private final String taskId;
	private final int timeout;
	private final boolean async;

	public AsyncMtopResult(String taskId, int timeout, boolean async) {
		this.taskId = taskId;
		this.timeout = timeout;
		this.async = async;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean getAsync() {
		return async;
	}
}
