/*
 * Runs Task objects on a timer backed by AlarmManager: the singleton keeps a shared list of tasks,
 * picks the next due time and sets one RTC alarm that broadcasts back to itself. Each broadcast
 * posts a message to a private looper thread, which submits due tasks to a four-thread pool. Each
 * finished task posts a message back, and the looper thread then either sets the task's next run
 * time or finishes it, before choosing the next alarm. A second receiver tracks connectivity so
 * network-bound tasks wait for a connection, and every add, remove or reconnect requests a fresh
 * schedule.
 */
package mtopsdk.mtop.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;

public class TaskManager extends BroadcastReceiver implements Comparator<Task> {

    private static final String TAG = "TaskManager";
    //任务执行线程的异常与错误码
    public static final int TASK_ILLEGAL_ARGUMENT = -1;
    public static final int TASK_OVER_MAX_COUNT = -2;
    public static final int TASK_NOT_EXIST = -3;
    public static final int TASK_ALREADY_EXIST = -4;
    //添加任务的flag，flag=1替换定时器中已有的任务，flag=2仅在定时器中不存在该任务时添加
    public static final int FLAG_UPDATE_CURRENT_TASK = 1;
    public static final int FLAG_NEW_TASK = 2;

    private AtomicBoolean initSchedule;
    /**
     * A Vector, so single reads and writes from different threads are synchronized; the loop
     * thread works on array snapshots rather than iterating while adds and removes change the
     * list.
     */
    private List<Task> taskList;
    private static final int MAX_TASK_COUNT = 100;

    private static TaskManager instance;

    private ThreadPoolExecutor execPool;
    private Thread loopThread;
    private Handler scheduledHandler;

    private NetworkReceiver networkReceiver;
    private Context context;
    /**
     * Built from the app key, or from a random number when no key is set, so apps with different
     * keys listen for different actions.
     */
    private static String ACTION_START_TASK_MSG;
    private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg";

    private final int MSG_WHAT_SCHEDULE = 100;
    private final int MSG_WHAT_CALL_TASK = 101;
    private final int MSG_WHAT_QUIT = 106;
    private final int MSG_WHAT_TASK_DONE = 107;
    /**
     * Tasks due within 60000 ms of now are started in the same pass. An accurate task may push the
     * alarm up to this far past the earliest due task.
     */
    private static final long RANGE = 60 * 1000;

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 4;
    private static final int MAX_TASK_QUEUE_SIZE = 200;

    /**
     * Last alarm time set; cleared on each alarm so the following schedule always sets a new
     * alarm.
     */
    private long nextTime;

    private PendingIntent pIntent;
    private AlarmManager alarmMgr;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Requires SDKConfig to hold a global context before the first getInstance call, since both
     * receivers are registered on it here.
     */
    private TaskManager() {
        this.context = SDKConfig.getInstance().getGlobalContext();

        if (StringUtils.isBlank(SDKConfig.getInstance().getGlobalAppKey())) {
            ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":" + new Random().nextInt();
        } else {
            ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX + ":" + SDKConfig.getInstance().getGlobalAppKey();
        }

        IntentFilter taskFilter = new IntentFilter(ACTION_START_TASK_MSG);
        context.registerReceiver(this, taskFilter);
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_START_TASK_MSG);
        // FLAG_UPDATE_CURRENT with request code 0 keeps one PendingIntent, so cancelling and
        // re-setting it replaces the single pending alarm.
        pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        initSchedule = new AtomicBoolean(false);

        networkReceiver = new NetworkReceiver();
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, networkFilter);

        taskList = new Vector<Task>();
        execPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                                          MAX_POOL_SIZE,
                                          10,
                                          TimeUnit.SECONDS,
                                          new ArrayBlockingQueue<Runnable>(MAX_TASK_QUEUE_SIZE));

        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Created on the loop thread after Looper.prepare, so doSchedule, doCall and
                // doFinish all run one at a time on that thread.
                scheduledHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_WHAT_SCHEDULE:
                                doSchedule();
                                break;
                            case MSG_WHAT_CALL_TASK:
                                doCall();
                                break;
                            case MSG_WHAT_QUIT:
                                Looper.myLooper().quit();
                                break;
                            case MSG_WHAT_TASK_DONE:
                                doFinish(msg);
                                break;
                            default:
                                break;
                        }
                    }

                };
                // schedule() may run before this handler exists; it then only sets initSchedule,
                // and the request is replayed here once. Both sides hold the instance lock, so a
                // request made while the handler is being assigned is not lost.
                synchronized (TaskManager.this) {
                    if (initSchedule.get()) {
                        schedule();
                        initSchedule.set(false);
                    }
                }
                Looper.loop();
            }
        });
        // Daemon, so the loop thread does not keep the process alive.
        loopThread.setDaemon(true);
        loopThread.start();
    }


    /**
     * Callers on any thread reach doSchedule only through this message.
     */
    private synchronized void schedule() {
        if (scheduledHandler != null) {
            TBSdkLog.d(TAG, "send schedule");
            scheduledHandler.sendEmptyMessage(MSG_WHAT_SCHEDULE);
        } else {
            initSchedule.set(true);
        }
    }

    /**
     * order by asc
     */
    public int compare(Task l, Task r) {
        // Ascending by next; equal times compare as 0, so Collections.sort keeps their existing
        // order.
        return l.next < r.next ? -1 : (l.next == r.next ? 0 : 1);
    }

    /**
     * 按下次执行时间排序任务，并设置AlarmManager在最近的到期时间触发
     */
    private void doSchedule() {
        TBSdkLog.d(TAG, "doSchedule");
        synchronized (this) {
            // Sorting under the instance lock stops addTask and removeTask from changing the list
            // mid-sort.
            Collections.sort(taskList, this);
        }
        long next = 0;
        long time = SDKUtils.getCorrectionTimeMillis();
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        // Walks tasks in time order, skipping those not pending, with no runs left, or waiting for
        // a network. With now at T, an overdue task sets the alarm to T+100 ms. Tasks at T+10 s
        // and T+90 s give T+10 s, since the second is at least 60 s later. A task at T+10 s plus
        // an accurate one at T+40 s give T+40 s, and doCall then runs both.
        for (Task task : tasks) {
            if (task != null && task.state.get() == Task.STATE_PENGDING
                && task.repeat > 0 && (!task.isMustNetwork() || networkReceiver.mIsConnected)) {
                if (task.next <= time) {
                    TBSdkLog.d(TAG, "taskId=" + task.id + " expire:" + task.next);
                    next = time + 100;
                    break;
                }
                if (next == 0) {
                    next = task.next;
                    if (task.isMustAccurate()) {
                        break;
                    }
                } else {
                    if (task.next >= next + RANGE) {
                        break;
                    }
                    if (task.isMustAccurate()) {
                        next = task.next;
                        break;
                    }
                }
            }
        }

        // An alarm is set only when an eligible task was found. The chosen corrected time has
        // SDKUtils.getTimeOffset() times 1000 subtracted before it is passed to the RTC alarm.
        if (next != 0 && nextTime != next) {
            TBSdkLog.d(TAG,"next time:" + next );
            nextTime = next - SDKUtils.getTimeOffset() * 1000l;
            alarmMgr.cancel(pIntent);
            alarmMgr.set(AlarmManager.RTC, nextTime, pIntent);
        }
    }

    /**
     * Runs on the loop thread when the alarm fires. Each pending task due within 60 s of now is
     * started, except accurate tasks not yet due and network tasks while offline; those stay
     * pending for the next schedule.
     */
    private void doCall() {
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        for (final Task task : tasks) {
            long time = SDKUtils.getCorrectionTimeMillis();
            if (task != null && task.state.get() == Task.STATE_PENGDING
                && task.next - time <= RANGE) {
                if (task.isMustAccurate() && task.next > time) {
                    TBSdkLog.i(TAG, "doCall tag1");
                } else if (task.isMustNetwork() && !networkReceiver.mIsConnected) {
                    TBSdkLog.i(TAG, "doCall tag2");
                } else {
                    // Marked running before submit, so later doCall and doSchedule passes skip it
                    // until doFinish changes its state.
                    task.state.set(Task.STATE_RUNNING);
                    execPool.submit(new Runnable() {

                        @Override
                        public void run() {
                            // The call, the repeat decrement and the count update run on a pool
                            // thread. The result goes back to the loop thread as arg1, where 1
                            // means finished, because call returned true or no repeats are left.
                            boolean done = task.call();
                            task.repeat -= 1;
                            if (task.repeat <= 0) {
                                done = true;
                            }
                            task.count.getAndIncrement();
                            if (scheduledHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = MSG_WHAT_TASK_DONE;
                                msg.obj = task;
                                msg.arg1 = done ? 1 : 0;
                                scheduledHandler.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        }
        // Re-arms the alarm for tasks still pending after this pass.
        schedule();
    }

    /**
     * A finished task is marked finished and removed only if it carries AUTO_REMOVED; otherwise it
     * stays listed but is skipped from then on. An unfinished task is due interval ms after now,
     * so interval 10000 finished at T runs next at T+10 s.
     */
    private void doFinish(Message msg) {
        if (msg != null && msg.obj instanceof Task) {
            Task task = (Task) msg.obj;
            boolean done = msg.arg1 > 0 ? true : false;
            if (done) {
                task.state.set(Task.STATE_FINISHED);
                if (task.isAutoRemoved()) {
                    removeTask(task);
                }
            } else {
                task.state.set(Task.STATE_PENGDING);
                if (task.repeat <= 0) {
                    task.state.set(Task.STATE_FINISHED);
                    task.next = 0;
                } else {
                    task.next = SDKUtils.getCorrectionTimeMillis() + task.interval;
                    task.state.set(Task.STATE_PENGDING);
                    schedule();
                }
            }
        }
    }

    /**
     * Synchronized with removeTask and schedule. delay and interval are milliseconds, and next is
     * the corrected now plus delay. The timing fields are first written onto the passed task, and
     * doAddTask copies them from it when a listed task has the same id.
     */
    public synchronized int addTask(Task task, long delay, long repeat, long interval, int attribute, int flag) {
        int code = 0;
        // Returns 0 on success, -1 for null or negative arguments, -2 at 100 tasks, and -4 when a
        // task with the same id is already listed and flag is not FLAG_UPDATE_CURRENT_TASK.
        if (task != null && delay >= 0 && repeat >= 0 && interval >= 0) {
            if (taskList.size() >= MAX_TASK_COUNT) {
                code = TASK_OVER_MAX_COUNT;
            } else {
                if (taskList.contains(task) && flag != FLAG_UPDATE_CURRENT_TASK) {
                    code = TASK_ALREADY_EXIST;
                } else {
                    task.next = SDKUtils.getCorrectionTimeMillis() + delay;
                    task.repeat = repeat;
                    task.delay = delay;
                    task.interval = interval;
                    task.attribute.set(attribute);
                    code = doAddTask(task, flag);
                }
            }
        } else {
            code = TASK_ILLEGAL_ARGUMENT;
        }
        return code;
    }

    /**
     * With FLAG_UPDATE_CURRENT_TASK, a listed task with the same id takes the new next, delay,
     * repeat and interval, is set pending with count 0, and stays in place instead of being added.
     * With FLAG_NEW_TASK a match returns -4. Other flag values add the task, since addTask has
     * already rejected duplicates. Every successful path requests a schedule.
     */
    private int doAddTask(Task task, int flag) {
        int code = 0;
        Task target = task;
        boolean needAdd = true;
        Task[] tasks = new Task[taskList.size()];
        taskList.toArray(tasks);
        if (flag == FLAG_UPDATE_CURRENT_TASK) {
            Task current = null;
            for (Task t : tasks) {
                if (t.equals(task)) {
                    current = t;
                    break;
                }
            }
            if (current != null) {
                current.next = task.next;
                current.delay = task.delay;
                current.repeat = task.repeat;
                current.interval = task.interval;
                current.state.set(Task.STATE_PENGDING);
                current.count.set(0);
                target = current;
                needAdd = false;
            }
        } else if (flag == FLAG_NEW_TASK) {
            for (Task t : tasks) {
                if (t.equals(task)) {
                    TBSdkLog.i(TAG, "task already exist.taskid=" + task.id);
                    code = TASK_ALREADY_EXIST;
                    return code;
                }
            }
        }

        if (needAdd) {
            taskList.add(target);
        }
        schedule();
        return code;
    }

    /**
     * Returns 0 and requests a schedule when a task with an equal id was listed, -3 when none was,
     * and -1 for null.
     */
    public synchronized int removeTask(Task task) {
        int code = doRemoveTask(task);
        if (code == 0) {
            schedule();
        }
        return code;
    }

    private int doRemoveTask(Task task) {
        int code = 0;
        if (task != null) {
            int index = 0;
            // Returning right after the removal ends the loop, so the Vector is not iterated after
            // it changes; the state is set on the passed task.
            for (Task t : taskList) {
                if (task.equals(t)) {
                    taskList.remove(index);
                    task.state.set(Task.STATE_FINISHED);
                    return code;
                }
                index++;
            }
            code = TASK_NOT_EXIST;
        } else {
            code = TASK_ILLEGAL_ARGUMENT;
        }
        return code;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START_TASK_MSG.equals(action)) {
            TBSdkLog.d(TAG, "onReceive " + ACTION_START_TASK_MSG);
            if (scheduledHandler != null) {
                nextTime = 0;
                scheduledHandler.sendEmptyMessage(MSG_WHAT_CALL_TASK);
            }
        }
    }
    
    /**
     * Tracks connectivity for MUST_NETWORK tasks; mIsConnected stays false until the first
     * broadcast is handled.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        boolean mIsConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");

            TBSdkLog.d(TAG, "NetworkChangeListener action:" + action + "---" + reason);

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

            // Connected means wifi or mobile reports DetailedState.CONNECTED. A connection
            // requests a schedule so tasks held back while offline get an alarm; a disconnect only
            // clears the flag.
            if (connManager != null) {
                boolean connected = false;
                NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    NetworkInfo.DetailedState wifiState = info.getDetailedState();
                    if (NetworkInfo.DetailedState.CONNECTED == wifiState) {
                        connected = true;
                    }
                }
                info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null) {
                    NetworkInfo.DetailedState mobileState = info.getDetailedState();
                    if (NetworkInfo.DetailedState.CONNECTED == mobileState) {
                        connected = true;
                    }
                }

                mIsConnected = connected;
                if (connected) {
                    schedule();
                }
            }
        }
    }
}
