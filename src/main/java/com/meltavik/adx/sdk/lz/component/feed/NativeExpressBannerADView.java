/*
 * Shows a banner ad built from one image, a label, a close control and an optional logo. initView
 * inflates the banner layout and keeps references to its child views. bindAd then loads the ad
 * image into videoImage and reports the result to renderListener, and loads the logo separately
 * when one is configured. The view is never hidden while the image loads, and the logo load has no
 * effect on the render result.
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

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.SdkConfig;

public class NativeExpressBannerADView extends BaseFeedView {

    public ImageView videoImage;

    public View rootView;

    //显示广告位的logo
    public ImageView logoImage;


    public NativeExpressBannerADView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public NativeExpressBannerADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);

    }

    @SuppressLint("NewApi")
    public NativeExpressBannerADView(Context context, AttributeSet attrs, int defStyle) {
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
        // Inflated with no parent, so the layout root's own layout params are dropped; addView
        // below gives it match-parent sizing instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_banner, null);

        itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
        videoImage = rootView.findViewById(R.id.lanzhi_img_video);
        labelView = rootView.findViewById(R.id.lanzhi_tv_1);
        closeView = rootView.findViewById(R.id.lanzhi_img_close);
        logoImage = rootView.findViewById(R.id.meltavik_logo_imag);

        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces this view's own params so that it spans the full width and its height follows
        // the inflated content.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onLayoutChanged(int lastWith, int lastHeight) {

    }

    @Override
    public void bindAd(AdData data, AdItem item) {

        // Everything below runs in one try. An exception during setup, such as a null item or a
        // view left null because initView has not run, is caught and dropped, and this method
        // makes no render callback for it.
        try {
            ImageLoader loader;

            loader = new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onError(Exception e) {
                    if (renderListener != null) {
                        // 50009：广告图片加载失败
                        renderListener.onRenderFail(NativeExpressBannerADView.this, 50009, e);
                    }
                }

                @Override
                public void onLoad(Bitmap bitmap) {
                    // The bitmap is set before success is reported, so the listener sees the image
                    // already in place.
                    videoImage.setImageBitmap(bitmap);

                    if (renderListener != null) {
                        renderListener.onRenderSuccess(NativeExpressBannerADView.this);
                    }
                }
            });

            // The image URL comes from item.getSrc(). The listener learns the outcome only through
            // onLoad or onError above.
            loader.load(item.getSrc());



            // The logo is fetched only when a non-empty URL is configured. It gets a second loader
            // because the first one is tied to the ad-image callback.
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

}
