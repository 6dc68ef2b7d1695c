/*
 * Keeps process-wide static state: a set of URI prefixes, one interceptor and an installed flag.
 * install swaps ActivityThread's Instrumentation for a wrapper that asks the current interceptor
 * about every activity start and otherwise hands the start to the original. install and
 * setInterceptor can be called in either order, because whichever runs second delivers
 * onHookInstalled. isQuickAppIntent lets an interceptor test an intent's data against the
 * registered prefixes.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 快应用跳转拦截: replaces the process's Instrumentation so every activity start made after
 * install() passes the interceptor first; a start it intercepts is dropped.
 */
public final class QuickAppJumpHook {

    private static final String TAG = "QuickAppJumpHook";

    /**
     * A copy-on-write set lets addScheme run while isQuickAppIntent iterates, which then reads a
     * stable snapshot.
     */
    private static final Set<String> schemes = new CopyOnWriteArraySet<>();

    /**
     * volatile so that the thread starting an activity sees the newest interceptor without taking
     * a lock.
     */
    private static volatile Interceptor interceptor;

    private static volatile boolean installed;

    public interface Interceptor {
        void onHookInstalled();

        boolean shouldIntercept(Context context, IBinder contextThread, IBinder token, Activity target,
                                Intent intent, int requestCode, Bundle options);
    }

    /**
     * Hooks ActivityThread.mInstrumentation once per process; a hook already in place is kept.
     */
    public static synchronized void install() {
        try {
            Object thread = ReflectHelper.invokeStatic(ReflectHelper.forName("android.app.ActivityThread"),
                    "currentActivityThread", new Class[0], new Object[0]);
            Field field = thread.getClass().getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation base = (Instrumentation) field.get(thread);
            // The instanceof check keeps a second install from wrapping the wrapper, which would
            // ask the interceptor twice for every start.
            if (!(base instanceof HookInstrumentation)) {
                field.set(thread, new HookInstrumentation(base));
            }
            // Set even when a hook was already found, so the flag means the hook is in place, not
            // that this call put it there.
            installed = true;
            // The local copy makes the null check and the call use the same interceptor even if
            // setInterceptor runs in between.
            Interceptor current = interceptor;
            if (current != null) current.onHookInstalled();
        } catch (Throwable e) {
            // On any failure the original Instrumentation stays and installed keeps its earlier
            // value, so setInterceptor reports onHookInstalled only if an earlier install
            // succeeded.
            Log.e(TAG, "install failed: " + e.getMessage());
        }
    }

    public static void addScheme(String scheme) {
        schemes.add(scheme);
    }

    /**
     * The interceptor hears onHookInstalled at once when the hook is already in place.
     */
    public static void setInterceptor(Interceptor newInterceptor) {
        interceptor = newInterceptor;
        if (installed && newInterceptor != null) newInterceptor.onHookInstalled();
    }

    public static boolean isQuickAppIntent(Intent intent) {
        String data = intent == null ? null : intent.getDataString();
        if (data == null) return false;
        for (String scheme : schemes) {
            if (data.startsWith(scheme)) return true;
        }
        return false;
    }

    private static final class HookInstrumentation extends Instrumentation {
        private final Instrumentation base;

        HookInstrumentation(Instrumentation base) {
            this.base = base;
        }

        public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent intent, int requestCode, Bundle options) {
            Interceptor current = interceptor;
            if (current != null && current.shouldIntercept(who, contextThread, token, target, intent, requestCode, options)) {
                Log.d(TAG, "intercepted: " + intent);
                // Returning null without calling base means the start never reaches the system.
                return null;
            }
            // Starts that are not intercepted go to the original Instrumentation with every
            // argument unchanged.
            return base.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }

        // The hook holds no thread of its own: finishing is left to the instrumentation it wraps.
        @Override
        public void finish(int resultCode, Bundle results) {
            base.finish(resultCode, results);
        }
    }
}
