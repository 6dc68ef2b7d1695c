// Stand-in for the com.tapsdk.tapad ad SDK's TapFeedAd: a loaded feed ad (TapAdNative.loadFeedAd). render(...) builds a
// plain view (the title on a solid colour, with a "×" close control), lays it out at the FeedOption's size and reports
// the render, then its click, show (once attached to a window) and close; a video ad (image mode 2) plays as the
// option's auto-play policy allows; a click on a download ad (interaction type 1) reports its app's download. No
// network behind it.
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;

public class TapFeedAd {
    public interface ExpressRenderListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onAdValidShow(View view);

        void onAdClosed(View view);

        void onRenderSuccess(View view);

        void onRenderFail(View view, TapFeedAd ad, int code, String msg);
    }

    public interface VideoAdListener {
        void onVideoPrepared(TapFeedAd ad);

        void onVideoStart(TapFeedAd ad);

        void onVideoPause(TapFeedAd ad);

        void onVideoVolumeClose(TapFeedAd ad);

        void onVideoVolumeOpen(TapFeedAd ad);

        void onVideoError(TapFeedAd ad, int code, String msg);
    }

    private static final int ERROR_DISPOSED = 40001;

    private final Context context;
    private final String title;
    private final int imageMode;
    private final int interactionType;
    private final ComplianceInfo complianceInfo;
    private ExpressRenderListener renderListener;
    private VideoAdListener videoListener;
    private TapAppDownloadListener downloadListener;
    private boolean disposed;

    public TapFeedAd(Context context, String title, int imageMode, int interactionType, ComplianceInfo complianceInfo) {
        this.context = context;
        this.title = title;
        this.imageMode = imageMode;
        this.interactionType = interactionType;
        this.complianceInfo = complianceInfo;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    public void setExpressRenderListener(ExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render(FeedOption option) {
        if (disposed) {
            renderListener.onRenderFail(null, this, ERROR_DISPOSED, "ad disposed");
            return;
        }
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(option.getExpressWidth(), option.getExpressHeight()));
        view.setBackgroundColor(interactionType == 1 ? Color.rgb(0, 121, 107) : Color.rgb(21, 101, 192));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setPadding(24, 24, 24, 24);
        view.addView(titleView);
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(20);
        closeView.setPadding(24, 8, 24, 8);
        closeView.setOnClickListener(v -> renderListener.onAdClosed(view));
        view.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            renderListener.onAdClicked(view);
            if (interactionType == 1) {
                download();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                renderListener.onAdShow(view);
                renderListener.onAdValidShow(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Laid out at the option's size (a MATCH_PARENT or WRAP_CONTENT side takes its content's size) before the
        // render is reported, so the listener reads the rendered size.
        view.measure(measureSpec(option.getExpressWidth()), measureSpec(option.getExpressHeight()));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        renderListener.onRenderSuccess(view);
        if (imageMode == 2 && videoListener != null) {
            videoListener.onVideoPrepared(this);
            if (autoPlays(option.getVideoOption().getAutoPlayPolicy())) {
                startVideoPlay();
            }
        }
    }

    private static int measureSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private boolean autoPlays(VideoOption.AutoPlayPolicy policy) {
        if (policy == VideoOption.AutoPlayPolicy.WIFI) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return policy == VideoOption.AutoPlayPolicy.ALWAYS;
    }

    private void download() {
        if (downloadListener == null) {
            return;
        }
        downloadListener.onDownloadStart();
        downloadListener.onUpdateDownloadProgress(50);
        downloadListener.onUpdateDownloadProgress(100);
        downloadListener.onDownloadComplete();
    }

    public void startVideoPlay() {
        if (imageMode != 2 || videoListener == null) {
            return;
        }
        if (disposed) {
            videoListener.onVideoError(this, ERROR_DISPOSED, "ad disposed");
        } else {
            videoListener.onVideoStart(this);
        }
    }

    public void stopVideoPlay() {
        if (imageMode == 2 && videoListener != null && !disposed) {
            videoListener.onVideoPause(this);
        }
    }

    public void dispose() {
        disposed = true;
    }
}
