/*
 * Maps a download size in bytes to levels 1 to 5 by fixed thresholds; the task, name and url are
 * ignored.
 */
package com.velmetro.adlib;

public class FileSizeLevelClassifier implements Downloader.LevelResolver {

    public final static long SIZE_1MB = 1024 * 1024L;  // < 1M
    public final static long SIZE_5MB = 5 * SIZE_1MB;  // >= 1M, < 5M
    public final static long SIZE_50MB = 50 * SIZE_1MB; // >= 5M, < 50M
    public final static long SIZE_100MB = 100 * SIZE_1MB; // >= 50M, < 100M

    @Override
    public int resolveLevel(int task, String name, String url, long size) {

        // Example: 3,000,000 bytes is at least 1,048,576 and below 5,242,880, so it gets level 2.
        // Negative sizes get level 1.
        if (size < SIZE_1MB) {
            return 1;
        } else if (size < SIZE_5MB) {
            return 2;
        } else if (size < SIZE_50MB) {
            return 3;
        } else if (size < SIZE_100MB) {
            return 4;
        }

        return 5;
    }
}
