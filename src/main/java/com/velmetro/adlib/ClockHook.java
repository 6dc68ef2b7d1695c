/*
 * Hook for time reads, thread parking and wrapping of runnables, plus begin, end, dump and flush
 * calls around tracking.
 */
package com.velmetro.adlib;

/** Replacement clock and thread parking that CoroutineClockKt uses once installed. */
public interface ClockHook {
    long currentTimeMillis();

    long nanoTime();

    void parkNanos(Object blocker, long nanos);

    void unpark(Thread thread);

    void beginTracking();

    void endTracking();

    void dumpState();

    void flushTracking();

    /** Returns the runnable to run instead, or null to keep the given one. */
    Runnable wrapRunnable(Runnable runnable);
}
