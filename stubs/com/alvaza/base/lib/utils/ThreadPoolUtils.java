/* Stand-in for the outside AlvaZa SDK class ThreadPoolUtils: only the members this app calls; runs tasks on real background pools, ThreadPoolRunnable ends on the UI thread. */
package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final ExecutorService POOL_EX = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void executeEx(Runnable task) {
        POOL_EX.execute(task);
    }

    public abstract static class ThreadPoolRunnable implements Runnable {
        public abstract void onBackground();

        public void onEnd() {
        }

        @Override
        public final void run() {
            try {
                onBackground();
            } finally {
                MAIN.post(this::onEnd);
            }
        }
    }
}
