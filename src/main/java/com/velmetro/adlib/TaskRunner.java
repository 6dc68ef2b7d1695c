/*
 * post queues a Runnable on the main looper, creating a new Handler on each call. runInBackground
 * hands it to a cached thread pool.
 */
package com.velmetro.adlib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 线程工具: post to the main thread, or run on the SDK's background pool. */
public final class TaskRunner {
    /**
     * The cached pool creates threads on demand and reuses idle ones. The threads are daemons, so
     * they never keep the JVM alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "meltavik-task");
        t.setDaemon(true);
        return t;
    });

    private TaskRunner() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
