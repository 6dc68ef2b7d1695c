/*
 * Reports rendering separately from loading; the size passed may be a MATCH_PARENT or WRAP_CONTENT
 * constant.
 */
package com.obtenia.sdk.natives;

import android.view.View;

import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.http.common.AdError;

/**
 * 原生广告回调
 */
public interface NativeAdListener extends BaseAdListener {
    void onAdRendered(View view, int width, int height);

    void onAdRenderError(AdError error);
}
