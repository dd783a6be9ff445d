/*
 * Eager singleton that shares one thread pool.
 */
package com.hd.rectificationlib.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance = new TaskExecutor();
    private ThreadPoolExecutor executor;

    public static TaskExecutor getInstance() {
        return instance;
    }

    private TaskExecutor() {
        // Runs four core threads, then queues up to ten tasks, then grows to 20 threads; past
        // that, execute throws RejectedExecutionException. Extra idle threads exit after 15 s.
        executor = new ThreadPoolExecutor(4, 20, 15, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10));
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
