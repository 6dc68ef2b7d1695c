/*
 * Loads one full-screen video ad for a slot id by fetching its configuration over HTTP and then
 * trying the configured tiers in order. Each tier loads all of its candidates in parallel under
 * its own timeout. When every candidate has reported, or the timer has marked the silent ones
 * finished, doLoad picks the highest-priced success, reports wins, losses and bidding prices, and
 * shows the ad when in show mode. If a tier yields no winner the next tier is tried, and failure
 * 9919 is raised when none remain. The listener callbacks, the timer and doLoad share adList,
 * stepList, loadTimeOut and isRealSuccess, and show, isAdReady and getECPM only have a result
 * after a load has picked a winner.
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
import com.torrotra.sdk.ling.rma.listener.OnAdSdkFullScreenListener;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.center.full.AdFullScreenVideo;
import com.torrotra.sdk.ling.rma.manager.center.full.FullScreenVideoListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.FullScreenAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkFullScreen {
    /**
     * Runs the tier timeout on the main thread; because removeCallbacksAndMessages(null) clears
     * everything on it, this handler must carry nothing but the tier timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    //    当前用户线程choose最大价格的广告对象
    private AdFullScreenVideo currentAdFullScreenVideo;
    //    存放用户已创建的对象数据
    private HashMap<String, FullScreenAdWatter> adList = new HashMap<>();
    private OnAdSdkFullScreenListener onLis;

    //    记录当前choose广告的id
    private String currentId;
    //    当前choose对象
    private SdkSupplier currentSupplier;
    //    当前用户轮询的大广告位
    private ArrayList<DetailPDto> currentStep;
    //    是否已经超时
    private boolean loadTimeOut = false;

    private String adsId;
    //    是否只加载不展示
    private boolean isLoadOnly = true;
    /**
     * Set on the first winner of a load so doLoad's success work is not repeated by later calls in
     * the same load.
     */
    private boolean isRealSuccess = false;

    private AdInfoData adInfoData;
    //    储存广告轮询的大组对象
    private ArrayList<DetailPDtos> stepList = new ArrayList<>();

    //    储存实时竞价返回的数据结果
    private ArrayList<PlatformPriceEntity> platformPriceList = new ArrayList<>();
    //    储存实时竞价list
    private ArrayList<DetailPDto> biddingList;

    /**
     * Only stores its arguments; nothing is requested until load() or loadAndShow().
     */
    public AdSdkFullScreen(Activity activity, String adsId, OnAdSdkFullScreenListener onLis) {
        this.activity = activity;
        this.adsId = adsId;
        this.onLis = onLis;
        initSdkFullScreen();
    }

    private void initSdkFullScreen() {
    }

    public void load() {
        isLoadOnly = true;
        loadAdInfo();
    }

    public void loadAndShow() {
        isLoadOnly = false;
        loadAdInfo();
    }

    /**
     * Resets the previous load's winner, remaining tiers and prices before requesting, so results
     * from this load cannot mix with old ones.
     */
    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdFullScreenVideo = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onSuccess(AdInfoData adInfoData) {
                // Stored before loadStepAd because every later step reads the configuration from
                // this field.
                AdSdkFullScreen.this.adInfoData = adInfoData;
                loadStepAd();
            }

            @Override
            public void onFailed(String msg) {
                if (onLis != null) {
                    onLis.onAdFailed(new AdError("9918", msg));
                }
            }
        });
        // Sent right after the configuration request starts, without waiting for its result.
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null, null);
    }

    /**
     * Only the first AdsInfoPDtos is used. If the list is empty the load fails with 9919.
     */
    private void loadStepAd() {
        if (CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919", " 请检查广告配置"));
            }
            return;
        }
        AdsInfoPDtos adsInfoPDtos = adInfoData.getAdsInfoPDtos().get(0);
        // The tiers are copied into stepList, so removing consumed tiers there leaves the
        // configuration's own list intact.
        if (adsInfoPDtos.getDetailPDtos() != null)
            stepList.addAll(adsInfoPDtos.getDetailPDtos());
        DetailPDtos bidingAdsDetailGroup = adsInfoPDtos.getBidingAdsDetailGroup();
        if (bidingAdsDetailGroup != null && !CollectionUtils.isEmpty(bidingAdsDetailGroup.getDetailPDtos())) {
            biddingList = bidingAdsDetailGroup.getDetailPDtos();
        }
        loadCurrentStepAd();
    }

    /**
     * Takes the next step off stepList. The step's timeout timer is posted before the empty check,
     * so an empty step also schedules one, which the next step removes.
     */
    private void loadCurrentStepAd() {
        if (stepList.size() > 0) {
            currentStep = stepList.get(0).getDetailPDtos();
            // Bidding candidates join every tier; for example a tier with A and B plus bidding
            // list C loads A, B and C together.
            if (biddingList != null && biddingList.size() > 0 && currentStep != null) {
                currentStep.addAll(biddingList);
            }
            // Read before remove(0) because the entry is gone afterwards.
            long timeout = stepList.get(0).getTimeout();
            stepList.remove(0);
            loadTimeOut = false;
            handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
            // On expiry each candidate with no supplier (one that has not reported) is marked
            // finished so doLoad's all-finished check can pass; if every candidate had already
            // reported, doLoad is not called again here.
            handler.postDelayed(() -> {
                loadTimeOut = true;
                boolean isTimeOut = false;

                for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().getSupplier() == null) {
                        entry.getValue().getAdFullScreenVideo().loadFinish = true;
                        isTimeOut = true;
                    }
                }

                if (isTimeOut) {
                    WJLog.max("广告超时，执行广告加载");
                    doLoad();
                }
            }, timeout);

            // An empty tier moves straight on; the timer it scheduled is removed by the next call.
            if (currentStep == null || currentStep.size() <= 0) {
                WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
                loadCurrentStepAd();
                return;
            }
            WJLog.max("清除当前阶梯下所有广告");
            // Must happen before the loop so the previous tier's finished flags do not count
            // toward this tier.
            adList.clear();
            for (DetailPDto detailPDto : currentStep) {
                // Each forwarding method passes its event on only while currentId is a key of
                // adList.
                FullScreenVideoListener listener = new FullScreenVideoListener() {

                    @Override
                    public void onVideoComplete() {
                        for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                AdSdkFullScreen.this.onLis.onVideoComplete();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onVideoSkipped() {

                    }

                    @Override
                    public void onAdSucceed(SdkSupplier sdkSupplier) {
                        // A success counts only while the tier is still open and the id belongs to
                        // the current tier.
                        if (!loadTimeOut && adList.containsKey(sdkSupplier.id)) {
                            handleAdFinish(sdkSupplier, true);
                        }
                    }

                    @Override
                    public void onAdFailed(AdError adError, SdkSupplier sdkSupplier) {
                        WJLog.max(adError != null ? adError.msg : "");
                        if (!loadTimeOut && adList.containsKey(sdkSupplier.id)) {
                            handleAdFinish(sdkSupplier, false);
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                AdSdkFullScreen.this.onLis.onAdExposure();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                AdSdkFullScreen.this.onLis.onAdClicked();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                            if (TextUtils.equals(entry.getKey(), currentId)) {
                                AdSdkFullScreen.this.onLis.onAdClose();
                                break;
                            }
                        }
                    }
                };
                AdFullScreenVideo adFullScreenVideo = new AdFullScreenVideo(activity, listener);
                // Registered before loadOnly so a result reported from within loadOnly still
                // passes the containsKey check.
                adList.put(detailPDto.getId(), new FullScreenAdWatter(adFullScreenVideo));
                WJLog.max("添加广告位 " + detailPDto.getId());

                // Builds this candidate's settings from the slot id, the full configuration and
                // the candidate entry.
                adFullScreenVideo.setData(AdInitConfig.getRuleSingleData(adsId, adInfoData, detailPDto));
                adFullScreenVideo.loadOnly();
            }
        } else {
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * Marks the candidate finished, records the outcome and attaches its supplier; a non-null
     * supplier is what tells the timer this candidate has reported.
     */
    private void handleAdFinish(SdkSupplier sdkSupplier, boolean success) {
        WJLog.max("当前加载广告是否成功 " + success + " 广告信息：" + sdkSupplier);
        FullScreenAdWatter adWatter = adList.get(sdkSupplier.id);
        if (adWatter != null && adWatter.getAdFullScreenVideo() != null) {
            adWatter.getAdFullScreenVideo().loadFinish = true;
            adWatter.getAdFullScreenVideo().loadSuccess = success;
            adWatter.setSupplier(sdkSupplier);
        }
        WJLog.max("广告加载完成，执行广告加载 " + sdkSupplier);
        doLoad();
    }

    /**
     * Does nothing before a winner exists.
     */
    public void show() {
        if (currentAdFullScreenVideo != null) {
            currentAdFullScreenVideo.show();
        }
    }

    public boolean isAdReady() {
        if (currentAdFullScreenVideo != null) {
            return currentAdFullScreenVideo.isAdReady();
        } else {
            return false;
        }
    }


    /**
     * Returns early while any candidate in the current tier has not finished. Otherwise it picks
     * the winner by price: bidding == 2 uses price, anything else uses priceFloor. The comparison
     * is strict and starts at 0, so a price of 0 never wins and a tie keeps whichever came first
     * in HashMap order. For example, with A floor 300, B bidding 500 and D bidding 400, both B and
     * D are recorded in platformPriceList and B wins at 500.
     */
    private void doLoad() {
        boolean isFinish = true;
        for (FullScreenAdWatter fullScreenAdWatter : adList.values()) {
            if (!fullScreenAdWatter.getAdFullScreenVideo().loadFinish) {
                isFinish = false;
                break;
            }
        }
        if (!isFinish) {
            return;
        }

        int winPrice = 0;//当前胜利的广告价格
        for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
            AdFullScreenVideo value = entry.getValue().getAdFullScreenVideo();
            SdkSupplier supplier = entry.getValue().getSupplier();

            if (supplier != null && value.loadSuccess) {
                if (supplier.bidding == 2) {
                    WJLog.max("当前价格：" + winPrice + " 实时竞价：" + supplier);
                    PlatformPriceEntity platformPriceEntity = new PlatformPriceEntity();
                    platformPriceEntity.setMediaAdId(supplier.mediaAdId);
                    platformPriceEntity.setPlatformAdsId(supplier.adspotId);
                    platformPriceEntity.setPrice(supplier.price);
                    platformPriceEntity.setAdId(supplier.id);
                    // One record is added for every successful bidding ad each time doLoad gets
                    // this far. The list is cleared only when a load starts.
                    platformPriceList.add(platformPriceEntity);

                    if (supplier.price > winPrice) {
                        currentId = entry.getKey();
                        currentAdFullScreenVideo = value;
                        currentSupplier = supplier;
                        winPrice = supplier.price;
                    }
                } else {
                    WJLog.max("当前价格：" + winPrice + " 底价：" + supplier);
                    if (supplier.priceFloor > winPrice) {
                        currentId = entry.getKey();
                        currentAdFullScreenVideo = value;
                        currentSupplier = supplier;
                        winPrice = supplier.priceFloor;
                    }
                }
            }
        }

        // With no winner the next tier is tried, or 9919 is raised when stepList is empty.
        if (currentAdFullScreenVideo != null) {
            // This guard makes the success callback, the win/loss reports and the price upload run
            // at most once per load.
            if (!isRealSuccess) {
                isRealSuccess = true;
                onLis.onAdSucceed();

                AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY3.getCode(), "1", currentSupplier, null);

                WJLog.max("竞胜id: " + currentId);
                for (Map.Entry<String, FullScreenAdWatter> entry : adList.entrySet()) {
                    AdBaseAdspot adFullScreenVideo = entry.getValue().getAdFullScreenVideo();

                    // Uses the same price rule as the selection, so the winner's own price is what
                    // every candidate is told.
                    int winnerPrice = currentSupplier.bidding == 2 ? currentSupplier.price : currentSupplier.priceFloor;
                    if (TextUtils.equals(currentId, entry.getKey())) {
                        adFullScreenVideo.biddingSuccess(winnerPrice, 0);
                    } else {
                        adFullScreenVideo.biddingFailed(currentSupplier.tag, winnerPrice, 1, currentSupplier.adspotId);
                    }
                }

                // Only the records whose adId matches the winner get type 2; the others keep
                // whatever type the entity starts with.
                for (PlatformPriceEntity platformPriceEntity : platformPriceList) {
                    if (TextUtils.equals(platformPriceEntity.getAdId(), currentId)) {
                        platformPriceEntity.setType(2);
                    }
                }
                String platformPriceJson = JsonUtils.getPlatformPriceJson(platformPriceList);
                // The upload is skipped when the JSON is empty.
                if (!TextUtils.isEmpty(platformPriceJson)) {
                    AdSdkHttp.httpRequestPlatPriceUpLoad(platformPriceJson);
                }

                // In load-only mode the caller must call show() later.
                if (!isLoadOnly) {
                    show();
                }
            }
        } else {
            if (stepList.size() > 0) {
                WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                loadCurrentStepAd();
            } else {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * 获取当前真正显示广告信息时的ecpm，包含分成比例
     */
    public String getECPM() {
        // Returns "-1" for boxType 2 and "0" with no winner. Otherwise it takes the winning price
        // times divideRatio, truncated; for example, bidding price 500 with ratio 0.8 gives "400".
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
     * 平台出价失败回调
     *
     * @param ecpm 竞胜方的出价
     */
    public void notifyBidFailed(int ecpm) {
        if (currentSupplier != null) {
            // Set before the report so the supplier passed to httpRequest carries the winning
            // price.
            currentSupplier.bidSuccssPrice = ecpm;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier, "");
        }
        if (currentAdFullScreenVideo != null)
            currentAdFullScreenVideo.thirdPlatformBidResult(false, ecpm);
    }

    /**
     * 通知当前广告平台竞胜，出价为当前ecpm
     */
    public void notifyBidWin() {
        // Reports the value of getECPM, so boxType 2 sends -1. When there is no winner the video
        // is also null and nothing is sent, and any exception is swallowed.
        try {
            if (currentAdFullScreenVideo != null)
                currentAdFullScreenVideo.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
        } catch (Exception ignored) {
        }
    }

}
