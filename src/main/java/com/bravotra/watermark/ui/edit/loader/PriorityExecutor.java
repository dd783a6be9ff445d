/*
 * Runs submitted tasks on a single worker thread, taking them from a priority queue so the head by
 * compareTo runs next; the queue needs Comparable tasks such as PriorityRunnable. shutdownExecutor
 * interrupts the running task and drops queued work, and the next execute lazily builds a fresh
 * pool.
 */
package com.bravotra.watermark.ui.edit.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PriorityExecutor {
    private ExecutorService executor = null;
    private int corePoolSize = 1;
    private int maximumPoolSize = 1;
    private int keepAliveTimeSeconds = 30;

    public PriorityExecutor() {
        ensureExecutor();
    }

    private void ensureExecutor() {
        if (null == executor) {
            executor = new ThreadPoolExecutor(corePoolSize,
                    maximumPoolSize,
                    keepAliveTimeSeconds, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    public synchronized void execute(Runnable runnableTask) {
        ensureExecutor();
        executor.execute(runnableTask);
    }

    public synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
