/*
 * AsyncTask that hands its result to onResult only while the given activity is neither finishing
 * nor destroyed, otherwise dropping it; onPostExecute is final, so subclasses cannot skip that
 * check. The static execute runs a Runnable on Coordinator's current executor.
 */
package com.taobao.android.task;

import android.os.AsyncTask;

import com.taobao.android.compat.FragmentActivityCompat;

public abstract class SafeAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    private final FragmentActivityCompat mActivity;

    public static final void init() {
    }

    public SafeAsyncTask(FragmentActivityCompat activity) {
        mActivity = activity;
    }

    @Override
    final protected void onPostExecute(Result result) {
        // check
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }

        // safe result
        onResult(result);
    }

    protected abstract void onResult(Result result);

    public static void execute(Runnable runnable) {
        Coordinator.getCurrentExecutor().execute(runnable);
    }

}
