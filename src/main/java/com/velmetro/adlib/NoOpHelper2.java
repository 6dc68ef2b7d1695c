package com.velmetro.adlib;

/**
 * The single method does nothing, so calling it any number of times has no effect.
 */
public final class NoOpHelper2 {

    /**
     * no-op 占位方法。
     */
    public static void reserved() {
    }
}
