/*
 * Runs tasks on a thread pool whose sizes are fixed once from the processor count, with at most
 * 100 tasks waiting in the queue. When the queue is full and every thread is busy, the submitting
 * thread runs the task itself. close delegates to ExecutorUtils.close.
 */
package com.velmetro.adlib;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BoundedThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public static final int CORE_POOL_SIZE;
    public static final int MAXIMUM_POOL_SIZE;

    static {
        // Example: 8 processors give min(7, 6) = 6 workers, so core is 12 and maximum is min(24,
        // 20) = 20. One or two processors give 2 workers, core 4 and maximum 8. Maximum is never
        // below core, which ThreadPoolExecutor requires.
        int cappedProcessors = Math.min(Runtime.getRuntime().availableProcessors() - 1, 6);
        int workerCount = Math.max(2, cappedProcessors);
        CORE_POOL_SIZE = workerCount * 2;
        MAXIMUM_POOL_SIZE = Math.min(workerCount * 4, 20);
    }

    public BoundedThreadPoolExecutor() {
        // Threads above the core count are added only once the 100-slot queue is full, and idle
        // ones above core end after 30 seconds.
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue(100),
                new NamedThreadFactory(),
                new CallerRunsPolicy());
    }

    @Override
    public void close() {
        ExecutorUtils.close(this);
    }
}
