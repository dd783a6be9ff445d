/*
 * Runs submitted Runnables on one shared thread pool, created eagerly with the class; callers
 * reach it through getInstance and hand work to execute.
 */
package com.bravotra.dewatermarklib.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        int corePoolSize = 4;
        int maximumPoolSize = 20;
        int keepAliveTime = 15;
        // New tasks fill the 4 core threads first, then the 10 queue slots, then extra threads up
        // to 20. With 20 running and 10 queued, the next execute throws RejectedExecutionException
        // under the default policy.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(10));
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
