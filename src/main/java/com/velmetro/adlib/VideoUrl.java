/*
 * Immutable pair of low- and full-definition URLs, set only in the constructor and never
 * validated.
 */
package com.velmetro.adlib;

/** 视频地址: low (ld) and full (fd) definition; either may be "". */
public class VideoUrl {
    private final String ldUrl;
    private final String fdUrl;

    public VideoUrl(String ldUrl, String fdUrl) {
        this.ldUrl = ldUrl;
        this.fdUrl = fdUrl;
    }

    public String getLdUrl() {
        return ldUrl;
    }

    public String getFdUrl() {
        return fdUrl;
    }
}
