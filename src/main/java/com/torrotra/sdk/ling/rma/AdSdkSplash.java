/*
 * Loads one splash ad by working through tiers of ad sources, with real-time bidding entries added
 * to each tier. load() or loadAndShow() fetches the ad configuration. Each tier then builds one
 * AdSplash per entry and calls loadOnly on it. Results come back through a SplashListener into
 * handleAdFinish, which marks the ad finished and calls doLoad. Once every ad in adList has
 * finished, doLoad picks the highest price, reports it, tells winners and losers, and then either
 * stops or moves on to the next tier. A main-looper Handler enforces each tier's timeout, and the
 * public show, ECPM and bid-notification methods act on the chosen winner.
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
import com.torrotra.sdk.ling.rma.listener.OnAdSdkSplashListener;
import com.torrotra.sdk.ling.rma.manager.center.splash.AdSplash;
import com.torrotra.sdk.ling.rma.manager.center.splash.SplashListener;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;
import com.torrotra.sdk.ling.rma.util.CollectionUtils;
import com.torrotra.sdk.ling.rma.util.JsonUtils;
import com.torrotra.sdk.ling.rma.water.SplashAdWatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final public class AdSdkSplash {
    /**
     * Timeout tasks run on the main thread. Timeouts are the only tasks posted here, so
     * removeCallbacksAndMessages(null) cancels just the pending tier timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSplash currentAdSplash;
    private ArrayList<DetailPDto> currentStep;
    private AdInfoData adInfoData;
    private String currentId;
    private Activity activity;
    private String adsId;
    private ViewGroup adContainer;
    /**
     * Keyed by the DetailPDto id of each entry in the current tier. It is cleared when a non-empty
     * tier starts, so doLoad only weighs ads from the tier being loaded.
     */
    private HashMap<String,SplashAdWatter> adList = new HashMap<>();
    private OnAdSdkSplashListener onLis;
    /**
     * Set when the tier timeout fires. After that, late onAdSucceed and onAdFailed callbacks are
     * dropped.
     */
    private boolean loadTimeOut = false;
    /**
     * False only after loadAndShow, in which case doLoad calls show() as soon as a winner is
     * chosen.
     */
    private boolean isLoadOnly = true;

    private void initSdkSplash() {

    }
    //竞胜后计价回调道上层
    private boolean isRealSuccess = false;

    /**
     * Tiers not yet tried. loadCurrentStepAd removes the head as each tier starts.
     */
    private ArrayList<DetailPDtos> stepList = new ArrayList<>();
    /**
     * Bidding entries appended to every tier's entry list before that tier loads.
     */
    private ArrayList<DetailPDto> biddingList;
    private SdkSupplier currentSupplier;
    /**
     * Real-time bid prices collected for the price upload. It is cleared only when a new load
     * starts.
     */
    private ArrayList<PlatformPriceEntity> platformPriceList = new ArrayList<>();

    /**
     * Does nothing until doLoad has chosen a winner.
     */
    public void show(){
        if(currentAdSplash != null){
            currentAdSplash.show();
        }
    }
    public void show(ViewGroup container){
        if(currentAdSplash != null){
            currentAdSplash.show(container);
        }
    }

    /**
     * Only stores the arguments. Nothing loads until load() or loadAndShow() is called.
     */
    public AdSdkSplash(Activity activity, String adsId,  ViewGroup adContainer,OnAdSdkSplashListener onLis){
        this.activity = activity;
        this.adsId = adsId;
        this.adContainer = adContainer;
        this.onLis = onLis;
        initSdkSplash();
    }

    /**
     * 比较竞胜
     */
    private void doLoad() {
        /**
         * 判断是否有加载中的广告
         */
        for (SplashAdWatter manager : adList.values()) {
            // The tier is not decided until each ad has finished, either through its callback or
            // by being marked finished in the timeout task.
            if (!manager.getAdSplash().loadFinish) {
                return;
            }
        }
        /**
         * 判断是否有 竞胜广告
         */
        int winPrice = 0;

        for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {
            AdSplash ad   = entry.getValue().getAdSplash();
            SdkSupplier sdkSupplier = entry.getValue().getSupplier();
            // No supplier means the timeout marked this ad finished without any result
            // (handleAdFinish is what sets the supplier), so it cannot win.
            if(sdkSupplier == null){
                continue;
            }
            if (ad.loadSuccess) {//广告加载成功
                // Entries whose bidding is not 2 compete with their priceFloor, and bidding
                // entries with their live price. Example: floor 300 vs bid 500 gives winPrice 500
                // and the bidding ad wins.
                if(sdkSupplier.bidding != 2) {//底价
                    WJLog.max("当前价格："+winPrice+" 底价："+sdkSupplier);
                    int priceFloor = sdkSupplier.priceFloor;
                    if (priceFloor > winPrice) {
                        winPrice = priceFloor;
                        currentAdSplash = ad;
                        currentId = entry.getKey();
                        this.currentSupplier = sdkSupplier;
                    }
                }else {
                    WJLog.max("当前价格："+winPrice+" 实时竞价："+sdkSupplier);
                    PlatformPriceEntity entity = new PlatformPriceEntity();
                    entity.setMediaAdId(sdkSupplier.mediaAdId);
                    entity.setPlatformAdsId(sdkSupplier.adspotId);
                    entity.setPrice(sdkSupplier.price);
                    entity.setAdId(sdkSupplier.id);
                    // Every successfully loaded bidding ad is recorded, whether it wins or loses.
                    platformPriceList.add(entity);
                    int price = sdkSupplier.price;
                    //竞胜
                    if (price > winPrice) {
                        winPrice = price;
                        currentAdSplash = ad;
                        currentId = entry.getKey();
                        this.currentSupplier = sdkSupplier;
                    }
                }
            }
        }

        // 竞胜平台广告
        if (currentAdSplash != null) {
            // Later calls in the same load skip notification, so listeners hear about a winner
            // once.
            if(!isRealSuccess){
                isRealSuccess = true;
                onLis.onAdSucceed();
                AdSdkHttp.httpRequest(AdInitConfig.getAppId(),currentSupplier.mediaAdId,currentSupplier.adspotId, ActionKeyEnum.ACT_KEY3.getCode(),"1",currentSupplier,null);
                WJLog.max("竞胜id: "+currentId);
                for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {
                    AdSplash adSplash = entry.getValue().getAdSplash();
                    // Losers receive the winner's price too: the live price if the winner was a
                    // bidding entry, otherwise its floor.
                    int winnerPrice = currentSupplier.bidding == 2?currentSupplier.price:currentSupplier.priceFloor;

                    if(TextUtils.equals(currentId,entry.getKey())){
                        //竞胜,
                        adSplash.biddingSuccess(winnerPrice, 0L);
                    }else{
                        // Each loser gets the winner's tag, the winning price, reason code 1 and
                        // the winner's adspotId.
                        adSplash.biddingFailed(currentSupplier.tag, winnerPrice, 1, currentSupplier.adspotId);
                    }
                }

                //实时竞报价数据
                for(PlatformPriceEntity entity : platformPriceList){
                    // Entities carry the supplier id, which matches the adList key, so this marks
                    // the winning bid as type 2 before upload.
                    if(TextUtils.equals(entity.getAdId(),currentId)){
                        //胜利数据
                        entity.setType(2);
                    }
                }

                String priceJson = JsonUtils.getPlatformPriceJson(platformPriceList);
                // The upload is sent only when the JSON is non-empty.
                if(!TextUtils.isEmpty(priceJson)){
                    //平台实时报价上报
                    AdSdkHttp.httpRequestPlatPriceUpLoad(priceJson);
                }

                if(!isLoadOnly){
                    show();
                }

            }
        } else {
            //无竞胜平台广告
            //分阶梯

            if (stepList.size() > 0) {
                // 若不存在竞胜平台且分阶梯大于0-继续分阶梯
                WJLog.max("上一阶梯无广告返回，继续请求下一阶梯");
                // No ad in this tier loaded successfully, so the next tier is tried. A new timeout
                // is set and adList is replaced.
                loadCurrentStepAd();
            }else{
                // Every tier is used up with no winner, so the load fails with 9919.
                onLis.onAdFailed(AdError.parseErr("9919"));
            }

        }
    }

    //广告数据返回
    private void handleAdFinish(SdkSupplier supplier, boolean isSuccess) {
        WJLog.max("当前加载广告是否成功 "+isSuccess+" 广告信息："+supplier);
        // The lookup uses supplier.id, the same key the tier loop used in adList.put.
        SplashAdWatter manager = adList.get(supplier.id);

        if(manager != null && manager.getAdSplash() != null){
            AdSplash ad = manager.getAdSplash();
            ad.loadFinish = true;
            ad.loadSuccess = isSuccess;
            // Storing the supplier is what lets doLoad and the timeout task tell answered ads from
            // unanswered ones.
            manager.setSupplier(supplier);
        }
        WJLog.max("广告加载完成，执行广告加载 "+supplier);
        // 执行阶梯判断
        doLoad();
    }


    private void loadAdInfo() {
        isRealSuccess = false; // 新一次加载：清除上次的胜者、剩余梯次与报价
        currentAdSplash = null;
        currentSupplier = null;
        stepList.clear();
        platformPriceList.clear();

        // Asynchronous. A failure reports 9918 with the server message. Success stores the
        // configuration and starts the first tier.
        AdSdkHttp.httpAdRequest(AdInitConfig.getAppId(), adsId, new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onFailed(String msg) {
                    if(onLis != null){
                        onLis.onAdFailed(new AdError("9918",msg));
                    }
            }

            @Override
            public void onSuccess(AdInfoData data) {
                adInfoData = data;
                    loadStepAd();
            }
        });

        // This action report is sent as soon as the request is issued, whatever its outcome.
        AdSdkHttp.httpRequest(AdInitConfig.getAppId(), adsId, null, ActionKeyEnum.ACT_KEY2.getCode(), "1", null,null);
    }

    private void loadStepAd(){
        // Only the first AdsInfoPDtos entry is used. An empty list fails with 9919.
        if(!CollectionUtils.isEmpty(adInfoData.getAdsInfoPDtos())){
            AdsInfoPDtos adsInfoPDto = adInfoData.getAdsInfoPDtos().get(0);
            if(adsInfoPDto.getDetailPDtos() != null){
                stepList.addAll(adsInfoPDto.getDetailPDtos());
            }

            if(adsInfoPDto.getBidingAdsDetailGroup() != null){
                DetailPDtos biddingDetails = adsInfoPDto.getBidingAdsDetailGroup();
                if(biddingDetails != null && !CollectionUtils.isEmpty(biddingDetails.getDetailPDtos())){
                    // Replaced only when the bidding group has entries.
                    biddingList = biddingDetails.getDetailPDtos();
                }
            }
            loadCurrentStepAd();
        }else{
            //广告列表为空
            if(onLis != null){
                onLis.onAdFailed(AdError.parseErr("9919"," 请检查广告配置"));
            }
        }

    }

    /**
     * 加载当前阶梯广告
     */
    private void loadCurrentStepAd(){
        if ( stepList.size() > 0) {
            currentStep = stepList.get(0).getDetailPDtos();
            if(biddingList != null && biddingList.size()>0 && currentStep != null){
                currentStep.addAll(biddingList);
            }
            // Tier timeout in milliseconds, as postDelayed expects.
            long timeout = stepList.get(0).getTimeout();
            // The head is removed before loading, so every recursive or follow-up call moves
            // forward one tier.
            stepList.remove(0);
            loadTimeOut = false;
            handler.removeCallbacksAndMessages(null); // 取消上一阶梯未到期的超时
            // When the timeout fires, each ad without a supplier is marked finished. doLoad then
            // runs only if at least one ad was cut off this way.
            handler.postDelayed(() -> {
                loadTimeOut = true;
                boolean isTimeOut = false;
                for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {

                    if(entry.getValue() != null){
                        SdkSupplier sdkSupplier = entry.getValue().getSupplier();
                        if(sdkSupplier == null){
                            //检查当前加载广告是否超时
                            AdSplash adSplash = entry.getValue().getAdSplash();
                            adSplash.loadFinish = true;
                            isTimeOut = true;
                        }

                    }
                }
                if(isTimeOut){
                    WJLog.max("广告超时，执行广告加载");
                    // 执行阶梯判断
                    doLoad();
                }

            }, timeout);
            if(currentStep == null || currentStep.size() <=0 ){
                WJLog.max("当前阶梯广告数据为空，继续请求下一阶梯");
                loadCurrentStepAd();
                return;
            }else{
                WJLog.max("清除当前阶梯下所有广告");
                adList.clear();
            }

            for (DetailPDto dto : currentStep) {
                // Click, exposure and close are forwarded only when currentId is a key of the
                // current adList, meaning the winner's events.
                SplashListener listener = new SplashListener() {
                    @Override
                    public void onAdClicked() {
                        for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {
                            if(TextUtils.equals(entry.getKey() ,currentId)){
                                onLis.onAdClicked();
                            }
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (!TextUtils.isEmpty(currentId)) {
                            for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {
                                if(TextUtils.equals(entry.getKey() ,currentId)){
                                    onLis.onAdClose();
                                    // Clearing currentId makes later close callbacks do nothing,
                                    // so onAdClose reaches the listener once.
                                    currentId = null;

                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdExposure() {
                        for (Map.Entry<String,SplashAdWatter> entry : adList.entrySet()) {
                            if(TextUtils.equals(entry.getKey() ,currentId)){
                                onLis.onAdExposure();
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(AdError error,SdkSupplier sdkSupplier) {
                        String msg ="";

                        if(error != null){
                            msg = error.msg;
                        }
                        WJLog.max(msg);

                        // Results that arrive after the tier timeout are ignored. The timeout task
                        // has already decided the tier.
                        if(!loadTimeOut ){

                            // Callbacks whose id is not in the current tier's adList are ignored.
                            if(adList.containsKey(sdkSupplier.id)){
                                handleAdFinish(sdkSupplier,false);
                            }
                        }

                    }

                    @Override
                    public void onAdSucceed(SdkSupplier sdkSupplier) {
                        if(!loadTimeOut ){
                            if(adList.containsKey(sdkSupplier.id)){
                                handleAdFinish(sdkSupplier,true);
                            }

                        }

                    }
                };
                AdSplash ad = new AdSplash(activity,  adContainer,listener);
                // Registered before loading starts, so a callback that arrives quickly can still
                // find its entry.
                adList.put(dto.getId(), new SplashAdWatter(ad));


                WJLog.max("添加广告位 "+dto.getId());
                ad.setData(AdInitConfig.getRuleSingleData(adsId, adInfoData, dto)); // 策略筛选

                ad.loadOnly();
            }
        }else{
            handler.removeCallbacksAndMessages(null); // 末尾空阶梯的超时不再作用于上一阶梯
            if(onLis != null){
                onLis.onAdFailed(AdError.parseErr("9919"));
            }
        }


    }

    /**
     * A boxType of 2 gives "-1", and no winner gives "0". Otherwise the price (live bid or floor)
     * is scaled by divideRatio and truncated. Example: price 1000 with ratio 0.8 gives "800".
     */
    public String getECPM(){
        if(currentSupplier != null){
            if(currentSupplier.boxType == 2){
                return "-1";
            }
            if(currentSupplier.bidding == 2){
                return String.valueOf((int)(currentSupplier.price*currentSupplier.divideRatio));
            }else{
                // 返回底价
                return String.valueOf((int)(currentSupplier.priceFloor*currentSupplier.divideRatio));
            }
        }else{
            return "0";
        }

    }

    /**
     * Returns false until a winner exists, then defers to that ad.
     */
    public boolean isAdReady(){
        if(currentAdSplash != null){
           return currentAdSplash.isAdReady();
        }
        return false;
    }

    public void load(){
        isLoadOnly = true;
        loadAdInfo();
    }
    public void loadAndShow(){
        isLoadOnly = false;
        loadAdInfo();
    }



    /**
     * Stores the price reported from outside on the winning supplier, sends an ACT_KEY201 report,
     * and tells the winning ad it lost.
     */
    public void notifyBidFailed( int bidSuccssPrice) {

        if (currentSupplier != null) {
           currentSupplier.bidSuccssPrice = bidSuccssPrice;
            AdSdkHttp.httpRequest(AdInitConfig.getAppId(),currentSupplier.mediaAdId,currentSupplier.adspotId, ActionKeyEnum.ACT_KEY201.getCode(), "1", currentSupplier,"");

        }
        if (currentAdSplash != null ) {
            currentAdSplash.thirdPlatformBidResult(false, bidSuccssPrice);
        }
    }

    public void notifyBidWin()  {
        try {
            if (currentAdSplash != null) {
                // Passes the parsed getECPM value to the winning ad. Any exception during this is
                // caught and ignored.
                currentAdSplash.thirdPlatformBidResult(true, Integer.parseInt(getECPM()));//计价成功
            }
        } catch (Exception e) {
        }
    }



}
