/*
 * Base type for work run by TaskManager: subclasses implement call, and TaskManager fills the
 * package-private timing fields, flag bits and atomic state when the task is added. Equality and
 * hash depend only on id, so tasks with the same id count as one task for lookups, duplicate
 * checks and removal.
 */
package mtopsdk.mtop.task;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Task {
    /** 常驻任务flag，标识任务启动后始终存在，适用于任务循环执行的方式 **/
    public static final int PERMANENT = 0x01;
    /** 必须联网标志，标识任务必须在联网情况下执行 **/
    public static final int MUST_NETWORK = 0x02;
    /** 任务自动删除标志 **/
    public static final int AUTO_REMOVED = 0x04;
    /** 准时执行标志 **/
    public static final int MUST_ACCURATE = 0x08;

    /**
     * Read by wrappers to skip their work; TaskManager itself does not check it.
     */
    public boolean cancel = false;
    public Object id;
    long delay = 0;
    /**
     * next is the absolute corrected time in ms of the next run, and repeat is the runs still
     * left, decremented after each call. interval is the ms added to the finish time to get the
     * following run.
     */
    long next = 0;
    long repeat = 0;
    long interval = 0;

    /** 任务状态 ，0 待执行 ，1正在执行，2 暂停 3、结束**/
    static final int STATE_PENGDING = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_STOP = 2;
    static final int STATE_FINISHED = 3;

    AtomicInteger state = new AtomicInteger(STATE_PENGDING);
    /**
     * Bit set of the flag constants above, tested with a mask; attribute 0x06 means MUST_NETWORK
     * and AUTO_REMOVED.
     */
    AtomicInteger attribute = new AtomicInteger(0);
    /**
     * Number of completed calls, reset to 0 when a listed task is updated in place.
     */
    AtomicInteger count = new AtomicInteger(0);
    
    public Task(Object taskId) {
        this.id = taskId;
    }

    public Task(Object taskId, boolean cancel) {
        this.cancel = cancel;
        this.id = taskId;
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    protected void onRemove() {
    }

    boolean isPermanent() {
        return (attribute.get() & PERMANENT) > 0;
    }

    boolean isMustNetwork() {
        return (attribute.get() & MUST_NETWORK) > 0;
    }

    boolean isAutoRemoved() {
        return (attribute.get() & AUTO_REMOVED) > 0;
    }
    
    boolean isMustAccurate() {
        return (attribute.get() & MUST_ACCURATE) > 0;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel){
        this.cancel = cancel;
    }

    /**
     * Return true to end the task after this run even if repeats remain.
     */
    protected abstract boolean call();

    /**
     * Two null ids are equal; a null or non-Task argument is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        if (obj != null && obj instanceof Task) {
            Task task = (Task) obj;
            if (id != null) {
                b = id.equals(task.id) ? true : false;
            } else {
                if (task.id == null)
                    b = true;
            }
        }
        return b;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
