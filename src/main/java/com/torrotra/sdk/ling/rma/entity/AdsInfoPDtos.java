/*
 * One ad group as parsed by Gson: the tiers in detailPDtos, an optional bidding group and the load
 * settings. Fields absent from the response stay null or 0.
 */
package com.torrotra.sdk.ling.rma.entity;

import java.util.List;

/**
 * 广告组：分阶梯广告、竞价组，以及激励视频后追加的广告
 */
public class AdsInfoPDtos {
    private List<DetailPDtos> detailPDtos;
    private DetailPDtos bidingAdsDetailGroup;
    private int countPoint;
    private String loadType;
    private String loadTypeId;

    public List<DetailPDtos> getDetailPDtos() {
        return detailPDtos;
    }

    public DetailPDtos getBidingAdsDetailGroup() {
        return bidingAdsDetailGroup;
    }

    public int getCountPoint() {
        return countPoint;
    }

    public String getLoadType() {
        return loadType;
    }

    public String getLoadTypeId() {
        return loadTypeId;
    }
}
