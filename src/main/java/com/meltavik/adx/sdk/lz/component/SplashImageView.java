/*
 * Renders a picture creative by choosing one url from the item and loading it into a full-size
 * image view.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velmetro.adlib.AdItem;

/** 图片开屏: the ad's picture (src, else its first image) filling the view. */
public class SplashImageView extends BaseCustomView {

    public final ImageView imageView;

    public SplashImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole view, keeping the aspect ratio and trimming the edges that
        // overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void render(AdItem adItem) {
        String url = adItem.getSrc();
        // Example: an empty src with imgUrls [a, b] loads a; with no images either, the empty url
        // makes loadImage report failure.
        if (TextUtils.isEmpty(url) && !adItem.getImgUrls().isEmpty()) {
            url = adItem.getImgUrls().get(0);
        }
        loadImage(url, imageView);
    }
}
