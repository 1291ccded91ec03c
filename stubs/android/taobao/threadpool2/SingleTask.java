/*
 * Stand-in for the Taobao thread-pool library's one-off task (android.taobao.threadpool2.SingleTask):
 * runs the Runnable on a thread of its own with the priority mapped to a Java thread priority.
 */
package android.taobao.threadpool2;

public class SingleTask {

    private final Runnable runnable;
    private final int priority;

    public SingleTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    public void start() {
        Thread t = new Thread(runnable, "SingleTask");
        t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        t.setDaemon(true);
        t.start();
    }
}
