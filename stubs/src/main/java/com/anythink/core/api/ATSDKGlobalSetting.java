// Stand-in for the com.anythink host SDK's ATSDKGlobalSetting: keeps the mute setting.
package com.anythink.core.api;

public class ATSDKGlobalSetting {
    private static boolean adMuted;

    public static void setAdMuted(boolean muted) {
        adMuted = muted;
    }

    public static boolean isAdMuted() {
        return adMuted;
    }
}
