/*
 * Hosts a splash ad. It inflates an overlay layout with an ad label, a skip/countdown bar, shake
 * and region-click prompts and a brand logo. It then picks a creative view from the item's style
 * or MIME type and inserts it beneath those overlays. Callers set the slot with setAdSlot before
 * bindAd, because bindAd returns early without a slot and setAdSlot decides which prompt and skip
 * settings apply. The show event fires once, after both window attachment and a successful render.
 * Creative or prompt clicks, the skip bar and the countdown's end each report to the trackers and
 * notify the interaction listener.
 */
package com.meltavik.adx.sdk.lz.component;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavik.adx.sdk.lz.R;
import com.meltavik.adx.sdk.lz.utils.DpUtil;
import com.meltavik.adx.sdk.model.AdStyleInfo;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdDownloadManager;
import com.velmetro.adlib.AdFormats;
import com.velmetro.adlib.AdInteraction;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdMaterial;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdRenderListener;
import com.velmetro.adlib.AdShowTracker;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.AdTracker;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.ResourceUtil;
import com.velmetro.adlib.ScreenUtil;
import com.velmetro.adlib.SdkConfig;
import com.velmetro.adlib.SplashAdLifecycleTracker;
import com.velmetro.adlib.ViewClickListener;

import java.util.Collections;
import java.util.List;

/**
 * 开屏广告View
 */
public class SplashView extends RelativeLayout {

    public final Context context;

    public BaseCustomView adView;
    public RelativeLayout videoContainer;

    public TextView adLogoText;
    public TextView countdownText;
    public FrameLayout regionClickContainer;
    public TextView regionClickText;
    public ImageView shakeImage;
    public FrameLayout shakeContainer;

    public LinearLayout bottomAdLayout;
    public ImageView logoView;
    public ImageView voiceView;

    public AdNativeLoader.AdLoadListener adListener;
    public AdDownloadManager downloadListener;
    public AdItem adItem;
    public AdData adInfo;
    public AdSlot adSlot;

    /**
     * Per-slot materials read from the SDK material config; only the first entry is used, for the
     * mute setting and the skip bar settings.
     */
    public List<AdMaterial> adMaterials;

    /**
     * Show, click, skip and time-over (as a close) are reported through this tracker as well as to the
     * interaction listener.
     */
    public final SplashAdLifecycleTracker reporter = new SplashAdLifecycleTracker();

    /**
     * Set on the creative view in bindAd before bindData runs, so callbacks raised while binding
     * still arrive here.
     */
    public AdRenderListener renderListener = new AdRenderListener() {
        @Override
        public void onRenderSuccess(View renderView) {
            // Render done; tryShowAd still waits for window attachment before reporting anything.
            viewReady = true;
            tryShowAd();
        }

        @Override
        public void onRenderFail(View renderView, int errorCode, Exception errorDetail) {
            if (adListener != null) {
                // Failures go to the load listener, not the interaction listener, and no show is
                // reported.
                adListener.onError(errorCode, errorDetail.getMessage());
            }
        }
    };

    /**
     * Used by the creative view only; the shake and region prompts have their own listeners that
     * handle every tap without checking unit clickability.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            // A tap runs the full click handling once when any unit is clickable: opening the ad,
            // reporting to both trackers and notifying the listener.
            List<AdAssetModel.AdUnitItem> creativeUnits = adSlot.getAssetModel().getUnitItems();
            for (AdAssetModel.AdUnitItem creativeUnitItem : creativeUnits) {
                if (creativeUnitItem.isClickable()) {
                    DpUtil.handleAdClick(context, adInfo, adItem, adSlot, downloadListener);
                    // 上报点击
                    AdTracker.reportClick(adInfo, adItem);
                    AdShowTracker.reportClick(adInfo, adItem);
                    reporter.reportClickAd(context, adSlot.getSlotId(), adInfo, adItem, adSlot);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view, 0);
                    }
                    // With no clickable unit the loop ends without handling anything, so the tap
                    // is ignored.
                    break;
                }
            }
        }
    };
    public AdInteraction.AdInteractionListener interactionListener;

    /**
     * Read by startCountdown and onTick; updateSkipButton sets it from the first material, or to
     * true when there are none.
     */
    public boolean skipVisible = true;
    /**
     * Default of 5 s; startCountdown replaces it with the slot's splash duration when that exceeds
     * 1000 ms.
     */
    public long countdownMillis = 5000;
    public CountDownTimer countDownTimer;

    /**
     * Only this constructor inflates the overlay layout; the view fields stay null until initViews
     * runs.
     */
    public SplashView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Must run before setAdSlot and bindAd, which dereference the inflated prompt containers and
     * the bottom bar.
     */
    public final void initViews() {
        // 设置容器布局参数
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // 加载开屏广告布局
        View rootView = View.inflate(context, ResourceUtil.getLayoutId(context, "meltavik_splash_view"), this);

        // 初始化视频容器
        videoContainer = rootView.findViewById(ResourceUtil.getViewId(context, "lanzhi_splash_express_container"));

        // 初始化广告Logo文本
        adLogoText = rootView.findViewById(ResourceUtil.getViewId(context, "lanzhi_ad_logo"));

        // 初始化底部广告栏
        bottomAdLayout = rootView.findViewById(ResourceUtil.getViewId(context, "adll"));
        countdownText = rootView.findViewById(ResourceUtil.getViewId(context, "sec"));
        skipContainer = rootView.findViewById(ResourceUtil.getViewId(context, "skip_fl"));
        // The skip/countdown bar stays hidden until startCountdown shows it, and it does so only
        // when skipVisible is true.
        bottomAdLayout.setVisibility(INVISIBLE);

        // 初始化摇一摇容器
        shakeContainer = rootView.findViewById(ResourceUtil.getViewId(context, "iv_shake_framelayout"));
        shakeImage = rootView.findViewById(ResourceUtil.getViewId(context, "iv_shake"));
        // Shake-prompt taps run the full click handling and reporting on every tap, without the
        // clickable-unit check used by clickListener.
        shakeImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                DpUtil.handleAdClick(context, adInfo, adItem, adSlot, downloadListener);
                // 上报点击
                AdTracker.reportClick(adInfo, adItem);
                AdShowTracker.reportClick(adInfo, adItem);
                reporter.reportClickAd(context, adSlot.getSlotId(), adInfo, adItem, adSlot);
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, 0);
                }
            }
        });

        // 初始化区域点击容器
        regionClickContainer = rootView.findViewById(ResourceUtil.getViewId(context, "iv_regionclick_framelayout"));
        regionClickText = rootView.findViewById(ResourceUtil.getViewId(context, "iv_regionclick_textview"));
        // Region-click taps get the same unconditional handling as the shake prompt.
        regionClickText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View view) {
                DpUtil.handleAdClick(context, adInfo, adItem, adSlot, downloadListener);
                // 上报点击
                AdTracker.reportClick(adInfo, adItem);
                AdShowTracker.reportClick(adInfo, adItem);
                reporter.reportClickAd(context, adSlot.getSlotId(), adInfo, adItem, adSlot);
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, 0);
                }
            }
        });

        // 初始化品牌Logo
        logoView = rootView.findViewById(ResourceUtil.getViewId(context, "meltavik_logo_imag"));

    }

    // ==================== 绑定广告数据 ====================

    public void bindAd(AdData adInfo, AdItem adItem) {

        // Stored before the checks below; any early return leaves no creative view added and no
        // countdown started.
        this.adItem = adItem;
        this.adInfo = adInfo;

        // setAdSlot must have been called first; without a slot or an item nothing is rendered and
        // no listener is told.
        if (adItem == null || adSlot == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        View preloadView = adSlot.getPreloadView();
        if (preloadView == null) {
            return;
        }

        ViewGroup.LayoutParams preloadLayoutParams = preloadView.getLayoutParams();
        if (preloadLayoutParams == null) {
            return;
        }

        // Example: a preload view sized 1080×1920 px gives this view that size; WRAP_CONTENT (-2)
        // or MATCH_PARENT (-1) fails the > 0 test and falls back to MATCH_PARENT.
        if (preloadLayoutParams.width > 0 && preloadLayoutParams.height > 0) {
            layoutParams.width = preloadLayoutParams.width;
            layoutParams.height = preloadLayoutParams.height;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(SdkConfig.getLogoUrl())) {
            // The brand logo loads asynchronously; a load error is ignored and logoView is left
            // unchanged.
            new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    logoView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception e) {

                }
            }).load(SdkConfig.getLogoUrl());
        }

        // 是否匹配到已知的样式
        boolean isSplashStyle;
        // A non-empty style that AdStyleInfo doesn't recognise aborts binding with error 50007; a
        // recognised style without a case below falls through to the MIME-type choice.
        if (!TextUtils.isEmpty(adItem.getStyle())) {
            AdStyleInfo adStyleInfo = AdStyleInfo.getByStyleId(adItem.getStyle());
            if (adStyleInfo == null) {
                if (adListener != null) {
                    adListener.onError(50007, "SplashView Style 非法，请联系相关人员处理");
                }
                return;
            } else {
                isSplashStyle = true;
                switch (adStyleInfo) {
                    case SPLASH_SLIDING:
                        this.adView = new SplashSlidingView(context);
                        break;
                    case SPLASH_SWIPE:
                        this.adView = new SplashSwipeView(context);
                        break;
                    case SPLASH_IMG:
                    case PORTRAIT_LARGE_IMG:
                    case EXACT_PORTRAIT_LARGE_IMG:
                    case EXACT_PORTRAIT_LARGE_IMG_DOWNLOAD:
                        this.adView = new SplashImageView(context);
                        // Started here and again by the 1 s post further down; the later call
                        // cancels this timer and restarts from the full duration.
                        startCountdown();
                        break;
                    case SPLASH_VIDEO:
                    case EXACT_PORTRAIT_VIDEO:
                    case EXACT_PORTRAIT_VIDEO_DOWNLOAD:
                        SplashVideoView splashVideoView = new SplashVideoView(this.context);
                        this.adView = splashVideoView;

                        if (adSlot != null) {
                            if (SdkConfig.instance.getMaterialConfig() != null) {
                                this.adMaterials = SdkConfig.instance.getMaterialConfig().getMaterials(adSlot.getSlotId());
                            } else {
                                this.adMaterials = Collections.emptyList();
                            }
                        }
                        // Mute follows the first material; with no materials or a null first entry
                        // the video plays unmuted.
                        splashVideoView.setMuted(adMaterials != null && !adMaterials.isEmpty() && adMaterials.get(0) != null && adMaterials.get(0).isMuted());
                        splashVideoView.setPreparedListen(new SplashVideoView.PreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // Video creatives start the countdown only once the player is
                                // prepared, so loading time is not taken from the display
                                // duration.
                                startCountdown();
                            }
                        });
                        break;
                    case SPLASH_GALLERY:
                        this.adView = new SplashGalleryView(context);
                        break;
                    case SPLASH_CUBE:
                        SplashCubeView splashCubeView = new SplashCubeView(context);
                        this.adView = splashCubeView;
                        splashCubeView.setCubeSize(preloadLayoutParams.width, preloadLayoutParams.height);
                        break;
                    default:
                        isSplashStyle = false;
                        break;
                }
            }
        } else {
            isSplashStyle = false;
        }
        if (!isSplashStyle) {
            // Without a usable style, an FLV or MP4 MIME selects the video view and anything else
            // selects the image view.
            if (adItem.getMime().equals(AdFormats.FORMAT_FLV) || adItem.getMime().equals(AdFormats.FORMAT_MP4)) {
                SplashVideoView splashVideoView = new SplashVideoView(this.context);
                this.adView = splashVideoView;
                if (adSlot != null) {
                    if (SdkConfig.instance.getMaterialConfig() != null) {
                        this.adMaterials = SdkConfig.instance.getMaterialConfig().getMaterials(adSlot.getSlotId());
                    } else {
                        this.adMaterials = Collections.emptyList();
                    }
                }
                splashVideoView.setMuted(adMaterials != null && !adMaterials.isEmpty() && adMaterials.get(0) != null && adMaterials.get(0).isMuted());

                splashVideoView.setPreparedListen(new SplashVideoView.PreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        startCountdown();
                    }
                });
            } else {
                this.adView = new SplashImageView(context);
                this.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                }, 1000);
            }
        }

        // Every non-video creative gets a countdown start posted 1 s later; video creatives rely
        // on the prepared callback set above.
        if (isSplashStyle) {
            AdStyleInfo adStyleInfo = AdStyleInfo.getByStyleId(adItem.getStyle());
            if (adStyleInfo == AdStyleInfo.EXACT_PORTRAIT_VIDEO_DOWNLOAD
                    || adStyleInfo == AdStyleInfo.EXACT_PORTRAIT_VIDEO
                    || adStyleInfo == AdStyleInfo.SPLASH_VIDEO) {
                // 已在视频准备完成后开始倒计时
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                }, 1000);
            }
        } else {
            if (adItem.getMime().equals(AdFormats.FORMAT_FLV) || adItem.getMime().equals(AdFormats.FORMAT_MP4)) {
                // 已在视频准备完成后开始倒计时
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                }, 1000);
            }
        }

        // Listeners go on before bindData so clicks and render results raised during binding reach
        // this view.
        this.adView.setAdClickListener(clickListener);
        this.adView.setAdRenderListener(renderListener);

        // 绑定广告数据到视图
        this.adView.bindData(adInfo, adItem);
        adView.setId(R.id.meltavik_splash_custom_view);
        ViewGroup.LayoutParams addedLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // 添加到容器中
        addView(adView, 0, addedLayoutParams);

    }

    /**
     * Skip bar wrapper found in initViews; updateSkipButton toggles it and sets its top margin.
     */
    public FrameLayout skipContainer;

    /**
     * Reloads the slot's materials and applies the first one's skip visibility and top margin; any
     * exception is swallowed, keeping whatever was applied before it.
     */
    public void updateSkipButton() {
        try {
            if (adSlot != null) {
                if (SdkConfig.getInstance().getMaterialConfig() != null) {
                    this.adMaterials = SdkConfig.instance.getMaterialConfig().getMaterials(adSlot.getSlotId());
                } else {
                    this.adMaterials = Collections.emptyList();
                }
            }

            if (adMaterials != null && !adMaterials.isEmpty()) {
                if (adMaterials.get(0) != null) {
                    // A null first material keeps the previous skipVisible value.
                    skipVisible = adMaterials.get(0).isSkipVisible();
                }
            } else {
                skipVisible = true;
            }

            if (skipContainer == null) {
                return;
            }

            if (skipVisible) {
                skipContainer.setVisibility(VISIBLE);
            } else {
                skipContainer.setVisibility(GONE);
            }

            // Without a slot or materials, the top margin falls back to 30 dp.
            if (adSlot == null || adMaterials == null || adMaterials.isEmpty()) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) skipContainer.getLayoutParams();
                layoutParams.topMargin = ScreenUtil.dp2px(SdkConfig.getContext(), 30.0F);
                skipContainer.setLayoutParams(layoutParams);
                return;
            }

            if (!(skipContainer.getLayoutParams() instanceof LayoutParams)) {
                return;
            }

            LayoutParams layoutParams = (LayoutParams) skipContainer.getLayoutParams();

            // Example: a skipTopMargin of 50 sets dp2px(50); 0 or a negative value uses 30 dp.
            if (adMaterials.get(0) != null && adMaterials.get(0).getSkipTopMargin() > 0) {
                layoutParams.topMargin = ScreenUtil.dp2px(SdkConfig.getContext(), adMaterials.get(0).getSkipTopMargin());
            } else {
                layoutParams.topMargin = ScreenUtil.dp2px(SdkConfig.getContext(), 30.0F);
            }

            skipContainer.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

    // ==================== 倒计时管理 ====================

    public void startCountdown() {
        // Each call restarts from the full duration instead of resuming a running timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Durations of 1000 ms or less are ignored, keeping the current countdownMillis (5000 by
        // default).
        if (adSlot != null && adSlot.getSplashConfig() != null && adSlot.getSplashConfig().getDuration() > 1000) {
            countdownMillis = adSlot.getSplashConfig().getDuration();
        }

        if (skipVisible) {
            bottomAdLayout.setVisibility(VISIBLE);
        }

        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (skipVisible) {
                    // Ticks come every 1000 ms. Example: the first tick near 5000 ms shows
                    // round(5.0) − 1 = 4, and one at 3980 ms shows 3.
                    countdownText.setText(Math.round(millisUntilFinished / 1000d) - 1 + "");
                }
            }

            @Override
            public void onFinish() {
                // Running out of time is reported as a close, then passed on as onAdTimeOver.
                reporter.reportCloseButtonClickAlt(context, adSlot.getSlotId(), adInfo, adSlot);
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        };

        countDownTimer.start();
        // The bottom bar acts as the skip button; its listener is attached only when a countdown
        // starts, so earlier taps do nothing.
        bottomAdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reporter.reportSkipButtonClick(context, adSlot.getSlotId(), adInfo, adSlot);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });
    }


    // ==================== Getter和Setter ====================

    public RelativeLayout getVideoContainer() {
        return videoContainer;
    }


    /**
     * Show-gating flags are volatile, so a write from one thread is seen by tryShowAd on another.
     */
    public volatile boolean viewReady;
    public volatile boolean windowAttached;
    public volatile boolean shown;


    /**
     * Reports the show only after both attachment and render, and only once. Whichever of
     * onAttachedToWindow and onRenderSuccess comes second triggers it, and shown blocks repeats,
     * even after detach and re-attach.
     */
    public final void tryShowAd() {
        if (!windowAttached || !viewReady) {
            return;
        }
        if (shown) {
            return;
        }
        shown = true;

        if (adView != null) {
            adView.onShow();
        }

        AdTracker.reportShow(adInfo, adItem, this, adSlot);
        AdShowTracker.reportShow(adInfo, adItem);
        reporter.reportShow(context, adSlot.getSlotId(), adInfo, adItem, this, adSlot);
        if (interactionListener != null) {
            interactionListener.onAdShow(this.adView, 0);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowAttached = true;
        tryShowAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops onFinish from reporting a time-over after removal; shown stays true.
        windowAttached = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the parent has a nonzero size, this view is forced back to MATCH_PARENT, replacing
        // any pixel size bindAd copied from the preload view. setLayoutParams runs only when a
        // dimension differs, so later layouts don't request again.
        if (changed) {
            if ((this.getParent() instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) this.getParent();
                int parentViewGroupWidth = viewGroup.getWidth();
                int parentViewGroupHeight = viewGroup.getHeight();

                if (parentViewGroupWidth <= 0 || parentViewGroupHeight <= 0) {
                    return;
                }

                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                if (layoutParams.width != LayoutParams.MATCH_PARENT ||
                        layoutParams.height != LayoutParams.MATCH_PARENT) {
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    this.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void setAdInteractionListener(AdInteraction.AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setAdListener(AdNativeLoader.AdLoadListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Call after initViews and before bindAd: this reads the inflated prompt views, and bindAd
     * needs the slot.
     */
    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
        AdAssetModel creative = adSlot.getAssetModel();
        List<AdAssetModel.AdUnitItem> creativeUnits = creative.getUnitItems();
        for (AdAssetModel.AdUnitItem creativeUnitItem : creativeUnits) {
            List<AdAssetModel.AdAction> actionList = creativeUnitItem.getActions();
            for (AdAssetModel.AdAction action : actionList) {
                // Each enabled download action swaps the region-click prompt for the shake prompt
                // and starts an endless 1.5 s rotation of the shake icon from -30° to -70° and
                // back.
                if (action instanceof AdAssetModel.AdDownloadAction && action.isEnabled()) {
                    shakeContainer.setVisibility(View.VISIBLE);
                    regionClickContainer.setVisibility(View.GONE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(shakeImage, "rotation", -30f, -70f, -30f);
                    animator.setDuration(1500L);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.start();
                }
            }
        }

        // Applies the slot's material settings to the skip bar.
        updateSkipButton();
    }

    public void setDownloadListener(AdDownloadManager downloadListener) {
        this.downloadListener = downloadListener;
    }


    /**
     * Click listeners set from outside are dropped; setOnClickListenerInternal reaches the real
     * View method.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
    }

    public final void setOnClickListenerInternal(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Touch listeners set from outside are dropped too; setOnTouchListenerInternal installs one.
     */
    @Override
    public final void setOnTouchListener(View.OnTouchListener l) {
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setOnTouchListenerInternal(View.OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    public final void setVoiceViewImageResource(int resId) {
        // No-op when no voice view has been assigned.
        if (voiceView != null) {
            voiceView.setImageResource(resId);
        }
    }

    public final void setVoiceViewListener(View.OnClickListener listener) {
        if (voiceView != null) {
            voiceView.setOnClickListener(listener);
        }
    }

    public void setSplashAnimationView(SplashGalleryView splashGalleryView) {

    }

}
