/*
 * Covers the task helpers. The first test checks that three executors run posted work off the
 * calling thread; each task counts down one latch but records its name only when it is not on the
 * main thread. A task run inline therefore still releases the latch but leaves ran short. The
 * second test checks that SafeAsyncTask gives a result only to an activity that has not been
 * destroyed, by running Echo once while the activity is alive and once after destroy.
 */
package com.taobao.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.android.compat.FragmentActivityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void postedWorkRunsOnThePools() throws Exception {
        final Thread main = Thread.currentThread();
        final ConcurrentLinkedQueue<String> ran = new ConcurrentLinkedQueue<String>();
        // One count per task. The 5-second limit fails the test if any executor never runs its
        // work.
        final CountDownLatch done = new CountDownLatch(3);

        com.taobao.android.ski.gear.Coordinator.getCurrentExecutor().execute(
                new com.taobao.android.ski.gear.Coordinator.TaggedRunnable("tagged") {
                    @Override
                    public void run() {
                        // mTag is the tag passed to the TaggedRunnable constructor.
                        if (Thread.currentThread() != main) ran.add(mTag);
                        done.countDown();
                    }
                });
        SafeAsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread() != main) ran.add("safe");
                done.countDown();
            }
        });
        new com.taobao.android.ski.gear.SaturativeExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread() != main) ran.add("saturative");
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, ran.size());
        assertTrue(ran.contains("tagged") && ran.contains("safe") && ran.contains("saturative"));
    }

    @Test
    public void resultReachesOnlyALiveActivity() throws Exception {
        ActivityController<FragmentActivityCompat> controller =
                Robolectric.buildActivity(FragmentActivityCompat.class).setup();
        final List<String> results = new ArrayList<String>();

        // get waits for doInBackground to finish, and idling the main looper then runs any result
        // delivery posted there.
        new Echo(controller.get(), results).execute("alive").get();
        shadowOf(Looper.getMainLooper()).idle();

        // Created while the activity is alive, so only the run after destroy exercises the check.
        Echo late = new Echo(controller.get(), results);
        controller.pause().stop().destroy();
        late.execute("destroyed").get();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result: the run after destroy must not reach onResult.
        assertEquals(1, results.size());
        assertEquals("alive", results.get(0));
    }

    /**
     * Echoes its first argument, so params must hold at least one value.
     */
    private static class Echo extends SafeAsyncTask<String, String> {
        private final List<String> mResults;

        /**
         * The activity passed to super is the one SafeAsyncTask checks before calling onResult.
         */
        Echo(FragmentActivityCompat activity, List<String> results) {
            super(activity);
            mResults = results;
        }

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onResult(String result) {
            mResults.add(result);
        }
    }
}
