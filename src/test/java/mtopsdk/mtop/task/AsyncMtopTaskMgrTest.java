/*
 * Tests delayed tasks through the shared TaskManager singleton. The first test goes through
 * AsyncMtopTaskMgr, the second calls TaskManager directly. MtopSDK.init runs before any task is
 * added, and the first test reads the alarm from the AlarmManager that TaskManager holds rather
 * than from the application's one.
 */
package mtopsdk.mtop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.global.MtopSDK;

/** Delayed tasks: the scheduler arms an alarm for the task's time and runs it when it goes off. */
@RunWith(RobolectricTestRunner.class)
public class AsyncMtopTaskMgrTest {

    private static Task counting(String id, AtomicInteger runs) {
        // Each run adds one to the given counter and reports success.
        return new Task(id) {
            @Override
            protected boolean call() {
                runs.incrementAndGet();
                return true;
            }
        };
    }

    @Test
    public void taskRunsOnceAfterItsDelayUnlessRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MtopSDK.setAppKeyPair("task-test", "secret");
        MtopSDK.init(app);
        AtomicInteger kept = new AtomicInteger();
        AtomicInteger removed = new AtomicInteger();
        long before = System.currentTimeMillis();
        AsyncMtopTaskMgr mgr = AsyncMtopTaskMgr.getInstance();
        // A delay of 5 gives an alarm at least 5000 ms after the start time, so the delay is in
        // seconds.
        assertTrue(mgr.addTask("kept", counting("kept", kept), 5));
        assertTrue(mgr.addTask("removed", counting("removed", removed), 5));
        // The task is removed before its alarm fires, so its counter must stay 0.
        mgr.removeTask("removed");

        // the scheduler arms the alarm from its own thread, on the alarm manager of the context it
        // was first made with
        Field alarmMgr = TaskManager.class.getDeclaredField("alarmMgr");
        alarmMgr.setAccessible(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) alarmMgr.get(TaskManager.getInstance()));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The loop polls up to 100 times at 50 ms, about 5 s, for the alarm that the scheduler
        // thread sets.
        for (int i = 0; i < 100 && alarm == null; i++) {
            Thread.sleep(50);
            alarm = alarms.peekNextScheduledAlarm();
        }
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 5000);
        assertEquals(0, kept.get());

        // The alarm's saved intent is delivered straight to onReceive, as if the alarm had gone
        // off.
        TaskManager.getInstance().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && kept.get() == 0; i++) {
            Thread.sleep(50);
        }
        // The extra 200 ms wait gives a second run time to show up.
        Thread.sleep(200);
        assertEquals(1, kept.get());
        assertEquals(0, removed.get());
    }

    @Test
    public void updateFlagReschedulesAListedTask() {
        MtopSDK.init(RuntimeEnvironment.getApplication());
        Task task = counting("update", new AtomicInteger());
        TaskManager mgr = TaskManager.getInstance();
        // With FLAG_UPDATE_CURRENT_TASK the listed task keeps its place but takes the new delay,
        // 1000 instead of 60000.
        assertEquals(0, mgr.addTask(task, 60000, 1, 0, 0, TaskManager.FLAG_NEW_TASK));
        assertEquals(0, mgr.addTask(task, 1000, 1, 0, 0, TaskManager.FLAG_UPDATE_CURRENT_TASK));
        assertEquals(1000, task.delay);
        // Removing the task keeps it from outliving the test in the singleton.
        mgr.removeTask(task);
    }
}
