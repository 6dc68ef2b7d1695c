/*
 * Runs a waterfall auction for one native express ad slot. The steps and bidders come from a
 * server config fetched on each load. load or loadAndShow fetches the config, loadStepAd keeps the
 * ordered steps and a bidding group, and loadCurrentStepAd starts one AdNativeExpress per entry
 * with a step timeout. Each load callback goes through handleAdFinish to doLoad, which waits until
 * every slot in the step has finished. It then picks the highest price, sends win and loss notices
 * and reports, or moves on to the next step. Call setViewAcceptedSize before loading, because
 * sizes are copied into each ad spot only when it is created; show does nothing until a winner
 * exists.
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
import com.torrotra.sdk.ling.rma.listener.OnAdSdkNativeListener;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.center.nati.AdNativeExpress;
import com.torrotra.sdk.ling.rma.manager.center.nati.NativeExpressListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.NativeAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkNative {
    /**
     * Step timeouts are posted here and run on the main thread; removeCallbacksAndMessages(null)
     * drops every pending post on this handler, which is how an older step's timer is cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adsId = "";
    private String currentId;
    private Activity activity;
    private ViewGroup adContainer;
    /**
     * Holds only the current step's slots, keyed by DetailPDto id, and is cleared when a non-empty
     * step starts; callbacks whose supplier id is not a key are ignored, and a repeated id
     * replaces the earlier map entry.
     */
    private HashMap<String, NativeAdWatter> adList = new HashMap<>();
    /**
     * Becomes true when the current step's timer fires, after which that step's late success and
     * failure callbacks are dropped.
     */
    private boolean loadTimeOut = false;
    /**
     * True for load and false for loadAndShow; doLoad calls show on a win only when this is false.
     */
    private boolean isLoadOnly = true;
    private boolean isRealSuccess = false;
    private OnAdSdkNativeListener onLis;
    /**
     * Remaining waterfall steps in config order; the head is removed as each step starts, so an
     * empty list means no further step.
     */
    private ArrayList<DetailPDtos> stepList = new ArrayList<>();
    /**
     * Bidding entries appended to every step's entry list, so bidders compete in each step.
     */
    private ArrayList<DetailPDto> biddingList;
    private ArrayList<DetailPDto> currentStep;
    /**
     * Collects every successful bidder quote seen during one load, across steps, and is uploaded
     * once a winner is chosen.
     */
    private ArrayList<PlatformPriceEntity> platformPriceList = new ArrayList<>();
    private AdInfoData adInfoData;
    private AdNativeExpress currentAdNative;
    private SdkSupplier currentSupplier;
    /**
     * Zero until setViewAcceptedSize is called; passed to each ad spot when the spot is created.
     */
    private int expressViewWidth = 0;
    private int expressViewHeight = 0;

    /**
     * No container is set here; pass one later through setAdContainer before showing.
     */
    public AdSdkNative(Activity activity, String adsId, OnAdSdkNativeListener listener) {
        this.activity = activity;
        this.adsId = adsId;
        this.onLis = listener;
        initAdNative();
    }

    public AdSdkNative(Activity activity, String adsId, ViewGroup adContainer, OnAdSdkNativeListener listener) {
        this.activity = activity;
        this.adsId = adsId;
        this.adContainer = adContainer;
        this.onLis = listener;
        initAdNative();
    }

    private void initAdNative() {
    }

    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdNative = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();
        // On failure the listener gets error 9918; on success the config is stored and step
        // loading begins.
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onFailed(String errorMsg) {
                if (onLis != null) {
                    onLis.onAdFailed(new AdError("9918", errorMsg));
                }
            }

            @Override
            public void onSuccess(AdInfoData data) {
                adInfoData = data;
                loadStepAd();
            }
        });
        // Sends the request report with ACT_KEY2 straight away, without waiting for the config
        // response.
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null, null);
    }

    private void loadStepAd() {
        // Only the first AdsInfoPDtos entry is used; an empty list ends the load with error 9919.
        if (!CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
            AdsInfoPDtos adsInfoPDtos = adInfoData.getAdsInfoPDtos().get(0);
            if (adsInfoPDtos.getDetailPDtos() != null) {
                stepList.addAll(adsInfoPDtos.getDetailPDtos());
            }
            DetailPDtos biddingAdsDetailGroup = adsInfoPDtos.getBidingAdsDetailGroup();
            if (biddingAdsDetailGroup != null && !CollectionUtils.isEmpty(biddingAdsDetailGroup.getDetailPDtos())) {
                this.biddingList = biddingAdsDetailGroup.getDetailPDtos();
            }
            loadCurrentStepAd();
        } else {
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919", " 请检查广告配置"));
            }
        }
    }

    /**
     * 加载当前阶梯广告位
     */
    private void loadCurrentStepAd() {
        if (stepList.size() > 0) {
            currentStep = stepList.get(0).getDetailPDtos();
            if (this.biddingList != null && this.biddingList.size() > 0) {
                if (currentStep != null) {
                    // Appends into the step's own list, so with step entries A and B and bidder C,
                    // three spots A, B and C are loaded.
                    currentStep.addAll(this.biddingList);
                }
            }
            // Read before the head step is removed; used as the postDelayed delay in milliseconds.
            long timeout = stepList.get(0).getTimeout();
            stepList.remove(0);
            // 超时处理
            loadTimeOut = false;
            handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
            // When the timer fires, every slot with no supplier yet is marked finished, so doLoad
            // can choose among the slots that did answer; if every slot had already answered,
            // nothing runs.
            handler.postDelayed(() -> {
                loadTimeOut = true;
                boolean isTimeOut = false;
                for (Map.Entry<String, NativeAdWatter> entry : adList.entrySet()) {
                    NativeAdWatter watter = entry.getValue();
                    if (watter != null && watter.getSupplier() == null) {
                        watter.getAdNativeExpress().loadFinish = true;
                        isTimeOut = true;
                    }
                }
                if (isTimeOut) {
                    WJLog.max("广告超时，执行广告加载");
                    doLoad();
                }
            }, timeout);
            if (currentStep != null && currentStep.size() > 0) {
                WJLog.max("清除当前阶梯下所有广告");
                // Clearing first makes doLoad wait only for this step's spots and makes earlier
                // steps' callbacks fail the containsKey check.
                adList.clear();
                for (DetailPDto detailPDto : currentStep) {
                    NativeExpressListener adListener = new NativeExpressListener() {
                        @Override
                        public void onAdSucceed(SdkSupplier sdkSupplier) {
                            // A result arriving after the timeout is dropped; its slot was already
                            // marked finished by the timer.
                            if (loadTimeOut) {
                                return;
                            }
                            if (adList.containsKey(sdkSupplier.id)) {
                                handleAdFinish(sdkSupplier, true);
                            }
                        }

                        @Override
                        public void onAdFailed(AdError error, SdkSupplier sdkSupplier) {
                            WJLog.max(error != null ? error.msg : "");
                            if (loadTimeOut) {
                                return;
                            }
                            if (adList.containsKey(sdkSupplier.id)) {
                                handleAdFinish(sdkSupplier, false);
                            }
                        }

                        @Override
                        public void onAdExposure() {
                            // Forwarded only when currentId is a key of adList, meaning the winner
                            // belongs to the current step; unique keys mean at most one call.
                            for (Map.Entry<String, NativeAdWatter> item : adList.entrySet()) {
                                if (TextUtils.equals(item.getKey(), currentId)) {
                                    onLis.onAdExposure();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            for (Map.Entry<String, NativeAdWatter> item : adList.entrySet()) {
                                if (TextUtils.equals(item.getKey(), currentId)) {
                                    onLis.onAdClicked();
                                }
                            }
                        }

                        @Override
                        public void onAdClose() {
                            for (Map.Entry<String, NativeAdWatter> item : adList.entrySet()) {
                                if (TextUtils.equals(item.getKey(), currentId)) {
                                    onLis.onAdClose();
                                }
                            }
                        }

                        @Override
                        public void onAdRenderSuccess() {
                            // Render events from any slot are forwarded without checking which one
                            // won.
                            if (onLis != null) {
                                onLis.onAdRenderSuccess();
                            }
                        }

                        @Override
                        public void onAdRenderFailed() {
                            if (onLis != null) {
                                onLis.onAdRenderFailed();
                            }
                        }

                    };
                    // Each entry gets its own spot and listener; setData receives rule data built
                    // from the ads id, the fetched config and the entry.
                    AdNativeExpress adNativeExpress = new AdNativeExpress(activity, adListener);
                    adList.put(detailPDto.getId(), new NativeAdWatter(adNativeExpress));
                    WJLog.max("添加广告位 " + detailPDto.getId());
                    adNativeExpress.setAdContainer(adContainer);
                    adNativeExpress.setData(AdInitConfig.getRuleSingleData(adsId, adInfoData, detailPDto));
                    adNativeExpress.setViewSize(expressViewWidth, expressViewHeight);
                    // Fetches without displaying; display happens later through show once a winner
                    // is picked.
                    adNativeExpress.loadOnly();
                }
            } else {
                WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
                // An empty step is skipped at once. Its timer was already posted; the next step
                // removes it.
                loadCurrentStepAd();
            }
        } else {
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if (onLis != null) {
                // No steps remain, so the load ends with error 9919.
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * Records the outcome and supplier on the matching slot, then re-evaluates; doLoad returns
     * early until the last slot finishes.
     */
    private void handleAdFinish(SdkSupplier supplier, boolean success) {
        WJLog.max("当前加载广告是否成功 " + success + " 广告信息：" + supplier);
        NativeAdWatter watter = adList.get(supplier.id);
        if (watter != null) {
            if (watter.getAdNativeExpress() != null) {
                watter.getAdNativeExpress().loadFinish = true;
                watter.getAdNativeExpress().loadSuccess = success;
                watter.setSupplier(supplier);
            }
        }
        WJLog.max("广告加载完成，执行广告加载 " + supplier);
        doLoad();
    }

    public boolean isAdReady() {
        return currentAdNative != null && currentAdNative.isAdReady();
    }

    private void doLoad() {
        // Any unfinished slot stops selection here, so only the last callback or the timeout gets
        // past this loop.
        for (Map.Entry<String, NativeAdWatter> entry : adList.entrySet()) {
            NativeAdWatter watter = entry.getValue();
            AdBaseAdspot adSpot = watter.getAdNativeExpress();
            if (!adSpot.loadFinish) {
                return;
            }
        }
        // Bidders (bidding == 2) compete on price and the others on priceFloor, with a strict
        // greater-than. For example, floor A 300 and bidders B 500 and C 500 give a maxPrice of
        // 500 and whichever of B or C the HashMap iterates first. A price of 0 or less never wins.
        int maxPrice = 0;
        for (Map.Entry<String, NativeAdWatter> entry : adList.entrySet()) {
            NativeAdWatter watter = entry.getValue();
            AdNativeExpress adSpot = watter.getAdNativeExpress();
            SdkSupplier supplier = watter.getSupplier();
            if (supplier != null && adSpot.loadSuccess) {
                if (supplier.bidding == 2) {
                    // 实时竞价
                    WJLog.max("当前价格：" + maxPrice + " 实时竞价：" + supplier);
                    PlatformPriceEntity entity = new PlatformPriceEntity();
                    entity.setMediaAdId(supplier.mediaAdId);
                    entity.setPlatformAdsId(supplier.adspotId);
                    entity.setPrice(supplier.price);
                    entity.setAdId(supplier.id);
                    // Recorded before the comparison, so losing bidders' quotes are reported too.
                    platformPriceList.add(entity);
                    if (supplier.price <= maxPrice) {
                        continue;
                    }
                    maxPrice = supplier.price;
                    currentAdNative = adSpot;
                    currentId = entry.getKey();
                    currentSupplier = supplier;
                } else {
                    // 底价
                    WJLog.max("当前价格：" + maxPrice + " 底价：" + supplier);
                    if (supplier.priceFloor <= maxPrice) {
                        continue;
                    }
                    maxPrice = supplier.priceFloor;
                    currentAdNative = adSpot;
                    currentId = entry.getKey();
                    currentSupplier = supplier;
                }
            }
        }
        // loadAdInfo resets currentAdNative, so a non-null value here means a step of this load
        // has picked a winner.
        if (currentAdNative != null) {
            // Guards the success path so onAdSucceed and the reports run at most once per
            // load.
            if (!isRealSuccess) {
                this.isRealSuccess = true;
                ArrayList<AdNativeExpress> ads = new ArrayList<>();
                ads.add(currentAdNative);
                onLis.onAdSucceed(ads);
                AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId,
                        ActionKeyEnum.ACT_KEY3.getCode(), "1", currentSupplier, null);
                WJLog.max("竞胜id: " + currentId);
                // 处理相关的回调
                for (Map.Entry<String, NativeAdWatter> item : adList.entrySet()) {
                    // For example, if winner B bid 500, B gets biddingSuccess(500, 0) and every
                    // other slot gets biddingFailed with B's tag, 500, reason 1 and B's adspotId.
                    AdBaseAdspot adSpot = item.getValue().getAdNativeExpress();
                    int winnerPrice = 0;
                    if (currentSupplier.bidding == 2) {
                        // 实时竞价
                        winnerPrice = currentSupplier.price;
                    } else {
                        winnerPrice = currentSupplier.priceFloor;
                    }
                    if (TextUtils.equals(currentId, item.getKey())) {
                        adSpot.biddingSuccess(winnerPrice, 0);
                    } else {
                        adSpot.biddingFailed(currentSupplier.tag, winnerPrice, 1, currentSupplier.adspotId);
                    }
                }
                //处理平台竞价广告上报数据
                for (PlatformPriceEntity item : platformPriceList) {
                    if (TextUtils.equals(item.getAdId(), currentId)) {
                        // Type 2 marks the winning quote; all others keep the type
                        // PlatformPriceEntity was created with.
                        item.setType(2);
                    }
                }
                String platformAdListJson = JsonUtils.getPlatformPriceJson(platformPriceList);
                // An empty JSON string skips the upload.
                if (!TextUtils.isEmpty(platformAdListJson)) {
                    AdSdkHttp.httpRequestPlatPriceUpLoad(platformAdListJson);
                }
                if (!isLoadOnly) {
                    // Reached only through loadAndShow.
                    show();
                }
            }
        } else {
            // This step produced no winner, so the next step starts with a fresh timer; otherwise
            // the load fails with 9919.
            if (stepList.size() > 0) {
                WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                loadCurrentStepAd();
            } else {
                // 所有广告全部加载完毕，失败回调
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * 通知平台广告竞价失败
     *
     * @param price 竞胜的广告对应的价格
     */
    public void notifyBidFailed(int price) {
        // Stores the external winning price on the supplier for the ACT_KEY201 report; before any
        // win both fields are null and nothing is sent.
        if (currentSupplier != null) {
            currentSupplier.bidSuccssPrice = price;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId,
                    ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier, "");
        }
        if (currentAdNative != null) {
            currentAdNative.thirdPlatformBidResult(false, price);
        }
    }

    /**
     * 上报广告竞价成功
     */
    public void notifyBidWin() {
        try {
            if (currentAdNative != null) {
                // For boxType 2 getECPM returns "-1", which parses to -1; a parse failure is
                // swallowed and nothing is reported.
                currentAdNative.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 获取当前广告位所匹配到的广告价格
     *
     * @return 分数值
     */
    public String getECPM() {
        if (currentSupplier != null) {
            // With price 1000 and divideRatio 0.8 the result is "800"; the int cast truncates, so
            // 999 × 0.5 gives "499". Before any winner this returns "0".
            if (currentSupplier.boxType == 2) {
                return "-1";
            } else {
                if (currentSupplier.bidding == 2) {
                    return String.valueOf((int) (currentSupplier.price * currentSupplier.divideRatio));
                } else {
                    return String.valueOf((int) (currentSupplier.priceFloor * currentSupplier.divideRatio));
                }
            }
        }
        return "0";
    }

    /**
     * Applies at once to the current winner and is also kept for spots created in later steps.
     */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        if (currentAdNative != null) {
            currentAdNative.setAdContainer(adContainer);
        }
    }

    /**
     * 设置广告宽高
     */
    public void setViewAcceptedSize(int width, int height) {
        // Affects only spots created after this call.
        this.expressViewWidth = width;
        this.expressViewHeight = height;
    }

    /**
     * Each call starts a fresh config fetch, dropping the previous winner and any steps left over.
     */
    public void load() {
        isLoadOnly = true;
        loadAdInfo();
    }

    /**
     * Shows the winner as soon as doLoad picks it.
     */
    public void loadAndShow() {
        isLoadOnly = false;
        loadAdInfo();
    }

    public void show() {
        // Does nothing until a winner has been chosen.
        if (currentAdNative != null) {
            currentAdNative.show();
        }
    }

}
