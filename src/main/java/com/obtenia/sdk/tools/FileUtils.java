/*
 * Small file and package helpers: a null-tolerant existence check, a check for the package named
 * in WECHAT_PACKAGE, and a step that makes a downloaded APK readable.
 */
package com.obtenia.sdk.tools;

import com.obtenia.sdk.ObteniaAdSdk;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private FileUtils() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    // 安装包与微信相关的文件工具

    /**
     * 是否安装了微信
     */
    public static boolean isWechatAvailable() {
        return PackageUtils.isInstalled(ObteniaAdSdk.getContext(), WECHAT_PACKAGE);
    }

    /**
     * 安装前让安装器可以读取下载的安装包
     */
    public static void prepareFile(File file) {
        if (FileUtils.exists(file)) {
            // Makes the file readable by everyone, not only its owner (the second argument is
            // false), so an installer in another app can open it. Missing files are skipped.
            file.setReadable(true, false);
        }
    }
}
