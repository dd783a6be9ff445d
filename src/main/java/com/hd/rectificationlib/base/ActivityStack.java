/*
 * Process-wide singleton that records pushed activities in order and returns the most recently
 * pushed one.
 */
package com.hd.rectificationlib.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activities;

    public static ActivityStack getInstance() {
        if (instance == null) instance = new ActivityStack();
        return instance;
    }

    /**
     * Fails if called before the first push, because push creates the stack lazily.
     */
    public Activity getTopActivity() {
        return activities.lastElement();
    }

    public void push(Activity activity) {
        if (activities == null) activities = new Stack<>();
        activities.add(activity);
    }
}
