/*
 * Routes time reads, thread parking and unparking, runnable wrapping and tracking calls through
 * one optional static ClockHook. Each routed call reads clockHook once and delegates to it when
 * one is installed. Otherwise the time, parking and unparking calls fall back to
 * System.currentTimeMillis, System.nanoTime and LockSupport. The tracking and dump calls then do
 * nothing, and wrapRunnable returns its argument. Installing or clearing the hook changes the
 * behaviour of every later call from any caller.
 */
package com.velmetro.adlib;

import java.util.concurrent.locks.LockSupport;

import kotlin.internal.InlineOnly;

import org.jetbrains.annotations.Nullable;

public final class CoroutineClockKt {
    /**
     * Null means no hook, so the platform clock and LockSupport are used directly.
     */
    @Nullable
    public static ClockHook clockHook;

    public static final ClockHook getClockHook() {
        return clockHook;
    }

    public static final void setClockHook(ClockHook hook) {
        CoroutineClockKt.clockHook = hook;
    }

    @InlineOnly
    public static final long currentTimeMillis() {
        // The hook is read into a local once, so the null check and the delegated call use the
        // same instance even if it is swapped meanwhile.
        ClockHook hook = getClockHook();
        if (hook != null) {
            return hook.currentTimeMillis();
        }
        return System.currentTimeMillis();
    }

    /**
     * Passing null removes any installed hook and restores the platform fallbacks.
     */
    public static final void installHook(@Nullable ClockHook hook) {
        setClockHook(hook);
    }

    @InlineOnly
    public static final long nanoTime() {
        ClockHook hook = getClockHook();
        if (hook != null) {
            return hook.nanoTime();
        }
        return System.nanoTime();
    }

    @InlineOnly
    public static final void parkNanos(Object blocker, long nanos) {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.parkNanos(blocker, nanos);
            return;
        }
        // Without a hook this is a plain timed park; it may also return early on unpark or
        // interrupt, as LockSupport allows.
        LockSupport.parkNanos(blocker, nanos);
    }

    @InlineOnly
    public static final void beginTracking() {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.beginTracking();
        }
    }

    @InlineOnly
    public static final void endTracking() {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.endTracking();
        }
    }

    @InlineOnly
    public static final void dumpState() {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.dumpState();
        }
    }

    @InlineOnly
    public static final void unparkThread(Thread thread) {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.unpark(thread);
            return;
        }
        // The hook's unpark replaces LockSupport.unpark entirely when installed, so a thread
        // parked through the hook must also be woken through it.
        LockSupport.unpark(thread);
    }

    @InlineOnly
    public static final void flushTracking() {
        ClockHook hook = getClockHook();
        if (hook != null) {
            hook.flushTracking();
        }
    }

    @InlineOnly
    public static final Runnable wrapRunnable(Runnable runnable) {
        ClockHook hook = getClockHook();
        if (hook != null) {
            // A hook may decline to wrap by returning null; the original runnable is then returned
            // unchanged.
            Runnable wrapped = hook.wrapRunnable(runnable);
            if (wrapped != null) {
                return wrapped;
            }
        }
        return runnable;
    }
}
