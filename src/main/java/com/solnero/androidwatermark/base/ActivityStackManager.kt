/*
 * Keeps a process-wide stack of weak references to activities, so other code can reach the most
 * recent activity or close one by class. BaseActivity pushes its reference in onCreate and pops
 * that same reference object in finish. Weak references let destroyed activities be collected.
 * Entries whose activity is gone are dropped only when finishActivity walks past them.
 */
package com.solnero.androidwatermark.base

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.Stack

class ActivityStackManager private constructor() {

    /**
     * Created on the first push and null until then.
     */
    private var activityStack: Stack<WeakReference<AppCompatActivity>>? = null

    fun pushActivity(activity: WeakReference<AppCompatActivity>) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack?.add(activity)
    }

    /**
     * Looks only at the most recently pushed reference. It returns that activity, or null once it
     * has been collected, and never searches further down the stack.
     */
    fun getCurrentActivity(): AppCompatActivity? {
        return if (activityStack!!.lastElement().get() == null) null else activityStack!!.lastElement().get()
    }

    /**
     * Walks from the bottom of the stack and prunes cleared references. It finishes only the first
     * activity whose runtime class equals cls exactly, so subclasses do not match. Any exception
     * is logged rather than thrown.
     */
    fun finishActivity(cls: Class<*>) {
        try {
            val iterator = activityStack?.listIterator()
            while (true) {
                if (iterator?.hasNext()!!) {
                    val activity = iterator.next().get()
                    if (activity == null) {
                        iterator.remove()
                        continue
                    }
                    if (activity.javaClass == cls) {
                        iterator.remove()
                        activity.finish()
                        break
                    }
                } else {
                    break
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }

    /**
     * WeakReference does not override equals, so only the exact instance given to pushActivity is
     * removed.
     */
    fun popActivity(activity: WeakReference<AppCompatActivity>) {
        activityStack?.remove(activity)
    }

    companion object {
        private const val TAG = "ActivityStackManager"
        private var instance: ActivityStackManager? = ActivityStackManager()

        fun getInstance(): ActivityStackManager {
            if (instance == null) {
                instance = ActivityStackManager()
            }
            return instance as ActivityStackManager
        }
    }
}
