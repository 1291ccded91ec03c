/*
 * Builds thread pools whose threads run at a fixed priority and are named from one counter shared
 * by every pool this class creates. createExecutor chooses a bounded or unbounded queue and pairs
 * it with a TBThreadFactory. getDefaulThreadPoolExecutor builds one pool from the static defaults
 * (3 core threads, 10 max, 60 s keep-alive, queue of 30) on its first call and returns that same
 * instance on every later call.
 */
package anetwork.channel.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorFactory {

    private static final int QUEUE_COUNT = 30;
    private static ThreadPoolExecutor threadPoolExecutor = null;
    private static int threadPriority = Thread.NORM_PRIORITY;
    private static int CORE_POOL_SIZE = 3;
    private static int MAX_POOL_SIZE = 10;
    private static int KEEP_ALIVE_TIME = 60;
    /**
     * Static, so it is shared by all TBThreadFactory instances and thread names stay unique across
     * pools; the first thread made is named TBThreadPool:0.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();


    /**
     * A positive queueCount gives a bounded queue. ThreadPoolExecutor adds threads above
     * initThreadCount only when that queue is full, so with 0 or less the queue is unbounded and
     * maxThreadCount is never reached.
     */
    public static ThreadPoolExecutor createExecutor(int priority, int initThreadCount, int maxThreadCount, int aliveTime, int queueCount) {
        BlockingQueue<Runnable> queue;
        if (queueCount > 0) {
            queue = new LinkedBlockingQueue<>(queueCount);
        } else {
            queue = new LinkedBlockingQueue<>();
        }
        ThreadFactory factory = new TBThreadFactory(priority);
        // Threads above initThreadCount end after aliveTime seconds idle; no rejection handler is
        // given, so the default policy throws RejectedExecutionException when all threads are busy
        // and a bounded queue is full.
        return new ThreadPoolExecutor(initThreadCount, maxThreadCount, aliveTime, TimeUnit.SECONDS,
                queue, factory);
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build a pool;
     * the static defaults are read only on that first call.
     */
    public static synchronized ThreadPoolExecutor getDefaulThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = createExecutor(threadPriority, CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, QUEUE_COUNT);
        }
        return threadPoolExecutor;
    }

    static class TBThreadFactory implements ThreadFactory {
        private int priority;

        public TBThreadFactory(int proiority) {
            this.priority = proiority;
        }

        public Thread newThread(Runnable runnable) {
            // getAndIncrement hands each new thread a distinct id even when factories of several
            // pools create threads at once.
            int id = threadCounter.getAndIncrement();
            Thread thread = new Thread(runnable, "TBThreadPool:" + id);
            /**default is Thread.NORM_PRIORITY(priority = 5 )**/
            thread.setPriority(priority);
            return thread;
        }
    }

}
