/*
 * Mutable bean for one video material. Width and height are ints; duration, size and bitrate stay
 * strings and are never parsed. Each getter returns null or zero until its setter runs.
 */
package com.velmetro.adlib;

/** 视频素材, parsed from one AdItem videoList entry. */
public class VideoInfo {
    private int width;
    private int height;
    /**
     * Holds both definitions, and is null until setUrl is called.
     */
    private VideoUrl url;
    private String duration;
    private String size;
    private String bitrate;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public VideoUrl getUrl() {
        return url;
    }

    public void setUrl(VideoUrl url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }
}
