/*
 * Runs work on a fixed thread pool and delivers each task's result or failure on the Android main
 * thread through one shared Handler. A SimpleTask supplies the background work and both callbacks.
 * Its cancel flag is checked on the main thread just before delivery, so cancelling suppresses the
 * callback but does not stop work already running.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    /**
     * The pool has one more thread than there are processors; with 4 processors it has 5. It is
     * static, so it lives as long as the class.
     */
    private static final ExecutorService CPU = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task's doInBackground on the CPU pool, then its onSuccess or onFail on the main
     * thread, unless it was cancelled.
     */
    public static <T> void executeByCpu(final SimpleTask<T> task) {
        CPU.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable thrown here, Errors included, is caught below and routed to
                    // onFail.
                    final T result = task.doInBackground();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is checked at delivery time, so a cancel made after the
                            // background work finished but before this runs still suppresses
                            // onSuccess.
                            if (!task.isCanceled()) {
                                task.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    // The failure is also posted to the main thread, so onFail never runs on a
                    // pool thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isCanceled()) {
                                task.onFail(t);
                            }
                        }
                    });
                }
            }
        });
    }

    public abstract static class SimpleTask<T> {

        /**
         * volatile because cancel may be called on one thread while the main thread reads the
         * flag.
         */
        private volatile boolean mCanceled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void onFail(Throwable t) {
            // The default only prints the stack trace; subclasses override it to react to
            // failures.
            t.printStackTrace();
        }

        public void cancel() {
            mCanceled = true;
        }

        public boolean isCanceled() {
            return mCanceled;
        }
    }
}
