package com.solnero.androidwatermark.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/* Background pool for the editors' work; a task not yet started can be taken back. */
class TaskExecutor private constructor() {
    private val pool = ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, LinkedBlockingQueue())

    fun execute(task: Runnable) = pool.execute(task)
    fun remove(task: Runnable) = pool.remove(task)

    companion object {
        private val instance = TaskExecutor()
        @JvmStatic fun getInstance() = instance
    }
}
