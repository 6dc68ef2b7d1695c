/*
 * Builds an ActivityManager.TaskDescription from a label, an icon resource id and a primary color.
 */
package com.velmetro.adlib;

import android.app.ActivityManager;

public final class TaskDescriptionFactory {
    public static ActivityManager.TaskDescription newTaskDescription(String label, int iconRes, int colorPrimary) {
        return new ActivityManager.TaskDescription(label, iconRes, colorPrimary);
    }
}
