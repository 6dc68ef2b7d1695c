/*
 * Passes the ad and callback to the new activity through static fields, since they travel outside
 * the Intent. onCreate takes them, clears the fields and builds an AdWebView whose close callback
 * finishes the page; that view is destroyed with the activity.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 插屏与激励广告的全屏页面：展示广告素材，页面关闭广告时结束。
 */
public final class AdActivity extends Activity {
    private static BaseAd<?> sAd;
    private static AdCallback sAdCallback;

    private AdWebView mAdView;

    /**
     * 打开全屏广告，关闭时先结束页面再通知 adCallback（可为 null）
     */
    public static void start(Activity activity, BaseAd<?> ad, AdCallback adCallback) {
        sAd = ad;
        sAdCallback = adCallback;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAd<?> ad = sAd;
        AdCallback adCallback = sAdCallback;
        // Clearing at once means a later onCreate, such as after recreation, finds null and
        // finishes immediately.
        sAd = null;
        sAdCallback = null;
        if (ad == null) {
            finish();
            return;
        }
        mAdView = new AdWebView(this, ad, this, new AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }
        });
        setContentView(mAdView);
    }

    @Override
    protected void onDestroy() {
        // mAdView is null when onCreate finished early for a missing ad.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
