package com.velmetro.adlib;

import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

@InternalApi
public interface TimeoutScheduler extends DelayScheduler {

    @NeverNull
    String formatDuration(long durationMillis);

    /**
     * Static helpers that take the scheduler as an explicit first argument and forward to
     * DelayScheduler.DefaultImpls.
     */
    static final class Defaults {

        @MaybeNull
        @DeprecatedApi(
                level = DeprecationLevel.ERROR,
                message = "Deprecated without replacement as an internal method never intended for public use"
        )
        public static Object delayOrSuspend(@NeverNull TimeoutScheduler $this$delayOrSuspend, long durationMillis, @NeverNull Continuation<? super Unit> continuation) {
            Object result = DelayScheduler.DefaultImpls.delay($this$delayOrSuspend, durationMillis, continuation);
            // The suspension marker is passed through, and any other result becomes Unit.INSTANCE.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }

        @NeverNull
        public static CancelHandle scheduleOnContext(@NeverNull TimeoutScheduler $this$scheduleOnContext, long delayMillis, @NeverNull Runnable command, @NeverNull CoroutineContext context) {
            return DelayScheduler.DefaultImpls.schedule($this$scheduleOnContext, delayMillis, command, context);
        }
    }
}
