/*
 * A process-wide registry keyed by "type:taskId", so the listener list for task "abc" of kind 2 is
 * stored under "2:abc".
 */
package android.taobao.apirequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners waiting on an async task, by task id and kind (2: estimated finish time).
 */
public class SingleMsgCenter {

	private static final SingleMsgCenter instance = new SingleMsgCenter();

	private final Map<String, ArrayList<Object>> listeners = new ConcurrentHashMap<String, ArrayList<Object>>();

	public static SingleMsgCenter getInstance() {
		return instance;
	}

	/** The listeners of that kind registered for the task, or null. */
	public ArrayList<Object> getListener(String taskId, int type) {
		// A null taskId returns null rather than looking up "2:null".
		return taskId == null ? null : listeners.get(type + ":" + taskId);
	}
}
