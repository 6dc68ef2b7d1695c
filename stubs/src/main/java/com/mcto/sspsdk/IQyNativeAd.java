// Stand-in for the outside ad SDK's native ad (com.mcto.sspsdk), built from its fields. render() makes a plain
// coloured media view; once the registered container is on screen it reports show and, for video templates (1, 3),
// plays: one progress step a second up to the duration (seconds). Clicks on the registered views report click,
// button click or close; the first click on a download ad (click-through type 11) downloads and installs in steps.
package com.mcto.sspsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class IQyNativeAd {
    public interface IQyVideoAdListener {
        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onVideoAdComplete(IQyNativeAd ad);

        void onVideoLoad(IQyNativeAd ad);

        void onVideoError(IQyNativeAd ad, int what, int extra);

        void onProgressUpdate(IQyNativeAd ad, long total, long current);
    }

    public interface IQyNativeAdInteractionListener {
        void onAdButtonClick(View view, IQyNativeAd ad);

        void onAdClicked(View view, IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);

        void onAdShow(IQyNativeAd ad);
    }

    private final Context context;
    private final String title, name, buttonText;
    private final int clickThroughType, templateType, duration;
    private final QyImage icon, cover;
    private final IQyAppComplianceInfo appComplianceInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private IQyAppDownloadListener downloadListener;
    private IQyVideoAdListener videoAdListener;
    private Activity downloadActivity;
    private boolean downloading;

    public IQyNativeAd(Context context, String title, String name, String buttonText, int clickThroughType,
                       int templateType, int duration, QyImage icon, QyImage cover, IQyAppComplianceInfo appComplianceInfo) {
        this.context = context;
        this.title = title;
        this.name = name;
        this.buttonText = buttonText;
        this.clickThroughType = clickThroughType;
        this.templateType = templateType;
        this.duration = duration;
        this.icon = icon;
        this.cover = cover;
        this.appComplianceInfo = appComplianceInfo;
    }

    public String getTitle() { return title; }

    public String getName() { return name; }

    public String getButtonText() { return buttonText; }

    public int getClickThroughType() { return clickThroughType; }

    public int getTemplateType() { return templateType; }

    public int getDuration() { return duration; }

    public QyImage getIcon() { return icon; }

    public QyImage getCoverImage() { return cover; }

    public IQyAppComplianceInfo getAppComplianceInfo() { return appComplianceInfo; }

    public View getAdView() { return adView; }

    public void setDownloadListener(IQyAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setAppVideoAdListener(IQyVideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    public void render() {
        if (adView == null) {
            adView = new View(context);
            adView.setBackgroundColor(templateType == 1 || templateType == 3 ? Color.rgb(0x6A, 0x1B, 0x9A) : Color.rgb(0x2E, 0x7D, 0x32));
        }
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> downloadViews, View closeView,
                                           final IQyNativeAdInteractionListener listener) {
        for (List<View> views : new List[]{clickViews, creativeViews, downloadViews}) {
            for (View view : views) {
                final boolean button = views == downloadViews;
                view.setOnClickListener(v -> {
                    if (button) {
                        listener.onAdButtonClick(v, this);
                    } else {
                        listener.onAdClicked(v, this);
                    }
                    if (clickThroughType == 11 && !downloading) {
                        downloading = true;
                        download(0);
                    }
                });
            }
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> listener.onAdClose(this));
        }
        Runnable show = () -> {
            listener.onAdShow(this);
            if (videoAdListener != null) {
                videoAdListener.onVideoLoad(this);
                videoAdListener.onVideoAdStartPlay(this);
                play(1);
            }
        };
        if (container.isAttachedToWindow()) {
            handler.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    handler.post(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void play(final int second) {
        handler.postDelayed(() -> {
            if (videoAdListener == null) {
                return;
            }
            videoAdListener.onProgressUpdate(this, duration, Math.min(second, duration));
            if (second >= duration) {
                videoAdListener.onVideoAdComplete(this);
            } else {
                play(second + 1);
            }
        }, 1000);
    }

    private void download(final int progress) {
        if (downloadListener == null) {
            return;
        }
        if (progress > 100) {
            downloadListener.onDownloadFinished(name);
            downloadListener.onInstalled(name);
            return;
        }
        downloadListener.onDownloadActive(progress, name);
        handler.postDelayed(() -> download(progress + 50), 500);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        videoAdListener = null;
        downloadListener = null;
        downloadActivity = null;
    }
}
