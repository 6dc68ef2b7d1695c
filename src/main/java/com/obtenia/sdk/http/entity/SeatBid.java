/*
 * Response envelope with status code, message, bid ID and ad list. code is an Integer, so a
 * missing value is null rather than 0.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 广告请求响应：code 为 0 时 bids 为可展示的广告。
 */
public class SeatBid {
    private Integer code;
    private String message;
    private String bidId;
    private List<Ad> bids;

    public List<Ad> getBids() {
        return bids;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBidId() {
        return bidId;
    }
}
