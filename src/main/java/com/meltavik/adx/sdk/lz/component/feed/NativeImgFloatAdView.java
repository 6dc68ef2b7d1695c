/*
 * Shows an image feed ad with an optional floating title over the image, a label, a close control,
 * an optional logo and a shake icon for enabled download actions. initView inflates the
 * floating-image layout and caches its children. bindAd fills or hides the floating title, hides
 * the whole view, loads the ad image, and shows the view and notifies renderListener only once the
 * image arrives. bindAdData stores and applies the AdSlot and may start the swinging animation,
 * kept in shakeAnimator. releaseAd repeats applyAdSlot, and the logo loads independently of the
 * render result.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.SdkConfig;

public class NativeImgFloatAdView extends BaseFeedView {

    public View rootView;

    public RelativeLayout videoCenterLayout;

    //显示来源信息
    public TextView sourceText;
    //显示时长信息
    public TextView durationText;

    public ImageView videoImage;

    public ImageView shakeImage;

    //显示广告位的logo
    public ImageView logoImage;

    public TextView titleText;

    public TextView subtitleText;

    public TextView extraText;

    public TextView floatTitleText;

    public RelativeLayout bottomLayout;

    public RelativeLayout headerLayout;

    public VideoView videoView;

    public View dividerLine;


    public NativeImgFloatAdView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public NativeImgFloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);

    }

    @SuppressLint("NewApi")
    public NativeImgFloatAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    @Override
    public void initAttrs(AttributeSet attrs, int defStyle) {
    }

    @Override
    public void releaseAd() {
        // Runs the same applyAdSlot step as bindAdData, using the slot stored by the most recent
        // bindAdData call.
        applyAdSlot();
    }

    @Override
    public void initView(Context context) {

        // Inflated with no parent; the match-parent sizing comes from addView below, not from the
        // layout root.
        rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_img_float, null);

        dividerLine = rootView.findViewById(R.id.lanzhi_line);


        sourceText = rootView.findViewById(R.id.lanzhi_source);

        titleText = rootView.findViewById(R.id.lanzhi_tv_title);

        itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
        videoImage = rootView.findViewById(R.id.lanzhi_img_video);
        shakeImage = rootView.findViewById(R.id.iv_shake_native);
        durationText = rootView.findViewById(R.id.lanzhi_tv_video_duration);
        labelView = rootView.findViewById(R.id.lanzhi_tv_1);
        subtitleText = rootView.findViewById(R.id.lanzhi_tv_2);
        extraText = rootView.findViewById(R.id.lanzhi_tv_3);
        closeView = rootView.findViewById(R.id.lanzhi_img_close);
        bottomLayout = rootView.findViewById(R.id.lanzhi_rl_bot1);
        videoCenterLayout = rootView.findViewById(R.id.lanzhi_ll_videoCenter);
        floatTitleText = rootView.findViewById(R.id.lanzhi_tv_float_title);
        videoView = rootView.findViewById(R.id.lanzhi_videoView);
        logoImage = rootView.findViewById(R.id.meltavik_logo_imag);

        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With CENTER_CROP the image is scaled to cover the area and then cropped, so every ad
        // image fills it whatever its proportions.
        videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    @Override
    public void onLayoutChanged(int lastWith, int lastHeight) {

    }

    @Override
    public void bindAd(AdData data, AdItem adItem) {
        try {
            // Null or empty content hides floatTitleText. This is the only place it is made
            // visible.
            if (!TextUtils.isEmpty(adItem.getContent())) {
                // The text is set before the view is made visible, so the title never appears with
                // stale content from an earlier bind.
                floatTitleText.setText(adItem.getContent());
                floatTitleText.setVisibility(VISIBLE);
            } else {
                floatTitleText.setVisibility(GONE);
            }

            // Puts the view into its image-only state whatever an earlier bind left: the bottom
            // bar and label are shown, and the video overlay and player are hidden.
            bottomLayout.setVisibility(VISIBLE);

            labelView.setVisibility(VISIBLE);

            videoCenterLayout.setVisibility(GONE);
            videoView.setVisibility(GONE);


            // 图片加载成功后再显示
            setVisibility(GONE);

            // A failed load leaves the view GONE, because only onLoad below makes it visible
            // again. A failed ad therefore takes no space while renderListener gets code 50009.
            ImageLoader loader;
            loader = new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onError(Exception e) {
                    if (renderListener != null) {
                        // 50009：广告图片加载失败
                        renderListener.onRenderFail(NativeImgFloatAdView.this, 50009, e);
                    }
                }

                @Override
                public void onLoad(Bitmap bitmap) {
                    videoImage.setImageBitmap(bitmap);
                    // The view is shown before success is reported, so the listener never gets a
                    // hidden view with a loaded image.
                    NativeImgFloatAdView.this.setVisibility(VISIBLE);
                    if (renderListener != null) {
                        renderListener.onRenderSuccess(NativeImgFloatAdView.this);
                    }
                }
            });


            // The request uses adItem.getSrc(). An exception anywhere in this setup is caught
            // below and dropped, which leaves the view GONE with no callback from this method.
            loader.load(adItem.getSrc());


            // The logo is fetched only when the configured URL is non-empty, using its own loader
            // so the ad-image callback is not involved.
            if (!TextUtils.isEmpty(SdkConfig.getLogoUrl())) {
                loader = new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onLoad(Bitmap bitmap) {
                        logoImage.setImageBitmap(bitmap);
                    }
                });
                loader.load(SdkConfig.getLogoUrl());
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a new layout pass and a redraw on attachment, so measurements made while the
        // view was detached are redone.
        requestLayout();
        invalidate();
    }

    @Override
    public void bindAdData(AdSlot adSlot) {
        // The slot is stored and applied before the scan. Each enabled download action in any unit
        // item starts an animator on shakeImage in place of the one before.
        this.adSlot = adSlot;
        applyAdSlot();

        // This loop is outside any try, so a null adSlot, asset model or shakeImage throws from
        // here. Slots without an enabled download action leave shakeImage's visibility and
        // animation as they were.
        for (AdAssetModel.AdUnitItem item : adSlot.getAssetModel().getUnitItems()) {
            for (AdAssetModel.AdAction action : item.getActions()) {
                if (action instanceof AdAssetModel.AdDownloadAction) {
                    if (action.isEnabled()) {
                        shakeImage.setVisibility(VISIBLE);
                        //开始时角度
                        float startAngle = -30f;
                        float swingAngle = -70f;
                        float endAngle = -30f;
                        //设置动画时长
                        long time = 1500;
                        // The keyframes -30, -70 and -30 degrees are spaced evenly over 1500 ms: a
                        // linear 40-degree swing in 750 ms, then back. Equal start and end values
                        // let RESTART repeat without a visible jump.
                        ObjectAnimator animator =  ObjectAnimator.ofFloat(shakeImage, "rotation", startAngle,swingAngle,endAngle);
                        animator.setDuration(time);//设置动画时间
                        animator.setInterpolator(new LinearInterpolator());//设置动画插入器
                        animator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数，这里-1代表无限
                        animator.setRepeatMode(ObjectAnimator.RESTART);//动画重复模式
                        // Only one rotation animator may run; cancelling the old one stops two
                        // animators from setting shakeImage's rotation at once.
                        if (shakeAnimator != null) shakeAnimator.cancel();
                        shakeAnimator = animator;
                        animator.start();//开启动画
                    }
                }
            }
        }
    }
}
