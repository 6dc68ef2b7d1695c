/*
 * Loads a rewarded video ad in price tiers. It fetches the ad configuration over HTTP, then loads
 * every supplier of the current tier, plus any bidding suppliers, in parallel as AdRewardVideo
 * instances. Each instance is wrapped in a RewardAdWatter keyed by supplier id. Each supplier's
 * result comes back through its own RewardVideoListener and marks its entry finished. Once all
 * entries are finished, or the tier timeout fires, doLoad picks the highest-priced successful
 * supplier, tells each supplier whether it won and notifies the caller; if none succeeded, the
 * next tier is tried until none remain. Playback events reach the caller only from the winning
 * supplier, and after enough exposures a follow-up interstitial or full-screen ad is preloaded and
 * shown when the reward ad closes.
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
import com.torrotra.sdk.ling.rma.listener.OnAdSdkInterstitialListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkRewardListener;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.center.reward.AdRewardVideo;
import com.torrotra.sdk.ling.rma.manager.center.reward.RewardServerCallBackInf;
import com.torrotra.sdk.ling.rma.manager.center.reward.RewardVideoListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.LoadAdUtil;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.RewardAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdSdkReward {
    /**
     * Main-looper handler used only for the tier timeout; removeCallbacksAndMessages(null) on it
     * cancels whatever timeout is still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private OnAdSdkRewardListener onLis;
    private String adsId;
    /**
     * Maps supplier id to its wrapper for the tier now loading. It is cleared when a non-empty
     * tier starts, so results from earlier tiers fail the containsKey checks in the listener.
     */
    private HashMap<String, RewardAdWatter> adList = new HashMap<>();
    /**
     * Set when the tier timeout fires; from then on, load results are ignored and the outcome is
     * decided from what finished in time.
     */
    private boolean loadTimeOut = false;
    private AdInfoData adInfoData;
    /**
     * currentStep is the supplier list of the tier being loaded; biddingList holds the bidding
     * group's suppliers, which are appended to each tier as it starts.
     */
    private ArrayList<DetailPDto> currentStep, biddingList;
    /**
     * Winner chosen by doLoad. currentId is its key in adList, which the playback callbacks
     * compare against to forward only the winner's events.
     */
    private AdRewardVideo currentAdRewardVideo;
    private String currentId;
    private SdkSupplier currentSupplier;
    /**
     * False when loadAndShow started the load; doLoad then calls show() as soon as a winner is
     * chosen.
     */
    private boolean isLoadOnly = true;
    private String customInfo, userId;
    /**
     * Makes the success path in doLoad run at most once per load; reset in loadAdInfo.
     */
    private boolean isRealSuccess = false;// 真实加载成功

    /**
     * Remaining tiers in order; loadCurrentStepAd consumes index 0 each time it starts a tier.
     */
    private ArrayList<DetailPDtos> stepList;
    /**
     * Prices of successful bidding suppliers, uploaded once a winner is picked.
     */
    private ArrayList<PlatformPriceEntity> platformPriceList;
    /**
     * Exposure count from getCountPoint at which the follow-up ad is loaded and shown; 0 turns it
     * off.
     */
    private int loadOtherAdNum;
    private String loadType;
    private String loadTypeId;
    private AdSdkInterstitial adSdkDialog;
    private AdSdkFullScreen adSdkFullScreen;

    /**
     * Only stores the arguments; nothing is requested until load() or loadAndShow() is called.
     */
    public AdSdkReward(Activity act, String adsId, OnAdSdkRewardListener onLis) {
        stepList = new ArrayList<>();
        platformPriceList = new ArrayList<>();
        loadOtherAdNum = 0;
        this.activity = act;
        this.adsId = adsId;
        this.onLis = onLis;
        initSdkReward();
    }

    public String getUserId() {
        return userId;
    }

    private void initSdkReward() {

    }

    /**
     * Runs after each supplier reports and when the timeout fires. It returns without acting while
     * any entry in adList lacks loadFinish. For example, with three suppliers of which two have
     * reported, the call does nothing; the third report triggers the selection.
     */
    private void doLoad() {
        boolean isAllFinished = true;
        for (RewardAdWatter adWatter : adList.values()) {
            AdRewardVideo adRewardVideo = adWatter.getAdRewardVideo();
            if (!adRewardVideo.loadFinish) {
                isAllFinished = false;
                break;
            }
        }
        if (isAllFinished) {
            // Bidding suppliers (bidding == 2) compete with price, the others with priceFloor.
            // Because the comparison is strictly greater and starts from 0, ties keep whichever
            // entry the HashMap yields first, and a price of 0 never wins. Example: A with floor
            // 300 and bidding B at 450 gives B at 450.
            int currentPrice = 0;
            for (Map.Entry<String, RewardAdWatter> entry : adList.entrySet()) {
                AdRewardVideo value = entry.getValue().getAdRewardVideo();
                SdkSupplier supplier = entry.getValue().getSupplier();
                // A null supplier means the entry never reported before the timeout, so it takes
                // no part in the selection.
                if (supplier != null) {
                    if (value.loadSuccess) {
                        if (supplier.bidding == 2) {
                            WJLog.max("当前价格：" + currentPrice + " 实时竞价：" + supplier);
                            PlatformPriceEntity platformPriceEntity = new PlatformPriceEntity();
                            platformPriceEntity.setMediaAdId(supplier.mediaAdId);
                            platformPriceEntity.setPlatformAdsId(supplier.adspotId);
                            platformPriceEntity.setPrice(supplier.price);
                            platformPriceEntity.setAdId(supplier.id);
                            // Only bidding == 2 suppliers are recorded. The list is cleared only when
                            // a load starts, so entries from earlier steps are uploaded with this one.
                            platformPriceList.add(platformPriceEntity);
                            if (supplier.price > currentPrice) {
                                currentPrice = supplier.price;
                                currentAdRewardVideo = value;
                                currentId = entry.getKey();
                                currentSupplier = supplier;
                            }
                        } else {
                            WJLog.max("当前价格：" + currentPrice + " 底价：" + supplier);
                            if (supplier.priceFloor > currentPrice) {
                                currentPrice = supplier.priceFloor;
                                currentAdRewardVideo = value;
                                currentId = entry.getKey();
                                currentSupplier = supplier;
                            }
                        }
                    }
                }
            }
            // Non-null here means some successful supplier in this load had a positive price;
            // loadAdInfo clears it at the start of each load.
            if (currentAdRewardVideo != null) {
                if (!isRealSuccess) {
                    isRealSuccess = true;
                    onLis.onAdSucceed();
                    // Reports the winning supplier with ACT_KEY3 before telling the other
                    // suppliers the result.
                    AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY3.getCode(), "1", currentSupplier, null);
                    WJLog.max("竞胜id: " + currentId);
                    for (Map.Entry<String, RewardAdWatter> entry : adList.entrySet()) {
                        AdRewardVideo value = entry.getValue().getAdRewardVideo();
                        // The winning price uses the same rule as the selection. The winner gets
                        // biddingSuccess; every other entry gets biddingFailed with the winner's
                        // tag, price and adspot id.
                        int win;
                        if (currentSupplier.bidding == 2) {
                            win = currentSupplier.price;
                        } else {
                            win = currentSupplier.priceFloor;
                        }
                        if (TextUtils.equals(currentId, entry.getKey())) {
                            value.biddingSuccess(win, 0L);
                        } else {
                            value.biddingFailed(currentSupplier.tag, win, 1, currentSupplier.adspotId);
                        }
                    }
                    // The winner's own price entry is marked type 2 before the list is serialized
                    // and uploaded.
                    for (PlatformPriceEntity pr : platformPriceList) {
                        if (TextUtils.equals(pr.getAdId(), currentId)) {
                            pr.setType(2);
                        }
                    }
                    String str = JsonUtils.getPlatformPriceJson(platformPriceList);
                    if (!TextUtils.isEmpty(str)) {
                        AdSdkHttp.httpRequestPlatPriceUpLoad(str);
                    }
                    if (!isLoadOnly) {
                        show();
                    }
                }
            } else {
                // No winner in this tier: move to the next one, or report error 9919 when no tiers
                // remain.
                if (stepList.size() > 0) {
                    WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                    loadCurrentStepAd();
                } else {
                    onLis.onAdFailed(AdError.parseErr("9919"));
                }
            }
        }
    }

    /**
     * Records the outcome on the wrapper and stores the supplier. The stored supplier is what the
     * timeout uses to tell reported entries from silent ones. doLoad is called even when no
     * wrapper matches the id.
     */
    private void handleAdFinish(SdkSupplier supplier, boolean isSuccess) {
        WJLog.max("当前加载广告是否成功 " + isSuccess + " 广告信息：" + supplier);
        RewardAdWatter adWatter = adList.get(supplier.id);
        if (adWatter != null) {
            if (adWatter.getAdRewardVideo() != null) {
                adWatter.getAdRewardVideo().loadFinish = true;
                adWatter.getAdRewardVideo().loadSuccess = isSuccess;
                adWatter.setSupplier(supplier);
            }
        }
        WJLog.max("广告加载完成，执行广告加载 " + supplier);
        doLoad();
    }

    /**
     * Ready only after a winner is chosen and its ad reports itself ready.
     */
    public boolean isAdReady() {
        return currentAdRewardVideo != null && currentAdRewardVideo.isAdReady();
    }

    /**
     * Does nothing before a winner exists, so calling it early has no effect.
     */
    public void show() {
        if (currentAdRewardVideo != null) {
            currentAdRewardVideo.show();
        }
    }

    /**
     * Load only; the caller shows later with show(). loadAndShow below differs only in the
     * isLoadOnly flag.
     */
    public void load() {
        isLoadOnly = true;
        loadAdInfo();
    }

    public void loadAndShow() {
        isLoadOnly = false;
        loadAdInfo();
    }

    /**
     * Returns "0" with no winner and "-1" when boxType is 2. Otherwise it returns price (for
     * bidding) or priceFloor, multiplied by divideRatio and truncated; for example, price 500 with
     * divideRatio 0.8 gives "400".
     */
    public String getECPM() {
        String str = "0";
        if (currentSupplier != null) {
            if (currentSupplier.boxType == 2)
                str = "-1";
            else {
                if (currentSupplier.bidding == 2) {
                    str = String.valueOf((int) (currentSupplier.price * currentSupplier.divideRatio));
                } else {
                    str = String.valueOf((int) (currentSupplier.priceFloor * currentSupplier.divideRatio));
                }
            }
        }
        return str;
    }

    /**
     * Called when an outside bid beat this ad. The competing price is stored on the winning
     * supplier, reported with ACT_KEY201 and passed to the ad as a loss.
     */
    public void notifyBidFailed(int adPrice) {
        if (currentSupplier != null) {
            currentSupplier.bidSuccssPrice = adPrice;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(), currentSupplier.mediaAdId, currentSupplier.adspotId, ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier, "");
        }
        if (currentAdRewardVideo != null) {
            currentAdRewardVideo.thirdPlatformBidResult(false, adPrice);
        }
    }

    /**
     * Reports the win using getECPM parsed back to int, so a boxType 2 supplier reports -1; any
     * exception is ignored.
     */
    public void notifyBidWin() {
        try {
            if (currentAdRewardVideo != null) {
                currentAdRewardVideo.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));
            }
        } catch (Exception ignored) {

        }
    }

    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdRewardVideo = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();
        // Asynchronous config request. On success the data is kept for later tiers and tier
        // loading starts; on failure the caller gets error 9918 with the message.
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onSuccess(AdInfoData adInfoData) {
                AdSdkReward.this.adInfoData = adInfoData;
                loadStepAd();
            }

            @Override
            public void onFailed(String err) {
                if (AdSdkReward.this.onLis != null) {
                    AdSdkReward.this.onLis.onAdFailed(new AdError("9918", err));
                }
            }
        });
        // ACT_KEY2 request sent right away, without waiting for the config response.
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null, null);
    }

    public void setCustomData(String customData) {
        customInfo = customData;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Uses only the first AdsInfoPDtos entry. Its tiers fill stepList, and its bidding group is
     * kept only if it has suppliers. An empty config reports 9919 with a hint to check the ad
     * setup.
     */
    private void loadStepAd() {
        if (!CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
            AdsInfoPDtos adsInfoPDto = adInfoData.getAdsInfoPDtos().get(0);
            if (adsInfoPDto.getDetailPDtos() != null) {
                stepList.addAll(adsInfoPDto.getDetailPDtos());
            }
            DetailPDtos biddingDetailPDtos = adsInfoPDto.getBidingAdsDetailGroup();
            if (biddingDetailPDtos != null) {
                if (!CollectionUtils.isEmpty(biddingDetailPDtos.getDetailPDtos())) {
                    biddingList = biddingDetailPDtos.getDetailPDtos();
                }
            }
            loadCurrentStepAd();
        } else {
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919", " 请检查广告配置"));
            }
        }
    }

    /**
     * Starts the tier at index 0: merges in the bidding suppliers, arms that tier's timeout, then
     * loads each supplier or skips to the next tier when this one is empty.
     */
    private void loadCurrentStepAd() {
        if (stepList.size() > 0) {
            // 获取第一层
            currentStep = stepList.get(0).getDetailPDtos();
            // 如果有竞价层，加入第一层中
            if (biddingList != null && biddingList.size() > 0) {
                if (currentStep != null) {
                    currentStep.addAll(biddingList);
                }
            }
            // The timeout must be read before the tier is removed from stepList.
            long time = stepList.get(0).getTimeout();
            stepList.remove(0);
            // Cleared so results from the new tier are accepted again.
            loadTimeOut = false;
            handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
            // Timeout: every entry that has not reported, shown by a null supplier, is marked
            // finished, and doLoad runs once if any were marked. Example: three suppliers, two
            // reported, so the third is marked and the winner is picked from the two.
            handler.postDelayed(() -> {
                // 超时处理
                loadTimeOut = true;
                boolean isTimeOut = false;
                for (Map.Entry<String, RewardAdWatter> entry : adList.entrySet()) {
                    RewardAdWatter adWatter = entry.getValue();
                    if (adWatter != null) {
                        if (adWatter.getSupplier() == null) {
                            adWatter.getAdRewardVideo().loadFinish = true;
                            isTimeOut = true;
                        }
                    }
                }
                if (isTimeOut) {
                    WJLog.max("广告超时，执行广告加载");
                    doLoad();
                }
            }, time);
            // 判断是否为空，如果为空，则执行下一层
            if (currentStep != null && currentStep.size() > 0) {
                WJLog.max("清除当前阶梯下所有广告");
                // Dropping the previous tier's wrappers makes late callbacks from those suppliers
                // fail the containsKey check.
                adList.clear();
                for (DetailPDto detailPDto : currentStep) {
                    RewardVideoListener adsdkRewardListener = new RewardVideoListener() {
                        @Override
                        public void onRewardServerInf(RewardServerCallBackInf inf) {

                        }

                        @Override
                        public void onAdExposure() {
                            // Forwarded only when the winner's key is in adList. Each exposure
                            // also raises the shared LoadAdUtil counter; with getCountPoint 3, the
                            // third exposure loads the follow-up ad.
                            for (Map.Entry<String, RewardAdWatter> rewardAdWatterEntry : adList.entrySet()) {
                                if (TextUtils.equals(rewardAdWatterEntry.getKey(), currentId)) {
                                    onLis.onAdExposure();
                                    if (!CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())) {
                                        AdsInfoPDtos adsInfoPDto = adInfoData.getAdsInfoPDtos().get(0);
                                        loadOtherAdNum = adsInfoPDto.getCountPoint();
                                        if (loadOtherAdNum > 0) {
                                            LoadAdUtil.addRewardNum();
                                            if (LoadAdUtil.getRewardNum() >= loadOtherAdNum) {
                                                loadType = adsInfoPDto.getLoadType();
                                                loadTypeId = adsInfoPDto.getLoadTypeId();
                                                loadOtherAd();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdSucceed(SdkSupplier supplier) {
                            // A result counts only before the timeout and only if the supplier
                            // belongs to the current tier.
                            if (!loadTimeOut && adList.containsKey(supplier.id)) {
                                // 成功处理
                                handleAdFinish(supplier, true);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            // Like the other playback callbacks, this forwards the event only
                            // while the winner's key is present in adList.
                            for (Map.Entry<String, RewardAdWatter> rewardAdWatterEntry : adList.entrySet()) {
                                if (TextUtils.equals(rewardAdWatterEntry.getKey(), currentId)) {
                                    onLis.onVideoComplete();
                                }
                            }
                        }

                        @Override
                        public void onAdFailed(AdError adError, SdkSupplier supplier) {
                            WJLog.max(adError != null ? adError.msg : "");
                            // The same guard as for success applies, so a late failure cannot
                            // re-trigger selection.
                            if (!loadTimeOut && adList.containsKey(supplier.id)) {
                                // 失败处理
                                handleAdFinish(supplier, false);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // After forwarding the close, showOtherAd shows the follow-up ad if
                            // the exposure threshold has been reached.
                            for (Map.Entry<String, RewardAdWatter> rewardAdWatterEntry : adList.entrySet()) {
                                if (TextUtils.equals(rewardAdWatterEntry.getKey(), currentId)) {
                                    onLis.onAdClose();
                                    showOtherAd();
                                }
                            }
                        }

                        @Override
                        public void onAdReward() {
                            for (Map.Entry<String, RewardAdWatter> rewardAdWatterEntry : adList.entrySet()) {
                                if (TextUtils.equals(rewardAdWatterEntry.getKey(), currentId)) {
                                    onLis.onAdReward();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            for (Map.Entry<String, RewardAdWatter> rewardAdWatterEntry : adList.entrySet()) {
                                if (TextUtils.equals(rewardAdWatterEntry.getKey(), currentId)) {
                                    onLis.onAdClicked();
                                }
                            }
                        }
                    };
                    AdRewardVideo adRewardVideo = new AdRewardVideo(activity, adsdkRewardListener);
                    // Only suppliers with platformNotify 2 receive the custom data and user id, so
                    // setCustomData and setUserId must be called before loading.
                    if (detailPDto.getPlatformNotify() == 2) {
                        adRewardVideo.setCustomData(customInfo);
                        adRewardVideo.setUserId(userId);
                    }
                    // Registered before loadOnly, so a result delivered during the load call finds
                    // its key in adList.
                    adList.put(detailPDto.getId(), new RewardAdWatter(adRewardVideo));
                    WJLog.max("添加广告位 " + detailPDto.getId());
                    // 开启异步加载广告
                    adRewardVideo.setData(AdInitConfig.getRuleSingleData(adsId, adInfoData, detailPDto));
                    // Each supplier loads on its own; results arrive through the listener above.
                    adRewardVideo.loadOnly();
                }
            } else {
                WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
                // An empty step is skipped at once; the next step removes the timeout timer
                // posted above.
                loadCurrentStepAd();
            }
        } else {
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if (onLis != null) {
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }
    }

    /**
     * loadType chooses between "INTERSTITIAL_AD" and "FULL_VIDEO_AD", and any other value loads
     * nothing. The listeners do nothing; the ad is only preloaded here and is shown later from
     * showOtherAd.
     */
    private void loadOtherAd() {
        if (TextUtils.equals("INTERSTITIAL_AD", loadType)) {
            adSdkDialog = new AdSdkInterstitial(activity, loadTypeId, new OnAdSdkInterstitialListener() {
                @Override
                public void onAdSucceed() {

                }

                @Override
                public void onAdFailed(AdError adError) {

                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdExposure() {
                }

            });
            adSdkDialog.load();
        } else if (TextUtils.equals("FULL_VIDEO_AD", loadType)) {
            adSdkFullScreen = new AdSdkFullScreen(activity, loadTypeId, new OnAdSdkFullScreenListener() {
                @Override
                public void onAdSucceed() {

                }

                @Override
                public void onAdFailed(AdError adError) {

                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdExposure() {

                }

                @Override
                public void onVideoComplete() {

                }
            });
            adSdkFullScreen.load();
        }
    }

    /**
     * Shows the follow-up ad only when the exposure count has reached the threshold and the
     * matching ad object exists. The counter is cleared after showing, so the next cycle counts
     * from zero.
     */
    private void showOtherAd() {
        if (LoadAdUtil.getRewardNum() >= loadOtherAdNum) {
            if (TextUtils.equals("INTERSTITIAL_AD", loadType)) {
                if (adSdkDialog != null) {
                    adSdkDialog.show();
                    LoadAdUtil.clearRewardNum();
                }
            } else if (TextUtils.equals("FULL_VIDEO_AD", loadType)) {
                if (adSdkFullScreen != null) {
                    adSdkFullScreen.show();
                    LoadAdUtil.clearRewardNum();
                }
            }
        }
    }
}
