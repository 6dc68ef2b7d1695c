/*
 * Subclasses convert themselves into the concrete AppInfo through toAppInfo.
 */
package com.velmetro.adlib;

/** The app info of a native ad; {@link AppInfo} is its one implementation. */
public abstract class NativeAppInfo {
    public abstract AppInfo toAppInfo();
}
