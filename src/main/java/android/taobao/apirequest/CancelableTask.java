/*
 * Base for tasks run by AsyncMtopTaskMgr; a subclass supplies the body of call() and its boolean
 * outcome.
 */
package android.taobao.apirequest;

import mtopsdk.mtop.task.Task;

/**
 * A task for mtopsdk's AsyncMtopTaskMgr, which gives it its id; call() checks the inherited
 * cancel flag.
 */
public abstract class CancelableTask extends Task {

	public CancelableTask() {
		super(null);
	}

	@Override
	public abstract boolean call();
}
