/*
 * Shows an image feed ad with a label, a close control, an optional logo and a shake icon that
 * swings while the slot has an enabled download action. initView inflates the image layout and
 * caches its children. bindAd hides the whole view, loads the ad image and shows the view again
 * only when that image arrives, reporting success or failure to renderListener. bindAdData stores
 * the AdSlot, applies it and may start the shake animation, keeping the current animator in
 * shakeAnimator. releaseAd repeats the applyAdSlot step. The logo loads on its own and never
 * changes the render result.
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

public class NativeImgAdView extends BaseFeedView {

    public View rootView;

    public RelativeLayout videoCenterLayout;

    //显示来源信息
    public TextView sourceText;
    //显示时长信息
    public TextView durationText;

    public ImageView videoImage;

    //显示广告位的logo
    public ImageView logoImage;

    public ImageView shakeImage;
    
    public TextView titleText;

    public TextView subtitleText;

    public TextView extraText;

    public RelativeLayout bottomLayout;

    public VideoView videoView;

    public RelativeLayout contentLayout;

    public RelativeLayout videoLayout;

    public View dividerLine;


    public NativeImgAdView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public NativeImgAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);

    }

    @SuppressLint("NewApi")
    public NativeImgAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    @Override
    public void initAttrs(AttributeSet attrs, int defStyle) {
    }

    @Override
    public void releaseAd() {
        // Makes the same applyAdSlot call that bindAdData makes after storing the slot, so it acts
        // on whichever slot was bound last.
        applyAdSlot();
    }

    @Override
    public void initView(Context context) {

        // Inflated with no parent, so addView below supplies the match-parent sizing rather than
        // the layout root's params.
        rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_img, null);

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
        videoView = rootView.findViewById(R.id.lanzhi_videoView);
        logoImage = rootView.findViewById(R.id.meltavik_logo_imag);

        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_CROP scales the image until it covers the whole area and crops the overflow, so
        // ads of any aspect ratio fill it without bars.
        videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    @Override
    public void onLayoutChanged(int lastWith, int lastHeight) {

    }

    @Override
    public void bindAd(AdData data, AdItem item) {

        try {
            // Resets the image-only state regardless of an earlier bind: the bottom bar and label
            // are shown, and the video centre overlay and player are hidden.
            bottomLayout.setVisibility(VISIBLE);
            labelView.setVisibility(VISIBLE);
            videoCenterLayout.setVisibility(GONE);
            videoView.setVisibility(GONE);

            // 图片加载成功后再显示
            setVisibility(GONE);

            // If the image fails, onError leaves the view GONE, so a failed ad takes up no space;
            // only onLoad makes it visible again.
            ImageLoader loader;
            loader = new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onError(Exception e) {
                    if (renderListener != null) {
                        // 50009：广告图片加载失败
                        renderListener.onRenderFail(NativeImgAdView.this, 50009, e);
                    }
                }

                @Override
                public void onLoad(Bitmap bitmap) {
                    videoImage.setImageBitmap(bitmap);

                    // The view is made visible before onRenderSuccess, so the listener receives a
                    // view that is already shown.
                    NativeImgAdView.this.setVisibility(VISIBLE);

                    if (renderListener != null) {
                        renderListener.onRenderSuccess(NativeImgAdView.this);
                    }

                }
            });


            // Any exception thrown while setting up these loads is caught below and dropped; in
            // that case the view stays GONE and this method reports nothing.
            loader.load(item.getSrc());


            // The logo is requested only for a non-empty configured URL. Its errors are ignored,
            // and the view's visibility does not wait for it.
            if (!TextUtils.isEmpty(SdkConfig.getLogoUrl())){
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
        }catch (Exception e){
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces a fresh measure, layout and redraw once the view is attached, so sizes settled
        // before attachment are worked out again.
        requestLayout();
        invalidate();
    }

    /**
     * Stores the slot and applies it before scanning. Every enabled download action, across all
     * unit items, starts an animator on shakeImage in place of the one before.
     */
    @Override
    public void bindAdData(AdSlot adSlot) {
        this.adSlot = adSlot;
        applyAdSlot();

        // There is no try here, so this throws if adSlot, its asset model or shakeImage is null.
        // If no download action is enabled, shakeImage keeps its visibility and animation.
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
                        // The three keyframes are spread evenly over 1500 ms, so the icon turns
                        // linearly from -30 to -70 degrees in 750 ms and back in 750 ms. Because
                        // the start equals the end, RESTART loops without a jump.
                        ObjectAnimator animator =  ObjectAnimator.ofFloat(shakeImage, "rotation", startAngle,swingAngle,endAngle);
                        animator.setDuration(time);//设置动画时间
                        animator.setInterpolator(new LinearInterpolator());//设置动画插入器
                        animator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数，这里-1代表无限
                        animator.setRepeatMode(ObjectAnimator.RESTART);//动画重复模式
                        // The previous animator is cancelled first so that only one animator
                        // writes rotation; otherwise two would fight over the same property.
                        if (shakeAnimator != null) shakeAnimator.cancel();
                        shakeAnimator = animator;
                        animator.start();//开启动画
                    }
                }
            }
        }
    }
}
