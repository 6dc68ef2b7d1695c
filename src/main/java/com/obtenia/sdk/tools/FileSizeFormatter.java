/*
 * Formats a byte count with base-1024 units and two decimals, always using a period as the decimal
 * separator.
 */
package com.obtenia.sdk.tools;

import java.util.Locale;

/**
 * 文件大小格式化，如 1536 得到 "1.50 KB"
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1536
        // becomes 1.5 KB. Sizes beyond TB stay in TB with a larger number.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }
}
