/*
 * Supplies default delay and schedule bodies that run on one shared single-thread timer, so all
 * delays queue on the same thread.
 */
package com.velmetro.adlib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Something that can run work after a delay. */
public interface DelayScheduler {

    final class DefaultImpls {
        /**
         * A single scheduler thread is shared by every caller, so a slow task delays every task
         * queued after it.
         */
        public static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();

        /** Returns Unit at once for no delay; else resumes the continuation later and suspends. */
        public static Object delay(DelayScheduler scheduler, long timeMillis, final Continuation<? super Unit> continuation) {
            if (timeMillis <= 0) {
                return Unit.INSTANCE;
            }
            TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    continuation.resumeWith(Unit.INSTANCE);
                }
            }, timeMillis, TimeUnit.MILLISECONDS);
            // Tells the coroutine machinery that the call has suspended; the timer's resumeWith
            // delivers the result later. For example, 500 schedules a resume about 500 ms later,
            // while 0 or -5 returns Unit at once and never touches the timer.
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }

        public static CancelHandle schedule(DelayScheduler scheduler, long timeMillis, Runnable block, CoroutineContext context) {
            TIMER.schedule(block, timeMillis, TimeUnit.MILLISECONDS);
            return new CancelHandle() {};
        }
    }
}
