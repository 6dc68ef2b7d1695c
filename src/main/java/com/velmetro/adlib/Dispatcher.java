/*
 * Base for dispatchers. Subclasses supply dispatch, and by default every block is handed to
 * dispatch instead of being run in place.
 */
package com.velmetro.adlib;

import kotlin.coroutines.CoroutineContext;

/** Runs blocks for a coroutine context, e.g. on a given thread or pool. */
public abstract class Dispatcher {
    /** Whether a block must be handed to dispatch rather than run in place. */
    public boolean isDispatchNeeded(CoroutineContext context) {
        return true;
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);
}
