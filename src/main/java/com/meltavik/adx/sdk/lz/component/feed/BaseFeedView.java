/*
 * Base for feed ad templates, keeping the shared subviews, slot, render listener and shake
 * animator in public fields that each template fills. Each template builds its views in initView
 * during construction. applyAdSlot, also reached through reset, clears the shake state before a
 * new slot's actions apply.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdRenderListener;
import com.velmetro.adlib.AdSlot;

/**
 * 信息流模板基类. The constructors inflate the template (initView). The templates come in two
 * families that override differently named methods for the same step (bindAd/bindData,
 * bindAdData/setAdSlot, releaseAd/release, onLayoutChanged/onEvent): the first name of each pair
 * reaches whichever the template overrides, so callers use bindAd, bindAdData, releaseAd and
 * onLayoutChanged.
 */
public abstract class BaseFeedView extends RelativeLayout {
    public View itemLayout;
    public TextView labelView;
    public TextView tagView;
    public ImageView closeView;
    public AdSlot adSlot;
    public AdRenderListener renderListener;
    public ObjectAnimator shakeAnimator;

    public BaseFeedView(Context context) {
        super(context);
        // initView runs inside this constructor, before a subclass's own field initializers, so a
        // subclass field with an initializer is reassigned after initView returns and loses what
        // initView stored.
        initView(context);
    }

    public BaseFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public abstract void initAttrs(AttributeSet attrs, int defStyle);

    public abstract void initView(Context context);

    public void setAdRenderListener(AdRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public void bindAd(AdData data, AdItem item) {
        // The default bindData does nothing, so a template that overrides neither method shows no
        // data.
        bindData(data, item);
    }

    public void bindData(AdData data, AdItem item) {
    }

    public void bindAdData(AdSlot adSlot) {
        // The default keeps the slot in adSlot; a template overriding setAdSlot must call super to
        // keep that field set.
        setAdSlot(adSlot);
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void releaseAd() {
        release();
    }

    public void release() {
    }

    public void onLayoutChanged(int lastWidth, int lastHeight) {
        // Both sizes reach onEvent unchanged, as its type and data arguments.
        onEvent(lastWidth, lastHeight);
    }

    public void onEvent(int type, int data) {
    }

    /**
     * Stops and hides the shake icon an earlier slot may have shown; the new slot's actions show it
     * again.
     */
    public void applyAdSlot() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        // A template without this id gets null, and the hide is skipped.
        View shake = findViewById(com.meltavik.adx.sdk.lz.R.id.iv_shake_native);
        if (shake != null) {
            shake.setVisibility(GONE);
        }
    }

    public void reset() {
        applyAdSlot();
    }
}
