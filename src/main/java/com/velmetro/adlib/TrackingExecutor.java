/*
 * An executor that runs each task directly on the calling thread while counting tasks in progress
 * under one lock. execute brackets each run with onTaskStarted, which rejects work after shutdown,
 * and onTaskFinished. Both shutdown and the finishing of the last running task wake threads
 * blocked in awaitTermination. awaitTermination returns true once the executor is shut down and no
 * task is running.
 */
package com.velmetro.adlib;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.util.concurrent.AbstractListeningExecutorService;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

@NonNullByDefault
@GwtIncompatible
@Keep
public final class TrackingExecutor extends AbstractListeningExecutorService {

    /**
     * Guards taskCount and isShutDown, and is the monitor that awaitTermination waits on.
     */
    public final Object lock = new Object();

    /**
     * Number of execute calls currently inside their task; this exceeds one only when execute is
     * called from several threads at once or from within a task.
     */
    @GuardedBy("lock") public int taskCount = 0;
    @GuardedBy("lock") public boolean isShutDown = false;

    @Override
    public void execute(Runnable runnable) {
        onTaskStarted();
        try {
            runnable.run();
        } finally {
            // Runs in finally, so the count drops even when the task throws.
            onTaskFinished();
        }
    }

    @Override
    public void shutdown() {
        synchronized (lock) {
            isShutDown = true;
            if (taskCount == 0) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        // No queue is kept, so there are never pending tasks to return, and tasks already running
        // are not interrupted.
        shutdown();
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        synchronized (lock) {
            return this.isShutDown;
        }
    }

    @Override
    public boolean isTerminated() {
        synchronized (lock) {
            return (isShutDown && taskCount == 0);
        }
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        long remaining = unit.toNanos(timeout);
        synchronized (lock) {
            while (true) {
                if (isShutDown && taskCount == 0) {
                    return true;
                }
                if (remaining <= 0) {
                    return false;
                }
                long waitStart = System.nanoTime();
                // timedWait releases the lock while waiting, and the loop rechecks the condition
                // and subtracts the time actually waited. For example, with 1 s requested and a
                // wakeup after 400 ms, 600 ms remain.
                TimeUnit.NANOSECONDS.timedWait(lock, remaining);
                remaining -= System.nanoTime() - waitStart;
            }
        }
    }

    public final void onTaskStarted() {
        synchronized (lock) {
            if (isShutDown) {
                // Rejection happens before the count rises, so a rejected task never runs and
                // never changes taskCount.
                throw new RejectedExecutionException("Executor already shutdown");
            }
            taskCount++;
        }
    }

    public final void onTaskFinished() {
        synchronized (lock) {
            taskCount--;
            if (taskCount == 0) {
                lock.notifyAll();
            }
        }
    }
}
