/*
 * String checks and equality that accept null, plus UTF-8 URL decoding.
 */
package com.obtenia.sdk.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal, but null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 解码服务端返回的 URL 编码（UTF-8）内容；为空时原样返回。
     */
    public static String decode(String str) {
        if (isEmpty(str)) {
            return str;
        }
        try {
            // Decoding turns "+" and "%20" into spaces. A malformed escape throws
            // IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
