/*
 * Immutable image reference; the one-argument constructor leaves both sizes at 0, so a caller
 * computing an aspect ratio must check for 0 first.
 */
package com.velmetro.adlib;

/** 图片素材: url and size (0 when unknown). */
public class AdImage {
    private final int width;
    private final int height;
    private final String imageUrl;

    public AdImage(String imageUrl) {
        this(0, 0, imageUrl);
    }

    public AdImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
