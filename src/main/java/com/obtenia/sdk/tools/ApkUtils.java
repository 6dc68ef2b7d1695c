/*
 * Reads the package name and version from an APK file on disk without installing it, by asking the
 * package manager with no extra flags.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 安装包信息
 */
public final class ApkUtils {

    private ApkUtils() {
    }

    /**
     * 读取安装包的包名与版本；不是有效安装包时返回 null。
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
