/*
 * A frame layout that lazily builds a white, full-size overlay with an icon and a hint text, and
 * shows or hides it over its other children. The overlay is created on the first show() or
 * setOnClickListener(). Until then, isShow() is false and hide() does nothing. setIcon, setHint
 * and setTextColor use views that exist only after that first creation, so one of those two calls
 * must come first.
 */
package com.obtenia.widget.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 状态布局：在内容之上显示图标和提示文字（空数据、网络错误、请求失败）
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout mMainLayout;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Captured from a fresh TextView before any color is set, so setTextColor(null) can restore it
     * later.
     */
    private ColorStateList mDefaultTextColor;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (mMainLayout == null) {
            initLayout();
        }
        mMainLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mMainLayout != null) {
            mMainLayout.setVisibility(View.GONE);
        }
    }

    public void setIcon(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setHint(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * 传入 null 时恢复默认颜色
     */
    public void setTextColor(Integer color) {
        // null restores the color captured at creation, and a non-null Integer is unboxed to a
        // packed ARGB int.
        if (color == null) {
            mTextView.setTextColor(mDefaultTextColor);
        } else {
            mTextView.setTextColor(color);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // 点击提示区域（如重试）
        if (mMainLayout == null) {
            initLayout();
            // The overlay is created hidden here, so attaching a retry listener does not make it
            // appear before show().
            hide();
        }
        mMainLayout.setOnClickListener(listener);
        // Clickable only while a listener is set, so passing null also stops the overlay from
        // consuming taps meant for the views beneath it.
        mMainLayout.setClickable(listener != null);
    }

    private void initLayout() {
        Context context = getContext();
        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setGravity(Gravity.CENTER);
        mMainLayout.setBackgroundColor(Color.WHITE);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(16);
        mDefaultTextColor = mTextView.getTextColors();
        mMainLayout.addView(mImageView);
        mMainLayout.addView(mTextView);
        // Added after the existing children, so it is drawn above them and covers the whole
        // layout.
        addView(mMainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
