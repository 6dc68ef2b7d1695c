/*
 * Shows a three-image feed ad. initView inflates the layout, attaches it at full size and keeps
 * the title, the three image slots and the footer views. bindData sets the text, then asks one
 * multi-image loader for three URLs and fills all three slots from a single callback, which is
 * also where render success is reported. The logo is loaded separately when configured. An
 * exception thrown while binding is reported as a render error.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.MultiImageLoader;
import com.velmetro.adlib.SdkConfig;

import java.util.Map;

/**
 * Feed ad card with three images in a row, built from the meltavik_native_threeimg layout.
 */
public class NativeThreeImgADView extends BaseFeedView {
    public TextView sourceText;
    public TextView secondText;
    public TextView thirdText;
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public TextView titleText;
    public LinearLayout imageContainer;
    public View divider;
    public RelativeLayout bottomLayout;
    public RelativeLayout contentLayout;
    public ImageView logoImage;
    public View rootView;

    @SuppressLint("NewApi")
    public NativeThreeImgADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    public NativeThreeImgADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public NativeThreeImgADView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    @Override
    public void release() {
    }

    @Override
    public void initView(Context context) {
        // Inflated with no parent, so the root's layout params are dropped; addView below gives it
        // MATCH_PARENT in both directions.
        rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_threeimg, null);
        sourceText = rootView.findViewById(R.id.lanzhi_source);
        itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
        imageContainer = rootView.findViewById(R.id.lanzhi_ll_img);
        titleText = rootView.findViewById(R.id.lanzhi_tv_title);
        divider = rootView.findViewById(R.id.lanzhi_line);
        firstImage = rootView.findViewById(R.id.lanzhi_img1);
        secondImage = rootView.findViewById(R.id.lanzhi_img2);
        thirdImage = rootView.findViewById(R.id.lanzhi_img3);
        tagView = rootView.findViewById(R.id.lanzhi_tv_1);
        secondText = rootView.findViewById(R.id.lanzhi_tv_2);
        thirdText = rootView.findViewById(R.id.lanzhi_tv_3);
        closeView = rootView.findViewById(R.id.lanzhi_img_close);
        bottomLayout = rootView.findViewById(R.id.lanzhi_rl_bot1);
        logoImage = rootView.findViewById(R.id.meltavik_logo_imag);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initAttrs(AttributeSet attrs, int defStyle) {
    }

    @Override
    public void bindData(AdData ad, final AdItem item) {
        try {
            titleText.setText(item.getContent());
            bottomLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            // One loader fetches all three images, and its callback gets a map from URL to bitmap,
            // so each slot looks up its bitmap by the same URL passed to load below.
            MultiImageLoader loader = new MultiImageLoader(ImageLoaderFactory.create(getContext()));
            // The callback is assigned before load and start are called, so it is in place before
            // the loader begins.
            loader.callback = new MultiImageLoader.Callback() {
                @Override
                public void onImagesLoaded(Map<String, Bitmap> imageMap) {
                    // Slot order follows URL order: the main src fills the first slot, then
                    // imgUrls entries 0 and 1 fill the second and third; a URL absent from the map
                    // yields null for that slot.
                    firstImage.setImageBitmap(imageMap.get(item.getSrc()));
                    secondImage.setImageBitmap(imageMap.get(item.getImgUrls().get(0)));
                    thirdImage.setImageBitmap(imageMap.get(item.getImgUrls().get(1)));

                    if(renderListener != null) {
                        renderListener.onRenderSuccess(NativeThreeImgADView.this);
                    }
                }
            };
            // This needs at least two entries in imgUrls; with fewer, the indexed get throws and
            // the catch block below reports it as a render error.
            loader.load(item.getSrc(),
                    item.getImgUrls().get(0),
                    item.getImgUrls().get(1));
            loader.start();

            // The logo is fetched only for a non-empty configured URL; a failed logo load is
            // ignored and does not touch the render callbacks.
            if(!TextUtils.isEmpty(SdkConfig.getLogoUrl())){
                new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoad(Bitmap bitmap) {
                        logoImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }).load(SdkConfig.getLogoUrl());
            }
        } catch (Exception e) {
            // Any exception raised while binding, such as a too-short imgUrls list, becomes
            // onRenderError with this view, when a listener is set.
            if(renderListener != null) {
                renderListener.onRenderError(this, 50009, e);
            }
        }
    }

    @Override
    public void onEvent(int type, int data) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the card is attached, a fresh layout pass and a redraw are requested.
        requestLayout();
        invalidate();
    }
}
