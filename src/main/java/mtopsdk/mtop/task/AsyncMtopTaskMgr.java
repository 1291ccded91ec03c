/*
 * Keeps a map from string task ids to wrappers and hands each wrapper to the shared TaskManager,
 * so callers schedule and cancel periodic work by id. A map entry is written only after
 * TaskManager accepts the wrapper. Each wrapper checks the map before running its inner task, so a
 * removed id no longer runs.
 */
package mtopsdk.mtop.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/*
 * 异步发送MTOP请求的管理器
 */
public class AsyncMtopTaskMgr {
    private static final String TAG = "AsyncMtopTaskMgr";

    private static AsyncMtopTaskMgr instance;
    /**
     * Concurrent because wrappers read and remove entries on TaskManager pool threads while
     * callers add and remove entries on their own threads.
     */
    private Map<String, TaskWrapper> taskMap = new ConcurrentHashMap<String, TaskWrapper>();

    public static synchronized AsyncMtopTaskMgr getInstance(){
        if (instance == null) {
            instance = new AsyncMtopTaskMgr();
        }
        return instance;
    }

    private AsyncMtopTaskMgr(){}

    /**
     * Runs the task once after timeout seconds; timeout 30 gives a delay and interval of 30000 ms
     * with repeat 1. Returns false for a null id or task, and for any nonzero TaskManager code,
     * such as -4 for an id already scheduled; the map is then left untouched.
     */
    public boolean addTask(String taskId, Task task, int timeout){
        boolean isAdd = false;
        TBSdkLog.i(TAG, "[addTask] taskId:" + taskId + " timeout:" + timeout);
        if(taskId != null && task != null) {
            TaskWrapper taskWrapper = new TaskWrapper(task, taskId);
            int code = TaskManager.getInstance().addTask(taskWrapper, timeout * 1000, 1, timeout * 1000,
                                                         Task.AUTO_REMOVED,
                                                         TaskManager.FLAG_NEW_TASK);
            if(code == 0){
                isAdd = true;
            }
            if(isAdd){
                taskMap.put(taskId, taskWrapper);
            }
            TBSdkLog.i(TAG, "[addTask] taskId:" + taskId + " isAdd:" + isAdd);
        }
        return isAdd;
    }

    /**
     * Works like the other overload, but delay and period are seconds converted to long
     * milliseconds and repeat is the run count. Delay 5, repeat 3 and period 10 give a first run
     * at 5 s, then each later run about 10 s after the previous one finishes.
     */
    public boolean addTask(String taskId, Task task, long delay, long repeat, long period){
        TBSdkLog.i(TAG, "[addTask]taskId:" + taskId + " ,delay:" + delay + " ,repeat:" + repeat
                   + " ,period:" + period);
        boolean isAdd = false;
        if(taskId != null && task != null) {
            TaskWrapper taskWrapper = new TaskWrapper(task, taskId);
            int code = TaskManager.getInstance().addTask(taskWrapper, 1000L * delay, repeat, period * 1000L,
                                                         Task.AUTO_REMOVED,
                                                         TaskManager.FLAG_NEW_TASK);
            if(code == 0){
                isAdd = true;
            }
            if(isAdd){
                taskMap.put(taskId, taskWrapper);
            }
            TBSdkLog.i(TAG, "[addTask] taskId:" + taskId + " isAdd:" + isAdd);
        }
        return isAdd;
    }
    
    /**
     * Marks the wrapper cancelled and calls it directly, so doCall takes its removal branch and
     * drops the map entry. It then removes the wrapper from TaskManager, which re-arms the alarm;
     * blank or unknown ids do nothing.
     */
    public void removeTask(String taskId){
        TBSdkLog.i(TAG, "[removeTask]taskId:" + taskId);
        if(StringUtils.isNotBlank(taskId)) {
            TaskWrapper task = taskMap.get(taskId);
            if(task != null){
                task.setCancel(true);
                task.call();
                TaskManager.getInstance().removeTask(task);
            }
        }
    }

    /**
     * 每隔interval到期，会调用task方法
     */
    public class TaskWrapper extends Task{
        private Task task;
        private String taskId;

        /**
         * super(taskId) makes the wrapper's id the string id, so TaskManager matches duplicates
         * and removals by that string.
         */
        public TaskWrapper(Task task, String taskId) {
            super(taskId);
            this.task = task;
            this.taskId = taskId;
        }

        /**
         * Always reports not done, so TaskManager finishes the wrapper only when its repeat count
         * runs out.
         */
        @Override
        public boolean call() {
            doCall();
            return false;
        }

        /**
         * TaskManager decrements repeat only after this call returns, so the last scheduled run
         * still sees 1 and executes.
         */
        private void doCall(){
            if(taskMap.get(taskId) != null){
                if(this.repeat > 0 && !cancel) {
                    TBSdkLog.i(TAG, "doCall() execute task(taskId=" + taskId + ")");
                    task.call();
                }else{
                    TBSdkLog.i(TAG, "doCall() remove task(taskId=" + taskId + ")");
                    taskMap.remove(taskId);
                }
            }
        }

    }
}
