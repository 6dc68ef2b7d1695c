/*
 * Holds the SDK's process-wide setup in static fields and builds SdkSupplier objects from ad
 * source configs. init must run first. Until then, the getters return null, and
 * AdSdkHttp.androidId checks for that.
 */
package com.torrotra.sdk.ling.rma;

import android.content.Context;

import com.torrotra.sdk.ling.rma.entity.AdInfoData;
import com.torrotra.sdk.ling.rma.entity.DetailPDto;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * SDK 初始化：媒体 appId 与用户数据配置
 */
public final class AdInitConfig {
    private static Context context;
    private static String appId;
    private static RichCustomController customController;

    public static void init(Context ctx, String appId, RichCustomController controller) {
        // Keeps the application context, so no Activity is held by a static field.
        AdInitConfig.context = ctx.getApplicationContext();
        AdInitConfig.appId = appId;
        AdInitConfig.customController = controller;
    }

    public static String getAppId() {
        return appId;
    }

    static Context getContext() {
        return context;
    }

    static RichCustomController getCustomController() {
        return customController;
    }

    /**
     * 策略筛选：把一个配置的广告源转成广告对象加载用的 SdkSupplier
     */
    public static SdkSupplier getRuleSingleData(String adsId, AdInfoData info, DetailPDto dto) {
        // Copies the ad source's fields one to one, and mediaAdId comes from adsId.
        SdkSupplier supplier = new SdkSupplier();
        supplier.id = dto.getId();
        supplier.mediaAdId = adsId;
        supplier.tag = dto.getTag();
        supplier.adspotId = dto.getAdspotId();
        supplier.priceFloor = dto.getPriceFloor();
        supplier.bidding = dto.getBidding();
        supplier.boxType = dto.getBoxType();
        supplier.divideRatio = dto.getDivideRatio();
        return supplier;
    }
}
