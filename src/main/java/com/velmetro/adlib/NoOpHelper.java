package com.velmetro.adlib;

public final class NoOpHelper {
    /**
     * The body is empty, so calling noOp has no effect at all.
     */
    public static void noOp() {}
}
