/*
 * Exposes one static SaturativeExecutor, created when the class loads and shared by every caller.
 * TaggedRunnable lets a task carry a name that toString returns.
 */
package com.taobao.android.task;

import java.util.concurrent.Executor;

/**
 * Runs background work on a shared pool.
 */
public class Coordinator {

    private static final Executor sExecutor = new SaturativeExecutor();

    /**
     * The pool that background work is posted to now.
     */
    public static Executor getCurrentExecutor() {
        return sExecutor;
    }

    /**
     * A task that carries a tag naming it.
     */
    public static abstract class TaggedRunnable implements Runnable {

        protected final String mTag;

        public TaggedRunnable(String tag) {
            mTag = tag;
        }

        @Override
        public String toString() {
            return mTag;
        }
    }
}
