/*
 * Tests the core pieces below the UI: the loader switch made by MeltavikSDK.init, AdRequester
 * against a local MeltavikAdServer, AdParser, and the lifecycle trackers that publish AdEvent
 * objects through the shared EventDispatcher. setUp clears SdkConfig.instance and installs a
 * NoInitAdLoader so every test starts uninitialised, then starts the server from the JSON fixture.
 * Requests complete on another thread, so request blocks on a latch for up to ten seconds and
 * returns the data or the error in a two-slot array.
 */
package com.meltavik.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.meltavik.adx.sdk.event.AdEventType;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdEvent;
import com.velmetro.adlib.AdEventReporter;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdLifecycleTracker;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdParser;
import com.velmetro.adlib.AdRenderTracker;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.InterstitialAdLifecycleTracker;
import com.velmetro.adlib.NoInitAdLoader;
import com.velmetro.adlib.RequestCallback;
import com.velmetro.adlib.RewardVideoAdLifecycleTracker;
import com.velmetro.adlib.SdkConfig;
import com.velmetro.adlib.SplashAdLifecycleTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.meltavik.MeltavikAdServer;

@RunWith(RobolectricTestRunner.class)
public class MeltavikCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MeltavikAdServer server;

    @Before
    public void setUp() throws Exception {
        // The config is static, so without this an init from an earlier test would carry into this
        // one.
        SdkConfig.instance = null;
        // The loader used before init reports 50006, and init replaces it.
        MeltavikAdNative.setLoader(new NoInitAdLoader());
        server = MeltavikAdServer.start("stubs/data/meltavik-ads.json");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void loadBeforeInitReports50006() {
        List<String> errors = new ArrayList<>();
        MeltavikAdNative.loadFeedAd(context, new AdSlot("feed-1"), new AdNativeLoader.AutoRenderListener() {
            public void onAdReady(com.velmetro.adlib.NativeAd ad) {
            }

            public void onError(int code, String msg) {
                errors.add(code + " " + msg);
            }
        });
        // The error arrives synchronously, with no looper idling.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("50006 MeltavikSDK.init is not executed"));
        assertEquals("", MeltavikAdNative.getName());
    }

    @Test
    public void initSwitchesToTheRealLoader() {
        MeltavikSDK.init(context, new SdkConfig().setServerUrl(server.adUrl()).setLogoUrl("logo.png"));
        // After init the real loader is in place and getName returns "MeltavikAdNative".
        assertEquals("MeltavikAdNative", MeltavikAdNative.getName());
        // SdkConfig must hold the application context.
        assertSame(context.getApplicationContext(), SdkConfig.getContext());
        assertEquals("logo.png", SdkConfig.getLogoUrl());
    }

    @Test
    public void requestParsesTheServerAnswerAndReportsFailures() throws Exception {
        MeltavikSDK.init(context, new SdkConfig().setServerUrl(server.adUrl()));
        // Asks feed-1 for three ads, and the answer must hold exactly three.
        Object[] got = request(new AdSlot("feed-1").setAdCount(3));
        AdData data = (AdData) got[0];
        // the first two ads carry no openRewardTaskTime and must still load
        assertEquals(3, data.getAds().size());
        // getAdItems returns the very same list object as getAds.
        assertSame(data.getAds(), data.getAdItems());
        // The second ad is the app ad, with app info and three images.
        AdItem app = data.getAds().get(1);
        assertEquals("Puzzle Garden", app.getAppInfo().getAppName());
        assertEquals("Example Games", app.getAppInfo().getDeveloper());
        assertEquals(3, app.getImgUrls().size());
        // The third ad carries the video material and an openRewardTaskTime of 10.
        AdItem video = data.getAds().get(2);
        assertEquals(10, video.getOpenRewardTaskTime());
        assertTrue(video.getVideoMaterials().get(0).getUrl().getLdUrl().endsWith("/video/m-103.mp4"));
        // The request body sent to the server names the slot in its JSON as slotId.
        assertTrue(server.requests.get(0).contains("\"slotId\":\"feed-1\""));

        AdError noFill = (AdError) request(new AdSlot("unknown"))[1];
        // An unknown slot yields the server's NO_FILL code as the error.
        assertEquals(MeltavikAdServer.NO_FILL, noFill.getCode());

        // Pointing the URL at a missing path gives a 404, reported as ERROR_NETWORK with the
        // status in the message.
        SdkConfig.instance.setServerUrl(server.baseUrl() + "/missing");
        AdError http = (AdError) request(new AdSlot("feed-1"))[1];
        assertEquals(AdRequester.ERROR_NETWORK, http.getCode());
        assertTrue(http.getMessage(), http.getMessage().contains("404"));

        assertEquals(AdParser.ERROR_NO_AD, AdParser.parse("").error.getCode());
    }

    private Object[] request(AdSlot slot) throws InterruptedException {
        // Slot 0 receives the data and slot 1 the error; the other slot stays null.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        AdRequester.loadAds(context, slot, new RequestCallback<AdData>() {
            @Override
            public void onSuccess(AdData data) {
                result[0] = data;
                done.countDown();
            }

            @Override
            public void onFailure(AdError error) {
                result[1] = error;
                done.countDown();
            }
        });
        // Fails the test if neither callback runs within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void everyTrackerDeliversItsEventsToSubscribers() {
        List<AdEvent> events = new ArrayList<>();
        // Subscribed first and always throws, yet all six events must still reach the second
        // subscriber.
        EventDispatcher.Subscriber failing = e -> {
            throw new IllegalStateException("subscriber bug");
        };
        EventDispatcher.Subscriber subscriber = events::add;
        EventDispatcher.getInstance().subscribe(failing);
        EventDispatcher.getInstance().subscribe(subscriber);
        try {
            AdSlot slot = new AdSlot("s1");
            AdItem ad = new AdItem();
            ad.setAdId("a1");
            List<AdItem> ads = new ArrayList<>();
            ads.add(ad);
            AdData data = new AdData("r1", ads, "{}", 0L);
            View view = new View(context);

            // One call per tracker, and each must publish exactly one event, in call order.
            new AdLifecycleTracker().trackAdClickWithSlot(context, "s1", data, ad, slot);
            new InterstitialAdLifecycleTracker().trackAdLoadFailed(context, "s1", data, 7, "boom");
            new RewardVideoAdLifecycleTracker().reportShow(context, "s1", data, ad, view, slot);
            new SplashAdLifecycleTracker().reportLoadStart(context, "s1", data, slot);
            new AdEventReporter().reportLoadStart(context, "s1", data, slot);
            new AdRenderTracker().reportShow(context, "s1", data, view, slot);

            assertEquals(6, events.size());
            AdEventType[] types = {AdEventType.AD_CLICK, AdEventType.AD_LOAD_FAILED, AdEventType.AD_SHOW,
                    AdEventType.AD_LOAD_START, AdEventType.AD_LOAD_START, AdEventType.AD_RENDER_SUCCESS};
            // Expected adType per tracker in call order: AdLifecycleTracker 1004,
            // InterstitialAdLifecycleTracker 1001, RewardVideoAdLifecycleTracker 1003,
            // SplashAdLifecycleTracker 1000, AdEventReporter 1002, AdRenderTracker 0.
            int[] formats = {1004, 1001, 1003, 1000, 1002, 0};
            for (int i = 0; i < types.length; i++) {
                AdEvent e = events.get(i);
                assertEquals(e.toString(), types[i], e.type);
                assertEquals(e.toString(), formats[i], e.adType);
                assertEquals("s1", e.unitId);
                assertSame(data, e.adData);
                assertTrue(e.timestamp > 0);
            }
            assertSame(ad, events.get(0).ad);
            assertEquals("boom", events.get(1).errorMessage);
            // The reward video show puts the view into extras under "adView", while
            // AdRenderTracker sets the adView field and takes the ad from data, since no item was
            // passed to it.
            assertSame(view, events.get(2).extras.get("adView"));
            assertSame(view, events.get(5).adView);
            assertSame(ad, events.get(5).ad);
        } finally {
            // Unsubscribing in finally keeps the throwing subscriber off the shared dispatcher
            // even when an assertion fails.
            EventDispatcher.getInstance().unsubscribe(failing);
            EventDispatcher.getInstance().unsubscribe(subscriber);
        }
    }
}
