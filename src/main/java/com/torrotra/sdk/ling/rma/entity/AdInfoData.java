/*
 * Gson fills this from the config response, and a missing list stays null.
 */
package com.torrotra.sdk.ling.rma.entity;

import java.util.List;

/**
 * 广告位配置（配置服务器返回）
 */
public class AdInfoData {
    private List<AdsInfoPDtos> adsInfoPDtos;

    public List<AdsInfoPDtos> getAdsInfoPDtos() {
        return adsInfoPDtos;
    }
}
