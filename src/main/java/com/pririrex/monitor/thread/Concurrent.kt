/*
 * Hands out a new task executor, which still needs createContainer before use.
 */
package com.pririrex.monitor.thread

class Concurrent {
    fun initTaskExecutor(): KMPTaskExecutor = KMPTaskExecutor()
}
