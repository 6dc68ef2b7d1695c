/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier, always in the app's
 * own package, for styles, layouts and view ids.
 */
package com.velmetro.adlib;

import android.content.Context;

/** Looks resources up by name in the app's package; 0 when absent. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * getIdentifier returns 0 when nothing matches, so callers must check for 0 before using the
     * id.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }
}
