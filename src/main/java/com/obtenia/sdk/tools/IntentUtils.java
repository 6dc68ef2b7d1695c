/*
 * Launches apps, deep links, store pages, web URLs and the APK installer. Every route goes through
 * one start helper, which adds FLAG_ACTIVITY_NEW_TASK and turns a missing handler or a refused
 * launch into false. Each public method checks its own inputs first and returns false when they
 * are empty, so callers get a success flag instead of an exception for these cases.
 */
package com.obtenia.sdk.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 跳转：打开应用、深度链接、应用市场与网页
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // The new-task flag lets a non-activity context, such as the application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "start: error = " + e.getMessage());
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        // getLaunchIntentForPackage returns null for an app that is not installed or has no
        // launcher entry, and start then returns false.
        return start(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    public static boolean openDeeplink(Context context, String deeplinkUrl) {
        if (StringUtils.isEmpty(deeplinkUrl)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl)));
    }

    public static boolean openMarket(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * 打开系统安装器安装 APK（经 FileProvider 授权读取，authority 为 包名 + ".fileprovider"）
     */
    public static boolean installApk(Context context, File apkFile) {
        // Unlike the other methods, this one checks no inputs. FileProvider throws here for a file
        // outside the provider's configured paths, before start is reached.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // Grants the installer read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    public static boolean openUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
