/*
 * Exposes one shared Executor that posts every task to a main-looper Handler, so tasks run on the
 * main thread in the order they were posted.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ZTHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };

    /** Runs tasks on the main thread. */
    public static Executor getMain() {
        return MAIN_EXECUTOR;
    }
}
