/*
 * Numbers start at 1 and rise across every thread this factory creates; for example, the third
 * thread is named "adlib-pool-3".
 */
package com.velmetro.adlib;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Numbered pool threads: "adlib-pool-N". */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "adlib-pool-" + count.incrementAndGet());
    }
}
