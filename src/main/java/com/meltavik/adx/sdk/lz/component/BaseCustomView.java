/*
 * Holds the ad and its render listener for a splash creative view. bindData stores the data, then
 * hands the item to the subclass's render, which ends in renderSuccess or renderFail. Each outcome
 * is forwarded to the listener only when one is set. loadImage is the shared path for picture
 * creatives: an empty url or a loader error becomes a failure, and a loaded bitmap becomes a
 * success.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdRenderListener;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.ViewClickListener;

/**
 * 开屏素材View的基类: SplashView picks a subclass by style or mime, sets its click and render
 * listeners and binds the ad; the subclass shows the creative and reports render success or
 * failure (50009).
 */
public abstract class BaseCustomView extends FrameLayout {

    public AdRenderListener renderListener;
    public AdData adData;
    public AdItem adItem;

    public BaseCustomView(Context context) {
        super(context);
    }

    public void setAdClickListener(ViewClickListener listener) {
        setOnClickListener(listener);
    }

    public void setAdRenderListener(AdRenderListener listener) {
        this.renderListener = listener;
    }

    /**
     * adData and adItem are assigned before render runs, so render and anything it triggers can
     * read them.
     */
    public void bindData(AdData adData, AdItem adItem) {
        this.adData = adData;
        this.adItem = adItem;
        render(adItem);
    }

    /** Shows the creative, then calls renderSuccess or renderFail. */
    protected abstract void render(AdItem adItem);

    /** 已展示 */
    public void onShow() {
    }

    /**
     * Without a listener, reports are dropped; since an empty url fails synchronously inside
     * bindData, the listener must be set before bindData to hear it.
     */
    protected void renderSuccess() {
        if (renderListener != null) {
            renderListener.onRenderSuccess(this);
        }
    }

    /**
     * Every failure goes out with the same code 50009, whatever the exception.
     */
    protected void renderFail(Exception e) {
        if (renderListener != null) {
            renderListener.onRenderFail(this, 50009, e);
        }
    }

    /** Loads the url into the image view; the load's outcome is the render's outcome. */
    protected void loadImage(String url, final ImageView target) {
        // An empty url fails at once, still inside the bindData call, and no loader is created.
        if (TextUtils.isEmpty(url)) {
            renderFail(new IllegalArgumentException("素材为空"));
            return;
        }
        new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoad(Bitmap bitmap) {
                // The bitmap is on screen before the listener hears of success.
                target.setImageBitmap(bitmap);
                renderSuccess();
            }

            @Override
            public void onError(Exception e) {
                renderFail(e);
            }
        }).load(url);
    }
}
