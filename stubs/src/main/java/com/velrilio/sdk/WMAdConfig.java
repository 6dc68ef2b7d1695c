// Stand-in for the com.velrilio.sdk host's WMAdConfig: the app's settings, here only its privacy controller.
package com.velrilio.sdk;

public class WMAdConfig {
    private final WMCustomController customController;

    public WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public WMCustomController getCustomController() {
        return customController;
    }
}
