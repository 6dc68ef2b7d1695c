/*
 * Extends DelayScheduler with a duration formatter. Its nested Defaults class holds static helpers
 * that forward to DelayScheduler.DefaultImpls, the class through which Java calls reach Kotlin
 * interface default bodies.
 */
package com.velmetro.adlib;

import kotlin.Deprecated;
import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalApi
public interface TimeoutScheduler extends DelayScheduler {

    @NotNull
    String formatDuration(long durationMillis);

    static final class Defaults {

        @Nullable
        @Deprecated(
                level = DeprecationLevel.ERROR,
                message = "Deprecated without replacement as an internal method never intended for public use"
        )
        public static Object delayOrSuspend(@NotNull TimeoutScheduler scheduler, long durationMillis, @NotNull Continuation<? super Unit> continuation) {
            Object result = DelayScheduler.DefaultImpls.delay(scheduler, durationMillis, continuation);
            // A suspended result is passed on unchanged; any completed result is replaced by Unit.
            // The caller therefore sees either the coroutine-suspended marker or Unit.INSTANCE.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }

        @NotNull
        public static CancelHandle scheduleOnContext(@NotNull TimeoutScheduler scheduler, long delayMillis, @NotNull Runnable command, @NotNull CoroutineContext context) {
            // Forwards unchanged to the DefaultImpls schedule body and returns its CancelHandle.
            return DelayScheduler.DefaultImpls.schedule(scheduler, delayMillis, command, context);
        }
    }
}
