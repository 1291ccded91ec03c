/*
 * Fixes core and maximum size at the same count, twice the processor count but at least 2, over an
 * unbounded queue. Core threads may time out after 10 idle seconds. Example: 4 processors give 8
 * threads.
 */
package com.taobao.android.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool that starts a new thread for each task until all its threads exist (it saturates first), and
 * only then queues. Idle threads end after a while, so an unused pool holds no thread.
 */
public class SaturativeExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() * 2);
    private static final long KEEP_ALIVE_SECONDS = 10;

    public SaturativeExecutor() {
        super(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
