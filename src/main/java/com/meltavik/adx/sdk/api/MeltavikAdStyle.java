/*
 * Constants only, and never instantiated; each RitScenes value carries the string that
 * getScenesName returns, "customize_scenes" for its one value.
 */
package com.meltavik.adx.sdk.api;

/** 广告展示样式常量 */
public final class MeltavikAdStyle {
    private MeltavikAdStyle() {
    }

    /** 激励视频的展示场景: only the customized scene is shown by this SDK. */
    public enum RitScenes {
        CUSTOMIZE_SCENES("customize_scenes");

        private final String scenesName;

        RitScenes(String scenesName) {
            this.scenesName = scenesName;
        }

        public String getScenesName() {
            return scenesName;
        }
    }
}
