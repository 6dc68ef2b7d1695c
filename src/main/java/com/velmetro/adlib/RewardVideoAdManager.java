/*
 * Loads a reward video ad for an Activity and turns a successful response into a RewardVideoAdImpl
 * that is passed to the caller's listener. Control runs from loadRewardVideoAd to
 * AdLoadHelper.load, then to AdLoadCallback.onSuccess, which posts an AdFetchTask to TaskRunner;
 * the task's run wraps the first AdItem. The wrapper launches MeltavikRewardVideoActivity with the
 * ad passed in intent extras, registers download data and a listener with AdRuntime, and can
 * preload through AdCacheManager. RewardAdListener sends each event to the manager's single
 * reporter before forwarding it, and preload completion can set the manager-wide mixedAds flag
 * that later shows read.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltavik.adx.sdk.api.MeltavikAdStyle;
import com.meltavik.adx.sdk.content.AdContent;
import com.meltavik.adx.sdk.lz.activity.MeltavikRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads one reward video ad per request through AdLoadHelper and wraps the first ad returned. The
 * downloadManager, interactionListener and mixedAds fields live on the manager, so every ad it produces
 * shares them and a later ad overwrites an earlier one's values.
 */
public class RewardVideoAdManager {

    /**
     * Holds whatever the most recent setAdData call passed, including null; a null value is stored
     * but not registered with AdRuntime.
     */
    public AdDownloadManager downloadManager;
    /**
     * Replaced on each setInteractionListener call by a RewardAdListener wrapper, and that
     * wrapper, not the caller's listener, is what AdRuntime receives.
     */
    public RewardVideoAd.RewardVideoAdListener interactionListener;
    /**
     * Created once per manager and used by the fetch task and every ad listener below for load,
     * show and interaction reports.
     */
    public RewardVideoAdLifecycleTracker reporter;

    /**
     * Starts false and is set true only by PreloadCallback.onComplete when the cached list is null
     * or empty; from then on every show by any ad of this manager wraps its item in
     * MixedAdWrapper, and nothing here resets it.
     */
    public boolean mixedAds = false;

    public WeakReference<? extends Activity> activityRef;
    /**
     * Set by the constructor; loading uses the Context passed to loadRewardVideoAd, not this
     * field.
     */
    public Context context;

    public RewardVideoAdManager(Context context) {
        this.context = context;
        this.reporter = new RewardVideoAdLifecycleTracker();
    }

    public void loadRewardVideoAd(Context context, AdSlot adSlot, AdNativeLoader.RewardVideoListener listener) {

        // The cast in the AdLoadHelper call relies on this check; a non-Activity context gets
        // error 50003 before any report is sent.
        if (!(context instanceof Activity)){
            listener.onError(50003, "Context 需要为 Activity");
            return;
        }
        if (context == null && listener != null){
            listener.onError(50003, "Context 不可用");
            return;
        }

        // A null adSlot is accepted and reported under the slot id "unknown", while AdLoadHelper
        // still receives the null slot.
        String slotId = (adSlot != null ? adSlot.getSlotId() : "unknown");

        // The load-start report goes out before the request, ahead of the load-success or
        // load-failed report that AdFetchTask later sends for the same slot id.
        reporter.reportLoadStartWithoutAd(context, slotId);

        // The callback captures the listener, context, slot id and slot, so the response can be
        // handled without this method's locals.
        AdLoadHelper.load((Activity) context,
                adSlot,
                new AdLoadCallback(listener, context, slotId, adSlot)
        );
    }

    /**
     * On success the ads are not handled here; they are processed in an AdFetchTask posted to
     * TaskRunner.
     */
    public class AdLoadCallback implements AdRequestCallback<AdRequestInfo> {

        public final AdNativeLoader.RewardVideoListener listener;
        public final Context context;
        public final String slotId;
        public final AdSlot adSlot;

        public AdLoadCallback(
                AdNativeLoader.RewardVideoListener listener,
                Context context,
                String slotId,
                AdSlot adSlot
        ) {
            this.listener = listener;
            this.context = context;
            this.slotId = slotId;
            this.adSlot = adSlot;
        }

        @Override
        public void onError(AdError error) {
            // Load failures go straight to the caller with their own code and message; no
            // load-failed report is sent on this path, unlike the empty-list case in AdFetchTask.
            listener.onError(error.getCode(), error.getMessage());
        }

        @Override
        public void onSuccess(AdRequestInfo requestInfo) {
            // A null response is dropped, and the caller's listener then gets neither
            // onRewardVideoAdLoad nor onError.
            if (requestInfo != null) {
                TaskRunner.post(
                        new AdFetchTask(
                                requestInfo, listener, context, slotId, adSlot
                        )
                );
            }
        }

        /**
         * Turns the response's ad list into at most one RewardVideoAdImpl, or into error 10000
         * when the list is empty, sending the load-failed or load-success report before the
         * listener is called in either case.
         */
        public class AdFetchTask implements Runnable {

            public final AdRequestInfo requestInfo;
            public final AdNativeLoader.RewardVideoListener listener;
            public final Context context;
            public final String slotId;
            public final AdSlot adSlot;

            public AdFetchTask(
                    AdRequestInfo requestInfo,
                    AdNativeLoader.RewardVideoListener listener,
                    Context context,
                    String slotId,
                    AdSlot adSlot
            ) {
                this.requestInfo = requestInfo;
                this.listener = listener;
                this.context = context;
                this.slotId = slotId;
                this.adSlot = adSlot;
            }

            @Override
            public void run() {
                List<AdItem> list = requestInfo.getAds();
                if (list.isEmpty()) {
                    reporter.reportLoadFailed(context, slotId, requestInfo, 10000,"没有获取到广告");
                    if (listener != null) {
                        listener.onError(10000, "没有获取到广告");
                    }
                    return;
                }

                reporter.reportLoadSuccessWithoutAd(context, slotId, requestInfo);
                // Only the first ad is wrapped: for a list of three items, items at index 1 and 2
                // are never shown, though the requestInfo that still holds them goes into the
                // wrapper.
                AdItem ad = list.get(0);
                listener.onRewardVideoAdLoad(new RewardVideoAdImpl(context, slotId, requestInfo, adSlot,listener, ad));
            }

            /**
             * Wraps one AdItem with the request it came from; downloadManager,
             * interactionListener, mixedAds and reporter belong to the enclosing manager, while
             * shown belongs to this ad alone and gates showRewardVideoAd.
             */
            public class RewardVideoAdImpl implements RewardVideoAd {

                public final AdRequestInfo requestInfo;
                public final AdSlot adSlot;
                public final AdNativeLoader.RewardVideoListener listener;
                public final Context context;
                public final String slotId;
                public final AdItem ad;
                /**
                 * Set true just before the activity starts, or by PreloadCallback when no preload
                 * succeeded; once true, showRewardVideoAd returns at once.
                 */
                public boolean shown;

                public RewardVideoAdImpl(
                        Context context,
                        String slotId,
                        AdRequestInfo requestInfo,
                        AdSlot adSlot,
                        AdNativeLoader.RewardVideoListener listener,
                        AdItem ad
                ) {
                    this.context = context;
                    this.slotId = slotId;
                    this.requestInfo = requestInfo;
                    this.adSlot = adSlot;
                    this.listener = listener;
                    this.ad = ad;
                    this.shown = false;
                }

                @Override
                public void setAdData(AdDownloadManager downloadManager) {
                    RewardVideoAdManager.this.downloadManager = downloadManager;

                    // Passing null clears the manager's field but makes no AdRuntime call, so no
                    // earlier registration is removed here.
                    if (downloadManager != null){
                        AdRuntime.getInstance().registerAdData(downloadManager);
                    }

                }

                @Override
                public void setInteractionListener(RewardVideoAd.RewardVideoAdListener listener) {

                    // The caller's listener is wrapped so each event is reported before it is
                    // forwarded; the parameter name hides this ad's load-listener field, so
                    // listener here is the interaction listener.
                    interactionListener = new RewardAdListener(context, slotId, requestInfo, adSlot, listener);
                    AdRuntime.getInstance().registerListener(interactionListener);

                }

                @Override
                public void showRewardVideoAd(Activity activity) {
                    // The no-scene form always picks CUSTOMIZE_SCENES, the one scene that launches
                    // the activity, and passes that scene's name as the id.
                    showRewardVideoAd(activity, MeltavikAdStyle.RitScenes.CUSTOMIZE_SCENES,
                            MeltavikAdStyle.RitScenes.CUSTOMIZE_SCENES.getScenesName());
                }

                /**
                 * Only CUSTOMIZE_SCENES launches MeltavikRewardVideoActivity, and any other scene
                 * reports 50000. The ad reaches that activity only through the intent extras set
                 * below.
                 */
                public final void showRewardVideoAd(Activity activity, MeltavikAdStyle.RitScenes ritScenes, String scenesId){
                    // A later call, whether after a launch or after a preload in which nothing
                    // succeeded, does nothing and calls no listener.
                    if (shown){
                        return;
                    }

                    if (MeltavikAdStyle.RitScenes.CUSTOMIZE_SCENES == ritScenes){

                        Intent intent = new Intent(activity, MeltavikRewardVideoActivity.class);

                        // With mixedAds true, the extras and the session id below are built from a
                        // MixedAdWrapper around the ad rather than from the raw AdItem.
                        AdItem showAd = ad;
                        if (mixedAds) {
                            showAd = new MixedAdWrapper(context, showAd);
                        }

                        AdContent content = AdContent.from(showAd);
                        if (content == null && listener != null) {
                            listener.onError(50009, "获取广告失败");
                            return;
                        }

                        // The id comes from AdRuntime for this request, item and slot, and is
                        // passed to the activity as mSessionId.
                        String sessionId = AdRuntime.getInstance()
                                .createSessionId(requestInfo, showAd, adSlot);

                        // Every content type other than APP is sent as H5.
                        switch (content.type) {
                            case APP:
                                intent.putExtra("adtype", "APP");
                                break;
                            default:
                                intent.putExtra("adtype", "H5");
                                break;
                        }

                        // Starts as an empty list, so a missing material config leaves mute off.
                        List<AdMaterial> adMaterial = Collections.emptyList();
                        if (SdkConfig.getInstance().getMaterialConfig() != null) {
                            adMaterial = SdkConfig.instance.getMaterialConfig().getMaterials(slotId);
                        }

                        intent.putExtra("btnText",content.btnText);
                        intent.putExtra("mDownloadUrl",content.downloadUrl);
                        intent.putExtra("mIconUrl",content.iconUrl);
                        intent.putExtra("mMainTitle",content.mainTitle);
                        intent.putExtra("mPkgName",content.pkgName);
                        intent.putExtra("mSubTitle",content.subTitle);
                        intent.putExtra("mVideoUrl",content.videoUrl);
                        intent.putExtra("mJumpUrl",content.jumpUrl);
                        intent.putExtra("mUniqueKey", content.uniqueKey);
                        intent.putExtra("mBigPicUrl",content.bigPicUrl);
                        // Mute is on only when the material list is non-null and non-empty, its
                        // first entry is non-null and that entry says mute; an empty list, or a
                        // list whose first entry is null, gives false, and entries after the first
                        // are never read.
                        intent.putExtra("mDefaultMute",
                                (!(adMaterial == null || adMaterial.isEmpty()) && adMaterial.get(0) != null) &&
                                        adMaterial.get(0).isMute());
                        intent.putExtra("mSessionId", sessionId);
                        // Skip time is 0 when the slot or its skip config is null, otherwise the
                        // config's skip time; the 0L literals make the extra a long either way.
                        intent.putExtra("mDefaultSkipTime", (adSlot == null ? 0L : adSlot.getSkipConfig() == null ? 0L : adSlot.getSkipConfig().getSkipTime()));

                        // Set before startActivity, so even if the launch throws, this ad cannot
                        // be shown again.
                        shown = true;
                        activity.startActivity(intent);
                        return;

                    }
                    // Reached for any scene other than CUSTOMIZE_SCENES, null included; nothing is
                    // launched and shown stays false, so a later call with that scene still works.
                    if (listener != null) {
                        listener.onError(50000, "场景无效");
                    }
                }

                @Override
                public void preload(AdPreloader.PreloadListener listener) {
                    // Passes the full requestInfo, not just this ad's item; the outcome arrives in
                    // PreloadCallback, which can change mixedAds for the whole manager and mark
                    // this ad shown.
                    AdCacheManager
                            .getInstance(context)
                            .preload(requestInfo, new PreloadCallback(this, listener));
                }

                @Override
                public void destroy() {

                }

                @Override
                public String getAdId() {
                    // Taken from the request, not from the AdItem.
                    return requestInfo.getAdId();
                }

                @Override
                public int getInteractionType() {
                    return ad.getInteractionType();
                }

                @Override
                public AdFilterAdapter getAdFilterAdapter() {
                    return null;
                }

                @Override
                public Map<String, Object> getMediaExtraInfo() {
                    return Collections.emptyMap();
                }

                @Override
                public String getCreative_id() {
                    // The creative id is the AdItem's extra value.
                    return ad.getExtra();
                }

                @Override
                public String getPrice() {
                    return ad.getPrice();
                }

                /**
                 * onComplete decides success or failure from the cached list, using the last
                 * onMessage text as the failure reason, and separately marks the ad shown when no
                 * preload succeeded.
                 */
                public class PreloadCallback implements AdCacheManager.CacheCallback {

                    public final AdPreloader.PreloadListener preloadListener;

                    /**
                     * Null unless onMessage ran before onComplete.
                     */
                    public String errorMessage;

                    public final RewardVideoAdImpl rewardVideoAdImpl;

                    public PreloadCallback(RewardVideoAdImpl rewardVideoAdImpl, AdPreloader.PreloadListener preloadListener) {
                        this.preloadListener = preloadListener;
                        this.rewardVideoAdImpl = rewardVideoAdImpl;
                    }

                    @Override public void onProgress(int complete, int total) {}

                    @Override
                    public void onComplete(List<String> preloadSuc, List<String> cached) {
                        // A null or empty cached list counts as success and turns mixedAds on for
                        // the manager; any non-empty cached list reports failure with the last
                        // message, which may be null.
                        if (cached == null || cached.isEmpty()) {
                            mixedAds = true;
                            if (preloadListener != null) {
                                preloadListener.onPreloadSuccess();
                            }
                        } else {
                            if (preloadListener != null) {
                                preloadListener.onPreloadFailed(errorMessage);
                            }
                        }

                        // Runs whatever the outcome above: with no successful preloads the ad is
                        // marked shown, so showRewardVideoAd will return without launching.
                        if (preloadSuc.isEmpty()) {
                            rewardVideoAdImpl.shown = true;
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        // Each message replaces the previous one, so only the last reaches
                        // onPreloadFailed.
                        this.errorMessage = message;
                    }
                }

                // 广告交互监听～
                public class RewardAdListener implements RewardVideoAd.RewardVideoAdListener {

                    public final Context context;
                    public final String slotId;
                    public final AdRequestInfo requestInfo;
                    public final AdSlot adSlot;
                    public final RewardVideoAd.RewardVideoAdListener listener;

                    public RewardAdListener(
                            Context context,
                            String slotId,
                            AdRequestInfo requestInfo,
                            AdSlot adSlot,
                            RewardVideoAd.RewardVideoAdListener listener
                    ) {
                        this.context = context;
                        this.slotId = slotId;
                        this.requestInfo = requestInfo;
                        this.adSlot = adSlot;
                        this.listener = listener;
                    }

                    @Override
                    public void onAdShow() {

                        // Each callback here reports first and forwards second, so an exception
                        // from the reporter stops the event from reaching the caller; the show
                        // report names MeltavikRewardVideoActivity as the showing class.
                        reporter.reportShowAd(
                                context, slotId, requestInfo, adSlot, MeltavikRewardVideoActivity.class);

                        if (listener != null) {
                            listener.onAdShow();
                        }

                    }

                    @Override
                    public void onAdClick() {
                        // The click report passes null as its fourth argument.
                        reporter.reportClickAd(context, slotId, requestInfo, null, adSlot);

                        if (listener != null) {
                            listener.onAdClick();
                        }

                    }

                    @Override
                    public void onAdClose() {
                        reporter.reportCloseButtonClickAlt(context, slotId, requestInfo, adSlot);

                        if (listener != null) {
                            listener.onAdClose();
                        }

                    }

                    @Override
                    public void onVideoComplete() {

                        reporter.reportVideoComplete(context, slotId, requestInfo, adSlot);

                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        // A video error is reported as a render failure with code 50009 and the
                        // text VideoError, while the caller gets onVideoError with no details.
                        reporter.reportRenderFailed(context, slotId, requestInfo,50009, "VideoError");

                        if (listener != null) {
                            listener.onVideoError();
                        }

                    }

                    @Override
                    public void onRewardVerify(
                            boolean rewardVerify, int rewardAmount, String rewardName) {

                        // The verify report is sent whether rewardVerify is true or false; the
                        // amount and name go only to the caller.
                        reporter.reportVerify(context, slotId, requestInfo, adSlot);

                        if (listener != null) {
                            listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        reporter.reportSkipButtonClick(context, slotId, requestInfo, adSlot);

                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                }
            }
        }
    }
}
