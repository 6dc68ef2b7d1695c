/*
 * Adapts a native feed ad from the SDK to the CustomNativeAd contract. The constructor copies the
 * ad's title, icon, cover, button text, duration and compliance info into the base class. It also
 * attaches download and video listeners, which forward events through the base-class notify
 * methods. prepare later renders the ad, registers the host view tree for clicks, and forwards
 * click, close and exposure events. clear strips click listeners from leaf views. destroy releases
 * the SDK ad and drops the reference, so later prepare calls register nothing.
 */
package com.anythink.network.aqy;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.mcto.sspsdk.IQyAppComplianceInfo;
import com.mcto.sspsdk.IQyAppDownloadListener;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyImage;

import java.util.ArrayList;
import java.util.List;

public class AqyATFeedAd extends CustomNativeAd {
    private final String logTag = AqyATFeedAd.class.getSimpleName();
    private IQyNativeAd nativeAd;
    /**
     * Cached result of the first getAdMediaView call made while the ad was live; destroy does not
     * clear it.
     */
    private View adMediaView;
    /**
     * Latest currentProgress from the video listener, 0 until the first progress report.
     */
    private double videoProgress;
    /**
     * Set by the first onDownloadActive, so that call reports a start and every later one reports
     * an update.
     */
    private boolean downloadStarted = false;

    /**
     * Runs once, from the constructor. Any failure, including SDK exceptions, is caught and
     * printed, so the ad may be left partly populated instead of failing construction.
     */
    private void bindNativeAd() {
        try {
            if (nativeAd != null) {
                setTitle(nativeAd.getTitle());

                QyImage iconImage = nativeAd.getIcon();
                if (iconImage != null) {
                    setIconImageUrl(iconImage.getHttpUrl());
                }

                // The SDK name fills both the source field and the description text.
                setAdFrom(nativeAd.getName());
                setDescriptionText(nativeAd.getName());

                // Maps the SDK click-through type to the interaction type: 11 becomes 1 and gets a
                // download listener, 0 becomes 2, 14 becomes 3, and any other value leaves 0.
                int clickThroughType = nativeAd.getClickThroughType();
                int nativeInteractionType = 0;
                if (clickThroughType == 11) {
                    //下载
                    nativeInteractionType = 1;
                    // Callbacks are forwarded only when the base-class listener is a
                    // CustomAdapterDownloadListener. The total is always passed as a fixed 100 and
                    // progress is truncated, so 37.9 is reported as 37.
                    nativeAd.setDownloadListener(new IQyAppDownloadListener() {
                        @Override
                        public void onDownloadActive(float progress, String appName) {
                            if (!downloadStarted) {
                                downloadStarted = true;
                                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadStart(100, (long) progress, "", appName);
                                }
                            } else {
                                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadUpdate(100, (long) progress, "", appName);
                                }
                            }
                        }

                        @Override
                        public void onDownloadPaused(float progress, String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadPause(100, (long) progress, "", appName);
                            }
                        }

                        @Override
                        public void onDownloadFailed(String appName) {
                            // Failure is reported with zero numeric arguments, because the SDK
                            // callback carries no progress.
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFail(0, 0, "", appName);
                            }
                        }

                        @Override
                        public void onDownloadFinished(String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFinish(0, "", appName);
                            }
                        }

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onInstalled(String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onInstalled("", appName);
                            }
                        }
                    });
                } else if (clickThroughType == 0) {
                    nativeInteractionType = 2;
                } else if (clickThroughType == 14) {
                    nativeInteractionType = 3;
                }
                setNativeInteractionType(nativeInteractionType);

                Log.d(logTag, "clickThroughType: " + clickThroughType);

                int adPatternType = nativeAd.getTemplateType();
                Log.d(logTag, "adPatternType: " + adPatternType);
                // Template types 1 and 3 set source type 1; these are the same pair
                // isVideoTemplate treats as video. Types 0, 2, 4 and 5 set source type 2, and any
                // other type leaves mAdSourceType unchanged.
                switch (adPatternType) {
                    case 0:
                    case 2:
                    case 4:
                    case 5:
                        mAdSourceType = "2";
                        break;
                    case 1:
                    case 3:
                        mAdSourceType = "1";
                        break;
                }

                if (isVideoTemplate()) {
                    // Attached only for video templates, so image templates never send start, end,
                    // error or progress notifications.
                    nativeAd.setAppVideoAdListener(new IQyNativeAd.IQyVideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay(IQyNativeAd iQyNativeAd) {
                            notifyAdVideoStart();
                        }

                        @Override
                        public void onVideoAdPaused(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoAdContinuePlay(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoAdComplete(IQyNativeAd iQyNativeAd) {
                            notifyAdVideoEnd();
                        }

                        @Override
                        public void onVideoLoad(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoError(IQyNativeAd iQyNativeAd, int what, int extra) {
                            // The SDK's two error integers are passed on as strings, so what 1 and
                            // extra -4 become "1" and "-4".
                            notifyAdVideoVideoPlayFail(what + "", extra + "");
                        }

                        @Override
                        public void onProgressUpdate(IQyNativeAd iQyNativeAd, long totalProgress, long currentProgress) {
                            // Duration is taken from the total only while it is still 0, so a
                            // nonzero value already set from getDuration below is kept.
                            if (getVideoDuration() == 0) {
                                setVideoDuration(totalProgress);
                            }
                            videoProgress = currentProgress;

                            // Progress is narrowed to int for the notification, while the stored
                            // value keeps the full long.
                            notifyAdVideoPlayProgress((int) currentProgress);
                        }
                    });
                }

                // The list holds at most the cover URL. With no cover it is set empty and no main
                // image URL is set.
                List<String> images = new ArrayList<>();
                QyImage coverImage = nativeAd.getCoverImage();
                if (coverImage != null) {
                    String coverImageUrl = coverImage.getHttpUrl();
                    images.add(coverImageUrl);
                    setMainImageUrl(coverImageUrl);
                }
                setImageUrlList(images);

                setCallToActionText(nativeAd.getButtonText());

                // Runs after the video listener is attached. The progress callback fills in the
                // duration only if this call leaves it at 0.
                setVideoDuration(nativeAd.getDuration());

                IQyAppComplianceInfo appComplianceInfo = nativeAd.getAppComplianceInfo();
                if (appComplianceInfo != null) {
                    // Compliance info is wrapped only when the SDK supplies it; otherwise no app
                    // info is set.
                    setAdAppInfo(new AqyATDownloadAppInfo(appComplianceInfo));
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns false when the ad is absent or destroyed.
     */
    private boolean isVideoTemplate() {
        boolean isVideo = false;
        if (nativeAd != null) {
            isVideo = (nativeAd.getTemplateType() == 1)
                    || (nativeAd.getTemplateType() == 3);
        }
        return isVideo;
    }

    /**
     * Walks the tree depth-first and adds only non-group views. ViewGroups are descended into but
     * not added, and the SDK ad view is neither added nor descended. Needs nativeAd to be
     * non-null, because every step asks it for its ad view.
     */
    private void collectClickViews(List<View> clickViews, View target) {
        if ((target instanceof ViewGroup) && target != nativeAd.getAdView()) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectClickViews(clickViews, viewGroup.getChildAt(i));
            }
        } else {
            if (target != nativeAd.getAdView()) {
                clickViews.add(target);
            }
        }
    }

    /**
     * Only leaf views lose their click listener and clickability; ViewGroups along the way keep
     * theirs. A null root does nothing.
     */
    private void clearClickListeners(View rootView) {
        if (null != rootView) {
            if (!(rootView instanceof ViewGroup)) {
                rootView.setOnClickListener(null);
                rootView.setClickable(false);
                return;
            }
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                clearClickListeners(viewGroup.getChildAt(i));
            }
        }
    }

    public AqyATFeedAd(IQyNativeAd nativeAd) {
        // bindNativeAd reads from the SDK ad, so the field must be assigned before it runs.
        this.nativeAd = nativeAd;
        bindNativeAd();
    }

    @Override
    public void clear(View view) {
        clearClickListeners(view);
    }

    @Override
    public void destroy() {
        if (null != nativeAd) {
            // Nulling the reference afterwards turns later prepare, getAdMediaView and
            // isVideoTemplate calls into no-ops on the SDK side.
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        try {
            List<View> creativeViews = new ArrayList<>();
            List<View> downloadViews = new ArrayList<>();

            // Creative and direct-download view lists come only from ATNativePrepareExInfo; with a
            // plain ATNativePrepareInfo both stay empty.
            if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
                ATNativePrepareExInfo nativePrepareExInfo = ((ATNativePrepareExInfo) nativePrepareInfo);
                List<View> creativeClickViewList = nativePrepareExInfo.getCreativeClickViewList();
                if (creativeClickViewList != null) {
                    creativeViews.addAll(creativeClickViewList);
                }

                List<View> directDownloadViewList = nativePrepareExInfo.getDirectDownloadViewList();
                if (directDownloadViewList != null) {
                    downloadViews.addAll(directDownloadViewList);
                }
            }

            List<View> clickViewList = nativePrepareInfo.getClickViewList();
            // A null or empty click list falls back to every leaf view under the root except the
            // SDK ad view.
            if (clickViewList == null || clickViewList.isEmpty()) {
                clickViewList = new ArrayList<>();
                collectClickViews(clickViewList, view);
            }

            if (nativeAd != null) {
                // render runs before registration. The root is cast to ViewGroup, so a non-group
                // root throws, the error is only printed, and nothing is registered.
                nativeAd.render();

                nativeAd.registerViewForInteraction(
                        (ViewGroup) view,
                        clickViewList,
                        creativeViews,
                        downloadViews,
                        nativePrepareInfo.getCloseView(),
                        new IQyNativeAd.IQyNativeAdInteractionListener() {
                            // Button clicks and general ad clicks both report one and the same
                            // click event.
                            @Override
                            public void onAdButtonClick(View view, IQyNativeAd adItemData) {
                                Log.i(logTag, "onAdButtonClick()");
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdClicked(View view, IQyNativeAd adItemData) {
                                Log.i(logTag, "onAdClicked()");
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdClose(IQyNativeAd adItemData) {
                                Log.i(logTag, "onAdClosed()");
                                // Closing the ad is reported as a dislike click.
                                notifyAdDislikeClick();
                            }

                            @Override
                            public void onAdShow(IQyNativeAd adItemData) {
                                Log.i(logTag, "onAdExposure()");
                                notifyAdImpression();
                            }
                        });
                // The host Activity is handed over only when the view's context is one, for
                // example not when it is the application context.
                if (view.getContext() instanceof Activity) {
                    nativeAd.setActivityForDownloadApp(((Activity) view.getContext()));
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public View getAdMediaView(Object... view) {
        // Asks the SDK only while no view is cached, so repeated calls return the same instance.
        // The varargs are ignored.
        if (nativeAd != null && adMediaView == null) {
            adMediaView = nativeAd.getAdView();
        }
        return adMediaView;
    }

    @Override
    public double getVideoProgress() {
        // Returns the last reported position, or 0 before any progress report or for image
        // templates.
        return videoProgress;
    }
}
