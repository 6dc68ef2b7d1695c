/*
 * Reports support when the activity is non-null and the device runs API 21 or later. adaptView
 * makes a view fit system windows so its padding leaves room for the system bars; a null view is
 * ignored.
 */
package com.obtenia.sdk.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 沉浸式状态栏：内容铺到状态栏下时，让根布局留出系统栏的位置。
 */
public final class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    public static boolean isSupported(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void adaptView(View view) {
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }
}
