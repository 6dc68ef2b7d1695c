/*
 * End-to-end tests of the MeltavikAdNative load flows against a local MeltavikAdServer fed from a
 * JSON fixture: feed, auto-render, native express, banner express and interstitial ads, plus the
 * feed view templates used directly. setUp starts the server, builds an Activity with a
 * FrameLayout content view, initialises MeltavikSDK with the server's ad and logo URLs, and
 * subscribes to EventDispatcher so every AdEvent lands in events; tearDown undoes both. Network
 * work completes asynchronously, so await alternates idling the main looper with short sleeps
 * until a condition holds. Listener callbacks go into calls as strings, and the tests compare
 * exact ordered lists of these and of event types filtered by format.
 */
package com.meltavik.adx.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavik.adx.sdk.event.AdEventType;
import com.meltavik.adx.sdk.lz.R;
import com.meltavik.adx.sdk.lz.component.feed.BaseFeedView;
import com.meltavik.adx.sdk.lz.component.feed.NativeExpressBannerADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgFloatAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeLeftImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeRightImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeThreeImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgFloatAdView;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdEvent;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdPreloader;
import com.velmetro.adlib.AdRenderListener;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.ExpressAd;
import com.velmetro.adlib.NativeAd;
import com.velmetro.adlib.NativeAdEvents;
import com.velmetro.adlib.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.meltavik.MeltavikAdServer;

@RunWith(RobolectricTestRunner.class)
public class MeltavikAdsTest {
    private final List<String> calls = new ArrayList<>();
    private final List<AdEvent> events = new ArrayList<>();
    /**
     * Kept in one field so tearDown passes unsubscribe the same object that setUp subscribed.
     */
    private final EventDispatcher.Subscriber subscriber = events::add;
    private MeltavikAdServer server;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = MeltavikAdServer.start("stubs/data/meltavik-ads.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        MeltavikSDK.init(activity, new SdkConfig().setServerUrl(server.adUrl())
                .setLogoUrl(server.baseUrl() + "/img/logo.png?c=546e7a&w=40&h=40"));
        EventDispatcher.getInstance().subscribe(subscriber);
    }

    @After
    public void tearDown() {
        // The dispatcher is a shared singleton, so unsubscribing keeps later tests' events out of
        // this instance's list.
        EventDispatcher.getInstance().unsubscribe(subscriber);
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, and idles the main looper
        // each round so callbacks posted there can run; it fails with "timed out" if the condition
        // never holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idleOneSecond() {
        // Advances the looper clock by one second; the tests expect show to be reported only after
        // this idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<AdEventType> events(int format) {
        List<AdEventType> types = new ArrayList<>();
        // Iterates a copy, so events added while filtering cannot break the loop.
        for (AdEvent e : new ArrayList<>(events)) {
            // Keeps only events whose adType equals format, in order, e.g. 1004 for the native
            // express test.
            if (e.adType == format) types.add(e.type);
        }
        return types;
    }

    private final NativeAdEvents.InteractionListener nativeListener = new NativeAdEvents.InteractionListener() {
        @Override
        public void onAdClicked(View view, NativeAd ad) {
            calls.add("click " + ad.getAdId());
        }

        @Override
        public void onAdShow(NativeAd ad) {
            calls.add("show " + ad.getAdId());
        }
    };

    private final ExpressAd.AdInteractionListener expressListener = new ExpressAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view) {
            calls.add("click");
        }

        @Override
        public void onAdShow(View view) {
            calls.add("show");
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            calls.add("renderFail " + code);
        }

        @Override
        public void onRenderSuccess(View view) {
            calls.add("render");
        }

        @Override
        public void onAdDismiss() {
            calls.add("dismiss");
        }
    };

    private ExpressAd[] expressLoad(boolean banner, String slot) {
        // Returned at once and filled later by the callback, so callers await ad[0] != null.
        ExpressAd[] ad = {null};
        AdNativeLoader.NativeExpressAdListener listener = new AdNativeLoader.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(ExpressAd loaded) {
                ad[0] = loaded;
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        };
        // Both express flows share one listener type; the banner flow yields a
        // NativeExpressBannerADView in the banner test.
        if (banner) {
            MeltavikAdNative.loadBannerExpressAd(activity, new AdSlot(slot), listener);
        } else {
            MeltavikAdNative.loadNativeExpressAd(activity, new AdSlot(slot), listener);
        }
        return ad;
    }

    @Test
    public void feedAdOpensItsLandingPageOnClickAndReportsItsShowAfterOneSecond() throws Exception {
        NativeAd[] ad = {null};
        MeltavikAdNative.loadAutoRenderAd(activity, new AdSlot("feed-1"), new AdNativeLoader.FeedAdListener() {
            @Override
            public void onAdLoaded(NativeAd loaded) {
                ad[0] = loaded;
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        });
        // The fixture's feed-1 slot yields ad m-101 with the title, button text and logo checked
        // here.
        await(() -> ad[0] != null);
        assertEquals("Lakeside cabins", ad[0].getTitle());
        assertEquals("View", ad[0].getButtonText());
        assertTrue(ad[0].getLogo().getImageUrl().contains("/img/logo.png"));

        Button button = new Button(activity);
        container.addView(button);
        // The button becomes a click view: clicking it must open the landing page and log the
        // click at once, while show waits for the one-second idle.
        ad[0].registerViews(container, Collections.singletonList(button), nativeListener);
        button.performClick();
        // The click starts an activity whose data is the landing URL on the local server.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/landing/m-101", opened.getDataString());
        assertEquals(Collections.singletonList("click m-101"), calls);
        idleOneSecond();
        assertEquals("show m-101", calls.get(1));
        // Tracking hits are sent asynchronously, so wait until the server has logged both the
        // click and the show URL for m-101.
        await(() -> server.hits.contains("/track/click?ad=m-101") && server.hits.contains("/track/show?ad=m-101"));
        // Feed events are filtered with format 0; containsAll allows other events around these
        // two.
        assertTrue(events(0).containsAll(Arrays.asList(AdEventType.AD_CLICK, AdEventType.AD_SHOW)));

        ad[0].preload(new AdPreloader.PreloadListener() {
            @Override
            public void onPreloadSuccess() {
                calls.add("preloaded");
            }

            @Override
            public void onPreloadFailed(String message) {
                calls.add("preloadFailed " + message);
            }
        });
        // The preload result becomes the third entry, after click and show.
        await(() -> calls.size() == 3);
        assertEquals("preloaded", calls.get(2));
        ad[0].destroy();
        // destroy must emit AD_DESTROY as the latest event.
        assertEquals(AdEventType.AD_DESTROY, events.get(events.size() - 1).type);
    }

    @Test
    public void autoRenderItemHandsADownloadToTheDownloadManager() throws Exception {
        NativeAd[] item = {null};
        MeltavikAdNative.loadFeedAd(activity, new AdSlot("app-1"), new AdNativeLoader.AutoRenderListener() {
            @Override
            public void onAdReady(NativeAd ready) {
                item[0] = ready;
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        });
        await(() -> item[0] != null);
        // The handler passed to setSplashAd receives the ad item on click; for the app-1 ad it
        // logs the APK URL before the click listener runs.
        item[0].setSplashAd(adItem -> calls.add("download " + adItem.getDownloadUrl()));
        Button button = new Button(activity);
        container.addView(button);
        item[0].bindViews(container, Collections.singletonList(button), nativeListener);
        button.performClick();
        assertEquals("download " + server.baseUrl() + "/download/star-map.apk", calls.get(0));
        assertEquals("click m-201", calls.get(1));
        // No activity is started, so the click went to the handler instead of opening a landing
        // page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleOneSecond();
        assertEquals("show m-201", calls.get(2));
        // The server must log a download start and a show for m-201.
        await(() -> server.hits.contains("/track/download-start?ad=m-201") && server.hits.contains("/track/show?ad=m-201"));
    }

    @Test
    public void nativeExpressRendersTheTemplateOfItsStyleAndReportsEachEvent() throws Exception {
        // A native express load for app-1 must render the three-image template, as the instanceof
        // check below asserts.
        ExpressAd[] ad = expressLoad(false, "app-1");
        await(() -> ad[0] != null);
        ad[0].setInteractionListener(expressListener);
        // render reports through onRenderSuccess asynchronously, so wait for "render" before
        // reading the view.
        ad[0].render();
        await(() -> calls.contains("render"));
        BaseFeedView view = (BaseFeedView) ad[0].getExpressAdView();
        assertTrue(view instanceof NativeThreeImgADView);
        container.addView(view);
        idleOneSecond();
        view.performClick();
        // In this flow, clicking the express view starts an activity with the APK URL as its data,
        // unlike the auto-render flow, which hands the URL to a handler.
        assertEquals(server.baseUrl() + "/download/star-map.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        // closeView logs dismiss and detaches the view from the container.
        view.closeView.performClick();
        assertEquals(Arrays.asList("render", "show", "click", "dismiss"), calls);
        assertNull(view.getParent());
        // Closing adds no event under 1004, whereas the interstitial records CLOSE_BUTTON_CLICK.
        assertEquals(Arrays.asList(AdEventType.AD_LOAD_START, AdEventType.AD_LOAD_SUCCESS, AdEventType.AD_RENDER_START,
                AdEventType.AD_RENDER_SUCCESS, AdEventType.AD_SHOW, AdEventType.AD_CLICK), events(1004));
    }

    @Test
    public void bannerExpressRendersTheBannerViewAndReportsThroughItsReporter() throws Exception {
        ExpressAd[] ad = expressLoad(true, "feed-1");
        await(() -> ad[0] != null);
        // The banner is wired with setExpressInteractionListener rather than
        // setInteractionListener, but it feeds the same expressListener.
        ad[0].setExpressInteractionListener(expressListener);
        ad[0].render();
        await(() -> calls.contains("render"));
        assertTrue(ad[0].getExpressAdView() instanceof NativeExpressBannerADView);
        // Clicked without attaching the view or idling, so only render and click are logged, with
        // no show.
        ad[0].getExpressAdView().performClick();
        assertEquals(server.baseUrl() + "/landing/m-101", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("render", "click"), calls);
        assertEquals(Arrays.asList(AdEventType.AD_LOAD_START, AdEventType.AD_LOAD_SUCCESS, AdEventType.AD_RENDER_START,
                AdEventType.AD_RENDER_SUCCESS, AdEventType.AD_CLICK), events(1002));
    }

    @Test
    public void interstitialShowsOverTheActivityUntilClosed() throws Exception {
        ExpressAd[] ad = {null};
        MeltavikAdNative.loadInterstitialAd(activity, new AdSlot("feed-1"), new AdNativeLoader.InteractionAdListener() {
            @Override
            public void onInteractionAdLoad(ExpressAd loaded) {
                ad[0] = loaded;
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        });
        await(() -> ad[0] != null);
        ad[0].setInteractionListener(expressListener);
        // The ad shows in a Dialog over the activity, and the dialog is open before rendering
        // completes.
        ad[0].showInteractionExpressAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> calls.contains("render"));
        idleOneSecond();
        ((BaseFeedView) ad[0].getExpressAdView()).closeView.performClick();
        // Closing the view also dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("render", "show", "dismiss"), calls);
        assertEquals(Arrays.asList(AdEventType.AD_LOAD_START, AdEventType.AD_LOAD_SUCCESS, AdEventType.AD_RENDER_START,
                AdEventType.AD_RENDER_SUCCESS, AdEventType.AD_SHOW, AdEventType.CLOSE_BUTTON_CLICK), events(1001));
    }

    @Test
    public void anEmptyAnswerEndsEveryFlowWith10000() throws Exception {
        // The server answers empty-1 with no ads, so all five flows must fail with 10000.
        AdSlot slot = new AdSlot("empty-1");
        AdNativeLoader.FeedAdListener feed = new AdNativeLoader.FeedAdListener() {
            public void onAdLoaded(NativeAd ad) {
            }

            public void onError(int code, String message) {
                calls.add("feed " + code);
            }
        };
        MeltavikAdNative.loadAutoRenderAd(activity, slot, feed);
        MeltavikAdNative.loadFeedAd(activity, slot, new AdNativeLoader.AutoRenderListener() {
            public void onAdReady(NativeAd ad) {
            }

            public void onError(int code, String message) {
                calls.add("autoRender " + code);
            }
        });
        expressLoad(false, "empty-1");
        expressLoad(true, "empty-1");
        MeltavikAdNative.loadInterstitialAd(activity, slot, new AdNativeLoader.InteractionAdListener() {
            public void onInteractionAdLoad(ExpressAd ad) {
            }

            public void onError(int code, String message) {
                calls.add("interstitial " + code);
            }
        });
        // Callbacks arrive in any order, so the list is sorted before comparing; both express
        // loads log "error 10000".
        await(() -> calls.size() == 5);
        Collections.sort(calls);
        assertEquals(Arrays.asList("autoRender 10000", "error 10000", "error 10000", "feed 10000", "interstitial 10000"), calls);
    }

    @Test
    public void eachFeedTemplateBindsItsAdAndReportsRenderResults() throws Exception {
        String base = server.baseUrl() + "/img/";
        // Builds an ad item by hand, with a main image and two list images on the local server, so
        // templates can be bound without a load request.
        AdItem item = AdItem.fromJson(new JSONObject().put("adId", "t").put("title", "Title").put("content", "Content")
                .put("floatTitle", "Float").put("src", base + "a.png?c=2e7d32&w=64&h=40")
                .put("imgList", new org.json.JSONArray().put(new JSONObject().put("url", base + "b.png?c=1565c0&w=64&h=40").toString())
                        .put(new JSONObject().put("url", base + "c.png?c=ef6c00&w=64&h=40").toString())));
        AdData data = new AdData("r", Collections.singletonList(item), "{}", 0L);
        AdAssetModel assets = new AdAssetModel();
        AdAssetModel.AdUnitItem unit = new AdAssetModel.AdUnitItem(true);
        unit.getActions().add(new AdAssetModel.AdDownloadAction(true));
        unit.getActions().add(new AdAssetModel.AdDownloadAction(true));
        assets.getUnitItems().add(unit);
        // The slot carries an asset model with one unit holding two download actions, which
        // bindAdData hands to each template.
        AdSlot slot = new AdSlot("s").setAssetModel(assets);
        Class<?>[] types = {NativeImgAdView.class, NativeImgFloatAdView.class, NativeTopImgAdView.class, NativeTopImgFloatAdView.class,
                NativeLeftImgADView.class, NativeRightImgADView.class, NativeThreeImgADView.class, NativeExpressBannerADView.class};
        for (Class<?> type : types) {
            // Each template is built through its Context constructor, so one loop covers all
            // eight.
            BaseFeedView view = (BaseFeedView) type.getConstructor(android.content.Context.class).newInstance(activity);
            view.setAdRenderListener(recorder(type.getSimpleName()));
            view.bindAdData(slot);
            view.bindAd(data, item);
            ImageView logo = view.findViewById(R.id.meltavik_logo_imag);
            // Waits for both the success callback and the logo drawable, since they may complete
            // at different times.
            await(() -> calls.contains("ok " + type.getSimpleName()) && logo.getDrawable() != null);
            assertEquals(View.VISIBLE, view.getVisibility());
            View shake = view.findViewById(R.id.iv_shake_native);
            // Templates without a shake view pass; a template that has one must show it.
            assertTrue(type.getSimpleName(), shake == null || shake.getVisibility() == View.VISIBLE);
            if (shake != null) {
                // binding again keeps one swing for the two download actions, and release stops it
                view.releaseAd();
                // ValueAnimator's global count of running animations is the measure.
                int swings = ValueAnimator.getCurrentAnimationsCount();
                view.bindAdData(slot);
                view.bindAdData(slot);
                assertEquals(type.getSimpleName(), swings + 1, ValueAnimator.getCurrentAnimationsCount());
                view.releaseAd();
                assertEquals(type.getSimpleName(), swings, ValueAnimator.getCurrentAnimationsCount());
            }
            if (view instanceof NativeTopImgFloatAdView) {
                assertEquals("Float", ((TextView) view.findViewById(R.id.lanzhi_tv_float_title)).getText().toString());
            }
        }
        // A fresh three-image view bound without bindAdData must still load all three images, src
        // and the two imgList entries.
        NativeThreeImgADView three = new NativeThreeImgADView(activity);
        three.setAdRenderListener(recorder("three"));
        three.bindAd(data, item);
        await(() -> calls.contains("ok three"));
        for (int id : new int[]{R.id.lanzhi_img1, R.id.lanzhi_img2, R.id.lanzhi_img3}) {
            assertNotNull(((ImageView) three.findViewById(id)).getDrawable());
        }

        // A missing image URL makes NativeImgAdView fail with 50009 and hide itself.
        item.setSrc(server.baseUrl() + "/missing.png");
        NativeImgAdView broken = new NativeImgAdView(activity);
        broken.setAdRenderListener(recorder("broken"));
        broken.bindAd(data, item);
        // The same item is reused, so clearing imgList makes the three-image view fail with 50009
        // as well.
        item.imgList = null;
        three.bindAd(data, item);
        await(() -> calls.contains("fail broken 50009") && calls.contains("fail three 50009"));
        assertEquals(View.GONE, broken.getVisibility());
    }

    /**
     * Names each listener, so calls show which view rendered or failed, with the failure code
     * appended.
     */
    private AdRenderListener recorder(String name) {
        return new AdRenderListener() {
            @Override
            public void onRenderSuccess(View view) {
                calls.add("ok " + name);
            }

            @Override
            public void onRenderFail(View view, int code, Exception e) {
                calls.add("fail " + name + " " + code);
            }
        };
    }
}
