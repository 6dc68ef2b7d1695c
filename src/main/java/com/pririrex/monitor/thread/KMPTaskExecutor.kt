/*
 * Wraps one Executor chosen at setup: either a named single background thread or the main looper.
 * startAsyncTask throws IllegalStateException until createContainer has run.
 */
package com.pririrex.monitor.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 任务执行器：createContainer之后，startAsyncTask把任务放到这个容器里执行
 */
class KMPTaskExecutor {
    private var container: Executor? = null

    /**
     * priority是后台线程的优先级（1-10），主线程容器不用
     */
    fun createContainer(name: String, type: ContainerType, priority: Int) {
        container = when (type) {
            // The thread factory runs when the first task arrives. A priority outside 1..10
            // therefore fails then, with IllegalArgumentException from setPriority, and not in
            // this call.
            ContainerType.KSerial -> Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, name).apply {
                    isDaemon = true
                    this.priority = priority
                }
            }
            // Posting returns at once, and the task runs later on the main thread, even when it
            // was submitted from the main thread.
            ContainerType.KMain -> Handler(Looper.getMainLooper()).let { handler ->
                Executor { handler.post(it) }
            }
        }
    }

    fun startAsyncTask(task: () -> Unit) {
        val container = container ?: throw IllegalStateException("container not created")
        container.execute(task)
    }
}
