/*
 * Collects the views rendered for an ad so reset can detach them from their parents, destroy any
 * WebView among them and empty the list. The manager can be filled again afterwards.
 */
package com.obtenia.sdk.tools;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录广告渲染出的视图，reset 时从父布局移除、销毁并清空（BaseAd.destroy）。
 */
public class AdViewRenderManager {
    private final List<View> mAdViews = new ArrayList<>();

    public void add(View view) {
        mAdViews.add(view);
    }

    public void reset() {
        for (View view : mAdViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A WebView is destroyed only after it has been removed from its parent. Other views
            // are only detached.
            if (view instanceof WebView) {
                ((WebView) view).destroy();
            }
        }
        mAdViews.clear();
    }
}
