/*
 * Loads one interstitial ad for an ad slot. It fetches the slot's configuration, then works
 * through its tiers in order, loading every source of a tier at once with the bidding sources
 * appended. A tier is settled when each source reports back or the tier timeout fires, and then
 * the highest-priced loaded source wins. A winner is announced, reported and shown if it was asked
 * for; an empty tier moves on to the next, and running out of tiers reports failure. adList,
 * currentId, currentSupplier, currentAdInterstitial and loadTimeOut are shared by the load
 * callbacks, the timeout and doLoad.
 */
package com.torrotra.sdk.ling.rma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torrotra.sdk.ling.rma.entity.ActionKeyEnum;
import com.torrotra.sdk.ling.rma.entity.AdInfoData;
import com.torrotra.sdk.ling.rma.entity.AdsInfoPDtos;
import com.torrotra.sdk.ling.rma.entity.DetailPDto;
import com.torrotra.sdk.ling.rma.entity.DetailPDtos;
import com.torrotra.sdk.ling.rma.entity.PlatformPriceEntity;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkInterstitialListener;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.center.inter.AdInterstitial;
import com.torrotra.sdk.ling.rma.manager.center.inter.InterstitialListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.InterstitialAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkInterstitial {
    /**
     * Bound to the main looper, so the tier timeout runs on the main thread; it holds only that
     * timeout, so removeCallbacksAndMessages(null) cancels just it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private String adsId;
    private OnAdSdkInterstitialListener onLis;

    /**
     * Sources of the tier being loaded, keyed by source id; rebuilt per tier, so results from an
     * earlier tier's sources fail the containsKey checks and are dropped.
     */
    private HashMap<String, InterstitialAdWatter> adList = new HashMap<>();

    private boolean loadTimeOut = false;
    private String currentId;
    private SdkSupplier currentSupplier;
    /**
     * When false, doLoad shows the winner as soon as it is picked (set by loadAndShow).
     */
    private boolean isLoadOnly = true;
    /**
     * Keeps doLoad from announcing a winner more than once per load.
     */
    private boolean isRealSuccess = false;

    /**
     * Tiers not yet tried, consumed from the front by loadCurrentStepAd.
     */
    private ArrayList<DetailPDtos> stepList = new ArrayList<>();
    private ArrayList<DetailPDto> biddingList;
    /**
     * Offers from loaded bidding sources, gathered across all tiers of one load and uploaded once
     * a winner is picked.
     */
    private ArrayList<PlatformPriceEntity> platformPriceList = new ArrayList<>();
    private ArrayList<DetailPDto> currentStep;

    private AdInfoData adInfoData;
    private AdInterstitial currentAdInterstitial;

    public AdSdkInterstitial(Activity activity, String adsId, OnAdSdkInterstitialListener onLis) {
        this.activity = activity;
        this.adsId = adsId;
        this.onLis = onLis;
        initSdkInterstitial();
    }

    private void initSdkInterstitial() {

    }

    /**
     * Every public load starts here. Winner state, remaining tiers and offers are reset before the
     * config request, and tiers are only filled in once its success callback runs.
     */
    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdInterstitial = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();
        //请求广告位信息
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onSuccess(AdInfoData adInfoData) {
                AdSdkInterstitial.this.adInfoData = adInfoData;
                loadStepAd();
            }

            @Override
            public void onFailed(String err) {
                if (onLis != null){
                    onLis.onAdFailed(new AdError("9918", err));
                }
            }
        });
        //上传媒体请求广告信息
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null, null);


    }

    //解析阶梯广告位
    private void loadStepAd() {
        // Only the first AdsInfoPDtos entry is used; no entry at all fails with a config error
        // instead of trying tiers.
        if (CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919", " 请检查广告配置"));
            }
            return;
        }
        AdsInfoPDtos adsInfoPDtos = adInfoData.getAdsInfoPDtos().get(0);
        if (adsInfoPDtos.getDetailPDtos() != null) {
            stepList.addAll(adsInfoPDtos.getDetailPDtos());
        }
        DetailPDtos bidingAdsDetailGroup = adsInfoPDtos.getBidingAdsDetailGroup();
        if (bidingAdsDetailGroup != null && !CollectionUtils.isEmpty(bidingAdsDetailGroup.getDetailPDtos())) {
            // Kept only when the bidding group has entries; loadCurrentStepAd adds these sources
            // to every tier.
            biddingList = bidingAdsDetailGroup.getDetailPDtos();
        }
        loadCurrentStepAd();
    }

    /**
     * Takes the next tier, arms its timeout and starts every source in it. Results come back
     * through the listener into handleAdFinish, or through the timeout, and both end in doLoad.
     */
    private void loadCurrentStepAd() {
        if (stepList.size() <= 0) {
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
            return;
        }

        currentStep = stepList.get(0).getDetailPDtos();

        if (biddingList != null && biddingList.size() > 0 && currentStep != null) {
            // The bidding sources are appended to the list held by the tier object itself, so they
            // load alongside the tier's own sources.
            currentStep.addAll(biddingList);
        }

        // The timeout is read before the tier is removed from stepList.
        long timeout = stepList.get(0).getTimeout();
        stepList.remove(0);
        loadTimeOut = false;
        //设置超时
        handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
        // On timeout, each source with no recorded supplier (no result yet) is marked finished so
        // doLoad can stop waiting. If none was pending, the last result already ran doLoad, so it
        // is not run again.
        handler.postDelayed(() -> {
            loadTimeOut = true;
            boolean isAdFinish = false;
            for (Map.Entry<String, InterstitialAdWatter> watterEntry : adList.entrySet()) {
                if (watterEntry.getValue() != null && watterEntry.getValue().getSupplier() == null) {
                    watterEntry.getValue().getAdInterstitial().loadFinish = true;
                    isAdFinish = true;
                }
            }
            if (isAdFinish) {
                WJLog.max("广告超时，执行广告加载");
                doLoad();
            }
        }, timeout);
        // The timeout is posted before this check; for an empty step that is skipped, the next
        // step removes it.
        if (currentStep == null || currentStep.size() <= 0) {
            WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
            loadCurrentStepAd();
            return;
        }
        WJLog.max("清除当前阶梯下所有广告");
        // Clearing here is what makes late callbacks from the previous tier miss the containsKey
        // checks.
        adList.clear();
        for (DetailPDto detailPDto : currentStep) {
            InterstitialListener adListener = new InterstitialListener() {

                @Override
                public void onAdExposure() {
                    // Forwards only while currentId is a key of this tier's adList, so events are
                    // passed on only after a winner from this tier has been picked.
                    for (Map.Entry<String, InterstitialAdWatter> entry : adList.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), currentId)) {
                            onLis.onAdExposure();
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    for (Map.Entry<String, InterstitialAdWatter> entry : adList.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), currentId)) {
                            onLis.onAdClicked();
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    for (Map.Entry<String, InterstitialAdWatter> entry : adList.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), currentId)) {
                            onLis.onAdClose();
                        }
                    }
                }

                @Override
                public void onAdSucceed(SdkSupplier supplier) {
                    // Results after the timeout are ignored, because the timeout has already
                    // marked unfinished sources done and may have picked a winner.
                    if (!loadTimeOut) {
                        if (adList.containsKey(supplier.id)) {
                            handleAdFinish(supplier, true);
                        }
                    }
                }

                @Override
                public void onAdFailed(AdError error, SdkSupplier supplier) {
                    // Failures are recorded like successes, so doLoad counts the source as
                    // finished but skips it when pricing.
                    WJLog.max(error != null ? error.msg : "");
                    if (!loadTimeOut) {
                        if (adList.containsKey(supplier.id)) {
                            handleAdFinish(supplier, false);
                        }
                    }
                }
            };

            AdInterstitial adInterstitial = new AdInterstitial(activity, adListener);
            // The wrapper's supplier stays null until a result arrives; the timeout uses that null
            // to find sources still loading.
            InterstitialAdWatter watter = new InterstitialAdWatter(adInterstitial);
            adList.put(detailPDto.getId(), watter);
            WJLog.max("添加广告位 " + detailPDto.getId());
            adInterstitial.setData(AdInitConfig.getRuleSingleData(adsId, adInfoData, detailPDto));
            adInterstitial.loadOnly();
        }
    }

    /**
     * 记录广告位对应的id 和 竞价金额
     *
     * @param supplier 广告位数据
     * @param success  广告是否成功
     */
    private void handleAdFinish(SdkSupplier supplier, boolean success) {
        WJLog.max("当前加载广告是否成功 " + success + " 广告信息：" + supplier);
        // Marks the source finished with its outcome, then calls doLoad, which returns early until
        // every source in the tier has finished.
        InterstitialAdWatter interstitialAdWatter = adList.get(supplier.id);
        if (interstitialAdWatter != null && interstitialAdWatter.getAdInterstitial() != null) {
            interstitialAdWatter.getAdInterstitial().loadFinish = true;
            interstitialAdWatter.getAdInterstitial().loadSuccess = success;
            interstitialAdWatter.setSupplier(supplier);
        }
        WJLog.max("广告加载完成，执行广告加载 " + supplier);
        doLoad();
    }

    /**
     * Picks the tier's winner once every source is finished. A loaded bidding source (bidding ==
     * 2) competes with its real-time price, and any other loaded source with its floor price.
     */
    private void doLoad() {
        // 等待当前阶梯所有广告加载结束
        for (InterstitialAdWatter watter : adList.values()) {
            if (!watter.getAdInterstitial().loadFinish) {
                return;
            }
        }

        // Starts at 0 and only a strictly higher price replaces the leader, so a price of 0 or
        // below never wins and a tie keeps whichever entry HashMap iteration reached first.
        // Example: a bid at 120 and a floor of 100 gives 120 to the bidder.
        int price = 0;
        for (Map.Entry<String, InterstitialAdWatter> entry : adList.entrySet()) {
            AdInterstitial adInterstitial = entry.getValue().getAdInterstitial();
            SdkSupplier supplier = entry.getValue().getSupplier();
            if ( supplier == null || !adInterstitial.loadSuccess) {
                continue;
            }
            int sdkPrice;
            if (supplier.bidding == 2) {
                WJLog.max("当前价格：" + price + " 实时竞价：" + supplier);
                PlatformPriceEntity platformPriceEntity = new PlatformPriceEntity();
                platformPriceEntity.setMediaAdId(supplier.mediaAdId);
                platformPriceEntity.setPlatformAdsId(supplier.adspotId);
                platformPriceEntity.setPrice(supplier.price);
                platformPriceEntity.setAdId(supplier.id);
                // Every loaded bidding source is logged as an offer, winning or not.
                platformPriceList.add(platformPriceEntity);

                sdkPrice = supplier.price;
                if (sdkPrice > price) {
                    price = sdkPrice;
                    currentAdInterstitial = adInterstitial;
                    currentId = entry.getKey();
                    currentSupplier = supplier;
                }
            } else {
                WJLog.max("当前价格：" + price + " 底价：" + supplier);
                sdkPrice = supplier.priceFloor;
                if (sdkPrice > price) {
                    price = sdkPrice;
                    currentAdInterstitial = adInterstitial;
                    currentId = entry.getKey();
                    currentSupplier = supplier;
                }
            }
        }

        // currentAdInterstitial is only reset in loadAdInfo, so a non-null value here means a
        // winner was picked during this load.
        if (currentAdInterstitial != null) {
            if (!isRealSuccess) {
                isRealSuccess = true;
                onLis.onAdSucceed();
                AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY3.getCode(), "1", currentSupplier, null);

                WJLog.max("竞胜id: " + currentId);
                for (Map.Entry<String, InterstitialAdWatter> entry : adList.entrySet()) {
                    AdBaseAdspot spot = entry.getValue().getAdInterstitial();
                    int itemPrice;
                    // The winner's own price is passed on; every other source in the tier, loaded
                    // or not, gets a loss notice naming the winner's tag and adspot id.
                    if (currentSupplier.bidding == 2) {
                        itemPrice = currentSupplier.price;
                    } else {
                        itemPrice = currentSupplier.priceFloor;
                    }
                    if (TextUtils.equals(currentId, entry.getKey())) {
                        spot.biddingSuccess(itemPrice, 0L);
                    } else {
                        spot.biddingFailed(currentSupplier.tag, itemPrice, 1, currentSupplier.adspotId);
                    }

                }
                // 竞价结果上传
                for (PlatformPriceEntity entity : platformPriceList) {
                    if (TextUtils.equals(entity.getAdId(), currentId)) {
                        // Marks the winning offer with type 2 so the uploaded list shows which bid
                        // won.
                        entity.setType(2);
                    }
                }
                String platPriceJson = JsonUtils.getPlatformPriceJson(platformPriceList);
                if (!TextUtils.isEmpty(platPriceJson)) {
                    AdSdkHttp.httpRequestPlatPriceUpLoad(platPriceJson);
                }
                if (!isLoadOnly) {
                    show();
                }
            }
        } else {
            // No loaded source had a positive price, so the next tier is tried or, with none left,
            // failure is reported.
            if (stepList.size() > 0) {
                WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                loadCurrentStepAd();
            } else {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * Loads without showing; call show after success or once isAdReady is true.
     */
    public void load() {
        isLoadOnly = true;
        loadAdInfo();
    }

    public void loadAndShow() {
        isLoadOnly = false;
        loadAdInfo();
    }

    public boolean isAdReady() {
        // False until a winner is picked and also while that winner reports it is not ready.
        return currentAdInterstitial != null && currentAdInterstitial.isAdReady();
    }

    public void show() {
        if (currentAdInterstitial != null) {
            currentAdInterstitial.show();
        }
    }

    /**
     * Returns "-1" for boxType 2 and "0" with no winner. Otherwise it returns the bid price or
     * floor price times divideRatio, cast to int, which drops any fraction: a price of 150 with a
     * ratio of 0.8 gives "120".
     */
    public String getECPM() {
        if (currentSupplier != null) {
            if (currentSupplier.boxType == 2) {
                return "-1";
            }
            if (currentSupplier.bidding == 2) {
                return String.valueOf((int) (currentSupplier.price * currentSupplier.divideRatio));
            } else {
                return String.valueOf((int) (currentSupplier.priceFloor * currentSupplier.divideRatio));
            }

        } else {
            return "0";
        }
    }

    /**
     * Reports an external loss to the winning source with the price that beat it, storing that
     * price on the supplier before the report is sent.
     */
    public void notifyBidFailed(int bidSuccssPrice) {
        if (currentSupplier != null) {
            currentSupplier.bidSuccssPrice = bidSuccssPrice;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier, "");
        }
        if (currentAdInterstitial != null) {
            currentAdInterstitial.thirdPlatformBidResult(false, bidSuccssPrice);
        }
    }

    public void notifyBidWin() {
        try {
            if (currentAdInterstitial != null) {
                // Reports the win with getECPM's value parsed back to an int, so a boxType 2
                // winner reports -1; any exception from parsing or the call is swallowed.
                currentAdInterstitial.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception e) {

        }
    }
}
