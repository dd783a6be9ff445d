package com.pelvovik.model;

/** A task with a priority (higher runs first) for DraftManager's worker. */
public class RunnablePriority implements Runnable, Comparable<RunnablePriority> {
    private final int priority;
    private final Runnable runnable;

    public RunnablePriority(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() { runnable.run(); }

    @Override
    public int compareTo(RunnablePriority o) { return Integer.compare(o.priority, priority); }
}
