/*
 * Holds only LevelResolver, the hook that assigns a download its level.
 */
package com.velmetro.adlib;

public final class Downloader {
    /** Gives a download its level from its task, file name, URL and size. */
    public interface LevelResolver {
        int resolveLevel(int task, String name, String url, long size);
    }
}
