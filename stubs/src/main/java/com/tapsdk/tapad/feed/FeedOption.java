// Stand-in for the com.tapsdk.tapad ad SDK's FeedOption: the size (px, or -1 match / -2 wrap) and video option of
// a feed ad's rendered view.
package com.tapsdk.tapad.feed;

public class FeedOption {
    private final int expressWidth;
    private final int expressHeight;
    private final VideoOption videoOption;

    private FeedOption(Builder builder) {
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        videoOption = builder.videoOption;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public VideoOption getVideoOption() {
        return videoOption;
    }

    public static class Builder {
        private int expressWidth = -1;
        private int expressHeight = -2;
        private VideoOption videoOption = new VideoOption.Builder().build();

        public Builder expressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder expressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder videoOption(VideoOption videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public FeedOption build() {
            return new FeedOption(this);
        }
    }
}
