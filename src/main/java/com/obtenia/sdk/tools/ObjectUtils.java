/*
 * Null checks, plus a strict IPv4 text validator.
 */
package com.obtenia.sdk.tools;

import java.util.regex.Pattern;

/**
 * 对象判空与 IP 校验
 */
public final class ObjectUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private ObjectUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }

    /**
     * 是否为 IPv4 地址，如 "192.168.1.1"
     */
    public static boolean isIpAddress(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }
}
