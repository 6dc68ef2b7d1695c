/*
 * Tracks the most recently created or resumed activity of one application, so code that has no
 * activity reference can still reach the current one. A single shared instance is attached to an
 * application by register, which also detaches it from any earlier application. After that, the
 * lifecycle callbacks replace a weak reference that getTopActivity reads. Because the reference is
 * weak, an activity the runtime has collected reads as null and is not kept alive.
 */
package com.obtenia.sdk.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity（ObteniaAdSdk.init 时注册）。
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Starts as an empty reference, so getTopActivity returns null rather than throwing before any
     * callback has run. The field is replaced on each update, never modified in place.
     */
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two concurrent calls cannot both pass the check and register the
     * callbacks twice. Calling it again with the same application does nothing.
     */
    public synchronized void register(Application application) {
        if (mApplication != application) {
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(this);
            }
            mApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Returns null before the first activity is created, after the held activity is destroyed, or
     * once it has been garbage collected.
     */
    public Activity getTopActivity() {
        return mTopActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation also records the activity, so one that is created but not yet resumed is
        // already returned.
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the one held. Destroying a
        // background activity leaves the current one in place.
        if (mTopActivity.get() == activity) {
            mTopActivity = new WeakReference<>(null);
        }
    }
}
