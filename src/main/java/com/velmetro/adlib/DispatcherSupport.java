/*
 * Static forwarders that call the dispatcher's own isDispatchNeeded and dispatch methods, so
 * subclass overrides take effect.
 */
package com.velmetro.adlib;

import kotlin.coroutines.CoroutineContext;

public final class DispatcherSupport {
    public static boolean isDispatchNeeded(Dispatcher dispatcher, CoroutineContext context) {
        return dispatcher.isDispatchNeeded(context);
    }

    public static void dispatch(Dispatcher dispatcher, CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }
}
