/*
 * Two static lookups. One reaches the Application through reflection on ActivityThread, so it
 * needs no context passed in; the other finds this process's name by matching its pid against the
 * running processes.
 */
package com.velmetro.adlib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** The running application and the name of this process. */
public final class ProcessInfo {

    /** The application of this process (from ActivityThread), or null if it can't be had. */
    public static Context getContext() {
        try {
            // currentApplication is static, hence the null receiver. Any reflection failure is
            // swallowed and reported as null, and the stack trace is printed only in debug builds.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /** The name of the process with this pid, or null when there is no context or no such process. */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        // Each running process is matched by pid; when none matches, null is returned even though
        // a context was given.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
