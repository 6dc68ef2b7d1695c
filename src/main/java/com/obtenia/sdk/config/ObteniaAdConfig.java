/*
 * Holds the ad SDK settings: app id, app name, debug flag, notify permission and a custom
 * controller. A nested Builder collects the values and build() copies them into a new instance
 * through the static setters. Getters read the values back, and getCustomController falls back to
 * a per-instance default controller whenever none was supplied.
 */
package com.obtenia.sdk.config;

public class ObteniaAdConfig {
    //广告appID
    private String appId;
    //app名称
    private String appName;
    //自定义控制器
    private ObteniaCustomController customController;
    //是否允许通知
    private boolean allowNotify;
    //是否是调试模式
    private boolean debug;

    /**
     * The static setters take the target instance so the Builder can fill a fresh config; calling
     * one again overwrites the earlier value.
     */
    public static void setAllowNotify(ObteniaAdConfig adConfig, boolean allowNotify) {
        adConfig.allowNotify = allowNotify;
    }

    public static void setAppId(ObteniaAdConfig adConfig, String appId) {
        adConfig.appId = appId;
    }

    public static void setAppName(ObteniaAdConfig adConfig, String appName) {
        adConfig.appName = appName;
    }

    public static void setCustomController(ObteniaAdConfig adConfig, ObteniaCustomController customController) {
        adConfig.customController = customController;
    }

    public static void setDebug(ObteniaAdConfig adConfig, boolean debug) {
        adConfig.debug = debug;
    }

    /**
     * Created eagerly for every config, but returned only when no custom controller was set.
     */
    private final ObteniaDefaultCustomController defaultCustomController = new ObteniaDefaultCustomController();

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isAllowNotify() {
        return allowNotify;
    }

    public boolean isDebug() {
        return debug;
    }

    public ObteniaCustomController getCustomController() {
        // Because of this null check, callers always receive a controller, never null.
        return customController == null ? defaultCustomController : customController;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private ObteniaCustomController customController;
        private boolean allowNotify;

        public Builder() {
        }

        /**
         * Each call makes a new config, so one Builder can produce several independent configs.
         * Values never set arrive as null or false.
         */
        public ObteniaAdConfig build() {
            ObteniaAdConfig adConfig = new ObteniaAdConfig();
            ObteniaAdConfig.setAppId(adConfig, this.appId);
            ObteniaAdConfig.setAppName(adConfig, this.appName);
            ObteniaAdConfig.setDebug(adConfig, this.debug);
            ObteniaAdConfig.setAllowNotify(adConfig, this.allowNotify);
            // A null controller is stored as is; the getter supplies the default later.
            ObteniaAdConfig.setCustomController(adConfig, this.customController);
            return adConfig;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withCustomController(ObteniaCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder withAllowNotify(boolean allowNotify) {
            this.allowNotify = allowNotify;
            return this;
        }


    }
}
