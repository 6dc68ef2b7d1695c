/*
 * Blocking shutdown helper for an ExecutorService.
 */
package com.velmetro.adlib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {
    /** Shuts the executor down and waits until its tasks are done; an interrupt stops them. */
    public static void close(ExecutorService executor) {
        boolean interrupted = false;
        executor.shutdown();
        // Waits in day-long steps until all tasks finish. The first interrupt cancels running
        // tasks with shutdownNow, and later interrupts are ignored. The thread's interrupt flag is
        // restored once waiting ends.
        while (!executor.isTerminated()) {
            try {
                executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
