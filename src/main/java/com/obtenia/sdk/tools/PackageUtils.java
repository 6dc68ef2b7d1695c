/*
 * Looks up installed packages by name through the package manager and turns a not-found result
 * into null.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装应用查询
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        // The null context and the empty name are rejected before the package manager is called,
        // so isInstalled never throws for them.
        return context != null && StringUtils.isNotEmpty(packageName) && getPackageInfo(context, packageName) != null;
    }

    /**
     * 未安装时返回 null
     */
    public static String getVersionName(Context context, String packageName) {
        // Needs a non-null context, because getPackageInfo calls it directly. An empty name or an
        // uninstalled package returns null.
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }
}
