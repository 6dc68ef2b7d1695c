/*
 * Adapts a Dispatcher to java.util.concurrent.Executor, so code that accepts only an Executor can
 * run work on it.
 */
package com.velmetro.adlib;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DispatcherExecutor implements Executor {
    @NotNull
    @JvmField
    public final Dispatcher dispatcher;

    public DispatcherExecutor(@NotNull Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Asks DispatcherSupport whether dispatch is needed under an empty context: if yes, it
     * dispatches; if not, it runs the task inline on the caller's thread.
     */
    @Override
    public void execute(@NotNull Runnable runnable) {
        EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
        if (DispatcherSupport.isDispatchNeeded(this.dispatcher, emptyCoroutineContext)) {
            DispatcherSupport.dispatch(this.dispatcher, emptyCoroutineContext, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    @NotNull
    public String toString() {
        return this.dispatcher.toString();
    }
}
