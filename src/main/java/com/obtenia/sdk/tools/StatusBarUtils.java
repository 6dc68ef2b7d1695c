/*
 * For API 23 and later, ORs the light-status-bar flag into the decor view's existing flags so
 * other system UI flags stay set. The call does nothing on older versions or with a null activity.
 */
package com.obtenia.sdk.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具：透明状态栏上使用深色图标，保证在浅色页面上可读。
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void applyStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
