/*
 * Describes a creative as a list of units, each with a clickable flag and its own list of actions;
 * isDownload separates download actions from other actions.
 */
package com.velmetro.adlib;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材交互配置: the units of a slot's creative, whether each is clickable and which actions it
 * allows.
 */
public class AdAssetModel {
    /**
     * The getter returns this live list, so callers build the model by adding to getUnitItems();
     * each unit's getActions() works the same way.
     */
    private final List<AdUnitItem> unitItems = new ArrayList<>();

    public List<AdUnitItem> getUnitItems() {
        return unitItems;
    }

    public static class AdUnitItem {
        private final boolean clickable;
        private final List<AdAction> actions = new ArrayList<>();

        public AdUnitItem(boolean clickable) {
            this.clickable = clickable;
        }

        public boolean isClickable() {
            return clickable;
        }

        public List<AdAction> getActions() {
            return actions;
        }
    }

    public static class AdAction {
        private final boolean enabled;

        public AdAction(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * A plain action never counts as a download, whether it is enabled or not.
         */
        public boolean isDownload() {
            return false;
        }
    }

    /** 下载类动作 */
    public static class AdDownloadAction extends AdAction {
        public AdDownloadAction(boolean enabled) {
            super(enabled);
        }

        /**
         * A download action counts as one only while enabled: new
         * AdDownloadAction(false).isDownload() returns false.
         */
        @Override
        public boolean isDownload() {
            return isEnabled();
        }
    }
}
