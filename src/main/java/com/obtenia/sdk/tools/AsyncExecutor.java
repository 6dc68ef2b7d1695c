/*
 * Shares one cached thread pool across the SDK. It creates threads as tasks arrive and reuses idle
 * ones, so tasks are not limited to a fixed number of threads. It is exposed as Executor, which
 * has no shutdown method.
 */
package com.obtenia.sdk.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 共用的后台线程池
 */
public final class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
