/*
 * Checks which packages from a configured list are installed and keeps the result in preferences,
 * doing so at most once per configured interval. collect runs the check on the shared background
 * pool and stores a comma-separated package list together with the time of the check. getApps
 * splits that stored list and reads each version name at the moment it is called.
 */
package com.obtenia.sdk.tools;

import android.content.Context;

import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.entity.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 按远程配置的包名列表（AdConstants.PKG_NAMES_CONFIG）查询已安装的应用，
 * 每 AdConstants.INTERVAL_DAY_APPS 天最多查询一次，结果随广告请求的用户信息上报。
 */
public final class AppListCollector {
    private static final String KEY_LAST_TIME = "last_query_apps_time";
    private static final String KEY_APPS = "installed_apps";
    private static final AppListCollector INSTANCE = new AppListCollector();

    private AppListCollector() {
    }

    public static AppListCollector getInstance() {
        return INSTANCE;
    }

    public void collect(final Context context) {
        // Returns without work when the context is null or the interval has not passed. A
        // timestamp key that was never written counts as elapsed, so the first call always checks.
        if (context == null || !DeviceIdUtils.isIntervalElapsed(context, KEY_LAST_TIME, AdConstants.INTERVAL_DAY_APPS)) {
            return;
        }
        // The copy is taken on the calling thread, so later changes to the config list do not
        // affect the background loop.
        final List<String> pkgNames = new ArrayList<>(AdConstants.PKG_NAMES_CONFIG);
        AsyncExecutor.getExecutor().execute(() -> {
            StringBuilder installed = new StringBuilder();
            for (String pkg : pkgNames) {
                if (PackageUtils.isInstalled(context, pkg)) {
                    // A separator goes before every name except the first. For example, if only
                    // "a" and "c" are installed, the stored value is "a,c".
                    installed.append(installed.length() == 0 ? "" : ",").append(pkg);
                }
            }
            PreferenceUtils.putString(context, KEY_APPS, installed.toString());
            // The time is saved only after the loop finishes. If the loop throws, no time is
            // recorded and the next collect call runs the check again.
            PreferenceUtils.putLong(context, KEY_LAST_TIME, System.currentTimeMillis());
        });
    }

    /**
     * 最近一次查询到的已安装应用
     */
    public List<App> getApps(Context context) {
        List<App> apps = new ArrayList<>();
        // An empty stored value splits into a single empty string, which the check below skips, so
        // the result is an empty list. Versions are read now, so a package removed since the check
        // gets a null version.
        for (String pkg : PreferenceUtils.getString(context, KEY_APPS, "").split(",")) {
            if (StringUtils.isNotEmpty(pkg)) {
                apps.add(new App(null, null, pkg, PackageUtils.getVersionName(context, pkg)));
            }
        }
        return apps;
    }
}
