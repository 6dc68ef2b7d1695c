package com.velmetro.adlib;

public final class NoOpHelper {
    /**
     * The body is empty, so calling noOp has no effect at all.
     */
    public static void noOp() {}

    /**
     * no-op 占位方法。
     * It does nothing, so calling it any number of times has no effect.
     */
    public static void reserved() {
    }
}
