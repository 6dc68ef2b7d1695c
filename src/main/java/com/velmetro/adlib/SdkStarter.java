/*
 * Single static entry point that only delegates startup to SdkBootstrap.initialize.
 */
package com.velmetro.adlib;

public final class SdkStarter {
    public static void start() {
        SdkBootstrap.initialize();
    }
}
