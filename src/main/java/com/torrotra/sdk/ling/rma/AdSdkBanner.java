/*
 * Runs a tiered banner ad auction. load() or loadAndShow() fetches the ad configuration over HTTP.
 * loadCurrentStepAd then takes the first remaining tier, appends any bidding entries and starts
 * one AdBanner per entry at once, under a main-thread timeout. Each result goes from the
 * BannerListener through handleAdFinish to doLoad, which waits until every banner in adList is
 * finished, picks the highest price and reports win or loss to each banner and to the server. A
 * tier with no winner moves on to the next, and running out of tiers reports 9919; show,
 * isAdReady, getECPM and the notifyBid methods then act on the winner.
 */
package com.torrotra.sdk.ling.rma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.torrotra.sdk.ling.rma.entity.ActionKeyEnum;
import com.torrotra.sdk.ling.rma.entity.AdInfoData;
import com.torrotra.sdk.ling.rma.entity.AdsInfoPDtos;
import com.torrotra.sdk.ling.rma.entity.DetailPDto;
import com.torrotra.sdk.ling.rma.entity.DetailPDtos;
import com.torrotra.sdk.ling.rma.entity.PlatformPriceEntity;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkBannerListener;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.center.banner.AdBanner;
import com.torrotra.sdk.ling.rma.manager.center.banner.BannerListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.BannerAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 横幅
 */
public final class AdSdkBanner {
    /**
     * Only the tier timeout is posted here, so clearing all callbacks on this handler cancels
     * exactly the pending tier timeout; the timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private ViewGroup adContainer;
    private String adsId;
    private AdInfoData adInfoData;

    /**
     * True for load() and false for loadAndShow(); doLoad calls show() right after picking a
     * winner only when this is false.
     */
    private boolean isLoadOnly = true;

    private OnAdSdkBannerListener onLis;

    /**
     * Set once a winner is announced, so onAdSucceed, the win report and the price upload happen
     * at most once per load; loadAdInfo resets it.
     */
    private boolean isRealSuccess = false;

    /**
     * Banners of the current tier, keyed by DetailPDto id; cleared and refilled per tier, and
     * doLoad closes the tier only when every value has loadFinish set.
     */
    private HashMap<String, BannerAdWatter> adList = new HashMap<>();

    /**
     * Set when the tier timer fires; while true, the listener drops late success and failure
     * callbacks.
     */
    private boolean loadTimeOut = false;
    // 当前胜者广告
    private AdBanner currentAdBanner;
    /**
     * adList key of the winner; exposure, click and close reach onLis only while this key is
     * present in adList.
     */
    private String currentId;
    /**
     * Tiers not yet tried; loadCurrentStepAd removes the head each time, so an empty list means no
     * fallback remains.
     */
    private ArrayList<DetailPDtos> stepList = new ArrayList<>();
    // 当前梯次广告数据
    private ArrayList<DetailPDto> currentStep;
    // 当前胜者平台
    private SdkSupplier currentSupplier;

    /**
     * Bidding entries appended to each tier before it loads, so they compete in every tier.
     */
    private ArrayList<DetailPDto> biddingList;

    // 竞价结果上传
    private ArrayList<PlatformPriceEntity> platformPriceList = new ArrayList<>();

    /**
     * Only stores its arguments; nothing is requested until load() or loadAndShow() is called.
     */
    public AdSdkBanner(Activity activity, String adsId, ViewGroup adContainer, OnAdSdkBannerListener onLis) {
        this.activity = activity;
        this.adsId = adsId;
        this.adContainer = adContainer;
        this.onLis = onLis;
        initSdkBanner();
    }

    private void initSdkBanner() {

    }

    /**
     * Records one banner's outcome on its wrapper and stores the supplier so doLoad can read its
     * prices, then reruns doLoad; an id missing from adList is only logged before doLoad runs.
     */
    private void handleAdFinish(SdkSupplier supplier, boolean success) {
        WJLog.max("当前加载广告是否成功 " + success + " 广告信息：" + supplier);
        BannerAdWatter item = adList.get(supplier.id);
        if (item != null && item.getAdBanner() != null) {
            item.getAdBanner().loadFinish = true;
            item.getAdBanner().loadSuccess = success;
            item.setSupplier(supplier);
        }
        WJLog.max("广告加载完成，执行广告加载 " + supplier);
        doLoad();
    }

    // 当前梯次全部加载结束后选出价格最高的广告
    private void doLoad() {
        // Any banner still loading keeps the tier open, and this call does nothing; the next
        // result or the timeout calls doLoad again.
        boolean isStepFinish = true;
        for (BannerAdWatter item : adList.values()) {
            if (item.getAdBanner().loadFinish) {
                // continue
            } else {
                isStepFinish = false;
                break;
            }
        }
        if (isStepFinish) {
            // Strict greater-than means a price of 0 never wins and a tie keeps whichever entry
            // the HashMap yields first. Example: bidding A at price 500 and floor B at priceFloor
            // 300 both succeed; whichever comes first, maxPrice ends at 500 and A wins.
            int maxPrice = 0;
            for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                AdBanner adBanner = entry.getValue().getAdBanner();
                SdkSupplier supplier = entry.getValue().getSupplier();
                // Failed banners, and those the timeout closed without a supplier, take no part.
                if (supplier == null || !adBanner.loadSuccess) {
                    continue;
                }
                // Bidding value 2 compares the real-time price and records the bid for upload; any
                // other value compares priceFloor and records nothing.
                if (supplier.bidding == 2) {
                    // 竞价逻辑
                    WJLog.max("当前价格：" + maxPrice + " 实时竞价：" + supplier);
                    PlatformPriceEntity entity = new PlatformPriceEntity();
                    entity.setMediaAdId(supplier.mediaAdId);
                    entity.setPlatformAdsId(supplier.adspotId);
                    entity.setPrice(supplier.price);
                    entity.setAdId(supplier.id);
                    platformPriceList.add(entity);
                    if (supplier.price > maxPrice) {
                        maxPrice = supplier.price;
                        currentAdBanner = adBanner;
                        currentId = entry.getKey();
                        currentSupplier = supplier;
                    }
                } else {
                    // 底价逻辑
                    WJLog.max("当前价格：" + maxPrice + " 底价：" + supplier);
                    if (supplier.priceFloor > maxPrice) {
                        maxPrice = supplier.priceFloor;
                        currentAdBanner = adBanner;
                        currentId = entry.getKey();
                        currentSupplier = supplier;
                    }
                }
            }
            if (currentAdBanner != null) {
                if (!isRealSuccess) {
                    isRealSuccess = true;
                    onLis.onAdSucceed();
                    AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY3.getCode(), "1", currentSupplier, null);
                    WJLog.max("竞胜id: " + currentId);
                    // 竞胜回传
                    for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                        AdBaseAdspot adSpotBase = entry.getValue().getAdBanner();
                        // The winning price uses the same field that won the comparison, so losers
                        // hear the winning bid or floor.
                        int winnerPrice = currentSupplier.bidding == 2 ? currentSupplier.price : currentSupplier.priceFloor;
                        // Every banner in the tier, failed ones included, gets exactly one of
                        // biddingSuccess or biddingFailed.
                        if (TextUtils.equals(currentId, entry.getKey())) {
                            adSpotBase.biddingSuccess(winnerPrice, 0);
                        } else {
                            adSpotBase.biddingFailed(currentSupplier.tag, winnerPrice, 1, currentSupplier.adspotId);
                        }
                    }
                    // 竞价上传
                    for (PlatformPriceEntity platform : platformPriceList) {
                        // Marks the winner's own bid with type 2 before serialising; losing bids
                        // keep whatever type they had.
                        if (TextUtils.equals(platform.getAdId(), currentId)) {
                            platform.setType(2);
                        }
                    }
                    String json = JsonUtils.getPlatformPriceJson(platformPriceList);
                    if (!TextUtils.isEmpty(json)) {
                        AdSdkHttp.httpRequestPlatPriceUpLoad(json);
                    }
                    if (!isLoadOnly) {
                        show();
                    }
                }
            } else {
                // 当前阶梯无广告
                if (stepList.size() > 0) {
                    // Reached when no banner in this tier succeeded with a positive price.
                    WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                    loadCurrentStepAd();
                } else {
                    // Tiers exhausted; this is the same code used when the configuration holds no
                    // ad info.
                    onLis.onAdFailed(AdError.parseErr("9919"));
                }
            }
        }
    }

    // 加载广告配置
    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdBanner = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();
        // Asynchronous: onSuccess continues with loadStepAd, and onFailed reports 9918 with the
        // server message.
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onFailed(String msg) {
                if (onLis != null) {
                    onLis.onAdFailed(new AdError("9918", msg));
                }
            }

            @Override
            public void onSuccess(AdInfoData adsInfo) {
                adInfoData = adsInfo;
                loadStepAd();
            }
        });
        // This ACT_KEY2 report is sent straight after starting the configuration request, without
        // waiting for its result.
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null, null);
    }

    // 加载梯次广告
    private void loadStepAd() {
        // Only the first AdsInfoPDtos entry is used: its DetailPDtos become the tiers and its
        // bidding group, when non-empty, the bidding list.
        if (!CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
            AdsInfoPDtos sdkData = adInfoData.getAdsInfoPDtos().get(0);
            if (sdkData.getDetailPDtos() != null) {
                stepList.addAll(sdkData.getDetailPDtos());
            }
            DetailPDtos biddingGroup = sdkData.getBidingAdsDetailGroup();
            if (biddingGroup != null && !CollectionUtils.isEmpty(biddingGroup.getDetailPDtos())) {
                biddingList = biddingGroup.getDetailPDtos();
            }
            loadCurrentStepAd();
        } else {
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919", " 请检查广告配置"));
            }
        }
    }

    // 加载当前梯次广告
    private void loadCurrentStepAd() {
        if (stepList.size() > 0) {
            currentStep = stepList.get(0).getDetailPDtos();
            if (biddingList != null && biddingList.size() > 0 && currentStep != null) {
                currentStep.addAll(biddingList);
            }
            long timeout = stepList.get(0).getTimeout();
            stepList.remove(0);
            // Reopens callback acceptance for the new tier.
            loadTimeOut = false;
            // 当前阶层超时未加载逻辑
            handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
            // When the timer fires, every banner that never reported gets loadFinish true while
            // its supplier stays null, so doLoad can close the tier; if all had reported, nothing
            // more runs.
            handler.postDelayed(() -> {
                loadTimeOut = true;
                boolean isDoLoad = false;
                for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().getSupplier() == null) {
                        isDoLoad = true;
                        entry.getValue().getAdBanner().loadFinish = true;
                    }
                }
                if (isDoLoad) {
                    WJLog.max("广告超时，执行广告加载");
                    doLoad();
                }
            }, timeout);
            // An empty tier recurses to the next one, and that call cancels the timer just posted,
            // so only a non-empty tier's timer stays pending.
            if (currentStep == null || currentStep.size() <= 0) {
                WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
                loadCurrentStepAd();
                return;
            }
            WJLog.max("清除当前阶梯下所有广告");
            // Clearing before adding drops the previous tier's banners, so their late callbacks
            // fail the containsKey check unless the same id reappears in this tier.
            adList.clear();
            // 逐个加载当前梯次的广告
            for (DetailPDto pDto : currentStep) {
                // One listener per banner; exposure, click and close are forwarded to onLis
                // whenever currentId is a key of adList.
                BannerListener adListener = new BannerListener() {
                    @Override
                    public void onAdExposure() {
                        for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                onLis.onAdExposure();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                onLis.onAdClicked();
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        for (Map.Entry<String, BannerAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                onLis.onAdClose();
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(AdError error, SdkSupplier supplier) {
                        String msg = "";
                        if (error != null) {
                            msg = error.msg;
                        }
                        WJLog.max(msg);
                        // ADN 加载广告返回结果
                        if (!loadTimeOut && adList.containsKey(supplier.id)) {
                            handleAdFinish(supplier, false);
                        }
                    }

                    @Override
                    public void onAdSucceed(SdkSupplier supplier) {
                        // ADN 加载广告返回结果
                        if (!loadTimeOut && adList.containsKey(supplier.id)) {
                            handleAdFinish(supplier, true);
                        }
                    }
                };
                AdBanner adBanner = new AdBanner(activity, adContainer, adListener);
                // Registered before loadOnly so a result delivered during that call already passes
                // containsKey.
                adList.put(pDto.getId(), new BannerAdWatter(adBanner));
                WJLog.max("添加广告位 " + pDto.getId());
                adBanner.setData(AdInitConfig.getRuleSingleData(this.adsId, this.adInfoData, pDto));
                // Only fetches the ad; display is left to show() on the winner.
                adBanner.loadOnly();
            }
        } else {
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * Loads without displaying; call show() after onAdSucceed, once isAdReady() is true.
     */
    public void load() {
        isLoadOnly = true;
        loadAdInfo();
    }

    /**
     * Same as load(), but doLoad shows the winner as soon as it is picked.
     */
    public void loadAndShow() {
        isLoadOnly = false;
        loadAdInfo();
    }

    /**
     * 广告是否准备完成
     *
     * @return boolean
     */
    public boolean isAdReady() {
        // False before any winner exists and again after a new load clears currentAdBanner.
        return currentAdBanner != null && currentAdBanner.isAdReady();
    }

    /**
     * 展示广告
     */
    public void show() {
        // No-op until doLoad has picked a winner.
        if (currentAdBanner != null) {
            currentAdBanner.show();
        }
    }

    /**
     * 获取胜利广告的价格
     *
     * @return ecpm
     */
    public String getECPM() {
        // boxType 2 gives "-1"; otherwise the winner's bid or floor, as chosen in doLoad, times
        // divideRatio and truncated by the int cast; "0" with no winner.
        if (currentSupplier != null) {
            if (currentSupplier.boxType == 2) {
                return "-1";
            }
            return currentSupplier.bidding == 2 ? String.valueOf((int) (currentSupplier.price * currentSupplier.divideRatio)) : String.valueOf((int) (currentSupplier.priceFloor * currentSupplier.divideRatio));
        }
        return "0";
    }

    /**
     * 上报三方平台竞胜结果（返回给 ADN 当前广告的竞胜情况）
     */
    public void notifyBidWin() {
        // Reuses getECPM's string, so a boxType 2 winner reports -1; any parse or banner exception
        // is swallowed.
        try {
            if (currentAdBanner != null) {
                currentAdBanner.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 上报三方平台竞价失败原因
     *
     * @param ecpm 竞胜ecpm
     */
    public void notifyBidFailed(int ecpm) {
        // Stores the competing ecpm on the winner's supplier before the ACT_KEY201 report sends
        // that supplier, then tells the banner it lost at that ecpm.
        if (currentSupplier != null) {
            currentSupplier.bidSuccssPrice = ecpm;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier, "");
        }
        if (currentAdBanner != null) {
            currentAdBanner.thirdPlatformBidResult(false, ecpm);
        }
    }
}
