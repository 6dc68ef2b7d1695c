/*
 * Exercises the four ad formats end to end under Robolectric. Each test loads a placement against
 * the test server, shows or renders the ad, then plays the page's JavaScript bridge calls by hand
 * and checks the recorded listener events in order. Splash ads attach their AdWebView either to a
 * given container or on top of the activity's content view. Interstitial and rewarded ads start
 * AdActivity, which the tests build themselves from the started intent. Native ads expose a view
 * sized by setWidthAndHeight. The server, app and events come from ObteniaTestSupport and are
 * shared by every step of a test.
 */
package com.obtenia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;
import com.obtenia.sdk.interstitial.InterstitialAd;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.natives.NativeAdListener;
import com.obtenia.sdk.rewarded.RewardedAd;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends ObteniaTestSupport {

    @Test
    public void splashShowsInTheContainerOrOverTheActivityAndLeavesOnClose() throws Exception {
        // Must run first so that AdWebView.getTemplate names a template file on disk; the
        // loaded-URL assertions compare against that file's URI, and the native test shows a
        // missing file is a render error.
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAd ad = new SplashAd(activity, "2002");
        ad.setAdListener(record(SplashAdListener.class));
        // Blocks until the load callback arrives, so showAd below finds a ready ad.
        loadAndAwait(ad);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        // The splash places its web view as the container's first child.
        AdWebView view = (AdWebView) container.getChildAt(0);
        assertEquals(Uri.fromFile(AdWebView.getTemplate(SplashAd.AD_FORMAT)).toString(), shadowOf(view).getLastLoadedUrl());
        // Calling the bridge's methods directly plays the page's show, click and close in that
        // order.
        JavascriptVelmeTro js = assignedBridge(view);
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        js.onJsAdClosedAction();
        // Drains the main looper so callbacks posted there reach the recorder before the events
        // are compared.
        idle();
        assertEquals("[onAdLoaded, onAdShown, onAdClicked, onAdClosed]", events.toString());
        // Closing removes the web view from the container, leaving it empty.
        assertEquals(0, container.getChildCount());
        // the page's show and close calls report the ad's impression and close links
        await(() -> server.trackHits().stream().anyMatch(h -> h.startsWith("/track/impression"))
                && server.trackHits().contains("/track/close"));

        // Second show path: with no container, the web view is added on top of the activity's
        // content view as its last child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ad.showAd(activity);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdWebView);
        // destroy removes that overlay again, leaving only the container set as content view.
        ad.destroy();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void interstitialOpensTheFullScreenActivity() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(app, "2002");
        ad.setAdListener(record(InterstitialAdListener.class));
        // Showing before any load reports AD_NOT_READY through onAdPlayError, which is why that
        // error is the first recorded event.
        ad.showAd(activity);
        loadAndAwait(ad);
        ad.showAd(activity);
        // The show only fires an intent that Robolectric does not launch, so the test builds
        // AdActivity from the intent taken off the shadow activity.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // AdActivity holds the AdWebView as the first child of its content view, found with
        // content().
        JavascriptVelmeTro js = assignedBridge(content(controller.get()));
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        js.onJsAdPlayedCompletedAction();
        js.onJsAdClosedAction();
        idle();
        assertEquals(Arrays.asList("onAdPlayError " + AdError.AD_NOT_READY.getErrorCode(), "onAdLoaded", "onAdShown",
                "onAdClicked", "onAdPlayedCompleted", "onAdClosed"), events);
        // The page's close call finishes AdActivity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void rewardedRewardsAndItsCloseComesThroughTheInternalCallback() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedAd ad = new RewardedAd(app, "2002");
        ad.setAdListener(record(RewardedAdListener.class));
        loadAndAwait(ad);
        ad.showAd(activity);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        JavascriptVelmeTro js = assignedBridge(content(controller.get()));
        // The rewarded ad loads its own format's template file into the web view.
        assertEquals(Uri.fromFile(AdWebView.getTemplate(RewardedAd.AD_FORMAT)).toString(),
                shadowOf(content(controller.get())).getLastLoadedUrl());
        js.onJsAdShowAction();
        js.onJsAdPlayedCompletedAction();
        // The reward comes between play completion and close and is delivered as onAdRewarded.
        js.onJsAdRewardedAction();
        js.onJsAdClosedAction();
        idle();
        assertEquals("[onAdLoaded, onAdShown, onAdPlayedCompleted, onAdRewarded, onAdClosed]", events.toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void nativeRendersItsViewOrReportsARenderError() throws Exception {
        initWithTemplates();
        NativeAd ad = new NativeAd(app, "2002");
        ad.setAdListener(record(NativeAdListener.class));
        // This size comes back in onAdRendered as "320 180" and as the view's layout height.
        ad.setWidthAndHeight(320, 180);
        // Rendering before a load fails with AD_NOT_READY through onAdRenderError.
        ad.renderAd();
        idle();
        loadAndAwait(ad);
        ad.renderAd();
        idle();
        assertEquals(Arrays.asList("onAdRenderError " + AdError.AD_NOT_READY.getErrorCode(), "onAdLoaded",
                "onAdRendered 320 180"), events);
        assertEquals(180, ad.getNativeView().getLayoutParams().height);
        assertEquals(Uri.fromFile(AdWebView.getTemplate(NativeAd.AD_FORMAT)).toString(),
                shadowOf((AdWebView) ad.getNativeView()).getLastLoadedUrl());

        // a template that is not on disk (yet) is a render error
        AdWebView.getTemplate(NativeAd.AD_FORMAT).delete();
        // With the template file deleted, rendering an already loaded ad fails with
        // TEMPLATE_NOT_READY, read from the last recorded event.
        ad.renderAd();
        idle();
        assertEquals("onAdRenderError " + AdError.TEMPLATE_NOT_READY.getErrorCode(), events.get(events.size() - 1));
    }

    /**
     * Returns the first child of android.R.id.content; the cast fails if anything but an AdWebView
     * sits there.
     */
    private static AdWebView content(Activity activity) {
        return (AdWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
