/*
 * Wraps a Task with a priority that is recomputed each time two runnables are compared, from how
 * far its playerTime lies from the static player progress shared by all instances. Callers move
 * that progress through setPlayerProgress, so tasks near it sort first in the PriorityExecutor
 * queue, with ties going to the smaller virtualTime.
 */
package com.bravotra.watermark.ui.edit.loader;

import com.bravotra.watermark.listener.Task;

public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private Task task = null;
    private int priority;
    private int virtualTime;
    private int playerTime = 0;
    private static int playerProgress = 0;  // 播放器时间

    public PriorityRunnable(int _virtualTime, int priority, Task _task, int _playerTime) {
        task = _task;
        virtualTime = _virtualTime;
        playerTime = _playerTime;
    }

    private int updatePriority() {
        priority = computePriority();
        return priority;
    }

    /**
     * Priority falls from 10 at zero distance toward 2 at a distance of 20000, is 2 below 60000,
     * and is 1 otherwise or when playerTime is 0. Example: progress 10000 and playerTime 15000
     * give delta 5000, so 10 - 0.25*8 = 8.
     */
    private int computePriority() {
        int maxPriority = 10;
        if (playerTime != 0) {
            float delta = Math.abs(playerProgress - playerTime);
            if (delta < 20000.0) {
                return (int) (maxPriority - (delta / 20000.0f) * 8.0f);
            } else if (delta < 60000.0) {
                return 2;
            }
        }
        return 1;
    }

    public static void setPlayerProgress(int _playerProgress) {
        playerProgress = _playerProgress;
    }

    @Override
    public int compareTo(PriorityRunnable runnablePriority) {
        // Comparing stores a fresh priority in both objects; the higher priority returns -1, so it
        // reaches the queue head first.
        int myPriority = updatePriority();
        int oPriority = runnablePriority.updatePriority();
        if (myPriority < oPriority)
            return 1;
        else if (myPriority > oPriority)
            return -1;
        else
            return virtualTime > runnablePriority.virtualTime ? 1 : (virtualTime < runnablePriority.virtualTime ? -1 : 0);
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }

    @Override
    public String toString() {
        return "RunnablePriority{" +
                "mPriority=" + priority +
                ", mTimeInVirtualThumbVideo=" + virtualTime +
                ", nTimeInPlayer=" + playerTime +
                ", mPlayerProgress=" + playerProgress +
                '}';
    }
}
