/*
 * Process-wide debug flag. The field is public and not volatile, so it should be set before other
 * threads read it.
 */
package com.velmetro.adlib;

/** Debug switch: when on, caught exceptions print their stack. */
public final class DebugConfig {
    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
}
