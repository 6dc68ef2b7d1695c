/*
 * Shows a feed ad with the image on the left beside a title, a label, a close control and an
 * optional logo. initView inflates a layout looked up by name and caches its children. bindAd sets
 * the title, hides the view, loads the ad image into leftImage, and shows the view again only when
 * that image arrives, reporting the result to renderListener. The logo loads separately and does
 * not affect visibility or the render result. releaseAd does nothing, and no AdSlot is applied
 * here.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.ResourceUtil;
import com.velmetro.adlib.SdkConfig;

public class NativeLeftImgADView extends BaseFeedView {

    public View rootView;

    public RelativeLayout contentLayout;

    //显示来源信息
    public TextView sourceText;

    public ImageView leftImage;

    public RelativeLayout videoLayout;


    public TextView titleText;

    public TextView subtitleText;

    public TextView extraText;

    //显示广告位的logo
    public ImageView logoImage;

    public RelativeLayout bottomLayout;

    public VideoView videoView;

    public View dividerLine;


    public NativeLeftImgADView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public NativeLeftImgADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);

    }

    @SuppressLint("NewApi")
    public NativeLeftImgADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    @Override
    public void initAttrs(AttributeSet attrs, int defStyle) {
    }

    @Override
    public void releaseAd() {

    }

    @Override
    public void initView(Context context) {

        // The layout id is resolved by name at run time through ResourceUtil, while the child ids
        // below are R constants. There is no parent, so addView supplies the sizing.
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "meltavik_native_img_left"), null);

        dividerLine = rootView.findViewById(R.id.lanzhi_line);


        sourceText = rootView.findViewById(R.id.lanzhi_source);

        titleText = rootView.findViewById(R.id.lanzhi_tv_title);

        itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
        leftImage = rootView.findViewById(R.id.lanzhi_img_1);
        labelView = rootView.findViewById(R.id.lanzhi_tv_1);
        subtitleText = rootView.findViewById(R.id.lanzhi_tv_2);
        extraText = rootView.findViewById(R.id.lanzhi_tv_3);
        closeView = rootView.findViewById(R.id.lanzhi_img_close);
        bottomLayout = rootView.findViewById(R.id.lanzhi_rl_bot1);
        logoImage = rootView.findViewById(R.id.meltavik_logo_imag);

        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onLayoutChanged(int lastWith, int lastHeight) {

    }

    @Override
    public void bindAd(AdData data, AdItem adItem) {

        try {
            // The title is set from the item before the image load starts, so it is already in
            // place when onLoad reveals the view. A null title shows as empty text.
            titleText.setText(adItem.getTitle());

            // The bottom bar and label are always shown on bind; this layout has no video views to
            // reset.
            bottomLayout.setVisibility(VISIBLE);

            labelView.setVisibility(VISIBLE);

            // 图片加载成功后再显示
            setVisibility(GONE);

            // Only onLoad makes the view visible again, so a failed image leaves it GONE, taking
            // no space, while renderListener receives 50009.
            ImageLoader loader;
            loader = new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onError(Exception e) {
                    if (renderListener != null) {
                        // 50009：广告图片加载失败
                        renderListener.onRenderFail(NativeLeftImgADView.this, 50009, e);
                    }
                }

                @Override
                public void onLoad(Bitmap bitmap) {
                    // The ad image goes into leftImage, and the view is shown before success is
                    // reported so the listener sees it displayed.
                    leftImage.setImageBitmap(bitmap);
                    NativeLeftImgADView.this.setVisibility(VISIBLE);
                    if (renderListener != null) {
                        renderListener.onRenderSuccess(NativeLeftImgADView.this);
                    }
                }
            });


            // Any exception during this setup, such as a null adItem or views left null before
            // initView has run, is caught below and dropped with no render callback.
            loader.load(adItem.getSrc());


            // The logo is requested only for a non-empty configured URL; its load has its own
            // loader and callback.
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

}
