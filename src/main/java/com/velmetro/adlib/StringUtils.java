package com.velmetro.adlib;

public final class StringUtils {
    /**
     * Appends value, the delimiter and extra in that order, then returns the same builder; for
     * example, "a", ':' and "b" append "a:b".
     */
    public static StringBuilder appendJoined(StringBuilder sb, String value, char delimiter, String extra) {
        sb.append(value);
        sb.append(delimiter);
        sb.append(extra);
        return sb;
    }
}
