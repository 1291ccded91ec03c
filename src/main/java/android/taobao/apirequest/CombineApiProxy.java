/*
 * Chains the calls through callbacks. run starts call number index, and that call's listener
 * either stores the output and calls run with index + 1 or reports the failure, so each call
 * starts only after the previous one succeeded. One connector-less ApiID stands for the chain, and
 * its cancelled flag stops the chain at the next step. current holds the call in flight so it can
 * be cancelled.
 */
package android.taobao.apirequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Several legacy API calls run as one: one after the other, with one context and one listener.
 * The listener hears once: the first failed result, or a success whose data is the list of the
 * calls' output objects in the order they were added.
 */
public class CombineApiProxy implements IApiProxy {

	private Object context;
	private final MultiTaskAsyncDataListener listener;
	private final List<Object> inputs = new ArrayList<Object>();
	private final List<Class<?>> outClasses = new ArrayList<Class<?>>();
	private volatile ApiID current;
	private String ttid;

	public CombineApiProxy(Object context, MultiTaskAsyncDataListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void addApiCall(Object inputDO, Class<?> outClass) {
		inputs.add(inputDO);
		outClasses.add(outClass);
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	/** Starts the calls; the returned id stands for all of them. */
	public ApiID asyncApiCall(final String ttid) {
		this.ttid = ttid;
		final ApiID combined = new ApiID(null);
		// A fresh outs list is used for each start, so a retry never mixes in outputs from the run
		// it replaced.
		run(combined, ttid, 0, new ArrayList<Object>());
		return combined;
	}

	private void run(final ApiID combined, final String ttid, final int index, final List<Object> outs) {
		if (combined.cancelled) {
			return;
		}
		// With no calls added, this branch is reached at once and reports success with an empty
		// list.
		if (index == inputs.size()) {
			ApiResult all = new ApiResult(200);
			all.errCode = MTOPConnectorHelper.SUCCESS;
			all.data = outs;
			listener.onDataArrive(context, all);
			return;
		}
		current = new ApiProxy(null).asyncApiCall(inputs.get(index), outClasses.get(index),
				new MultiTaskAsyncDataListener() {
					@Override
					public void onProgress(Object apicontext, String desc, int size, int total) {
						// Progress is forwarded with the combined context, not the inner call's.
						listener.onProgress(context, desc, size, total);
					}

					@Override
					public void onDataArrive(Object apicontext, ApiResult result) {
						if (combined.cancelled) {
							return;
						}
						if (result.isSuccess() && result.isApiSuccess()) {
							outs.add(result.data);
							run(combined, ttid, index + 1, outs);
						} else {
							listener.onDataArrive(context, result);
						}
					}
				}, new ApiProperty(), ttid);
	}

	@Override
	public ApiID asyncRetryApiCall(ApiID apiID) {
		// A retry restarts the whole chain from index 0 with the ttid of the last start, whichever
		// call failed.
		cancelApiCall(apiID);
		return asyncApiCall(ttid);
	}

	@Override
	public boolean cancelApiCall(ApiID apiID) {
		if (apiID != null) {
			apiID.cancelled = true;
		}
		ApiID running = current;
		return running != null && ApiRequestMgr.getInstance().cancelConnect(running);
	}
}
