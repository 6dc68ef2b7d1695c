/*
 * Gives each thread its own 1024-char array. The array is created on that thread's first
 * getCharBuffer call, and every later call on the same thread returns that same array.
 */
package com.velmetro.adlib;

import com.google.common.annotations.GwtCompatible;

import java.util.Objects;

@NonNullByDefault
@GwtCompatible(emulated = true)
public final class CharBufferPool {
    public static final ThreadLocal<char[]> charBuffers =
            new ThreadLocal<char[]>() {
                @Override
                public char[] initialValue() {
                    return new char[1024];
                }
            };

    public static char[] getCharBuffer() {
        return Objects.requireNonNull(charBuffers.get());
    }
}
