/*
 * Derives local file names from URLs and computes the MD5 hex digests used as the fallback name.
 */
package com.obtenia.sdk.tools;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名与摘要
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * 下载地址的最后一段路径，如 "https://a.example/t/splash.html?v=1" 得到 "splash.html"；
     * 没有路径时使用地址的 MD5。
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment, such as a bare host, falls back to its MD5 hex. The same URL
        // therefore always maps to the same name.
        return StringUtils.isEmpty(name) ? md5(url) : name;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0–255 and printing two hex digits keeps leading zeros. For example,
                // byte 10 becomes "0a", so the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
