/*
 * Tests the mediation ad objects end to end. Each format fetches its slot configuration over HTTP
 * from a local ConfigServer, races the networks in StandInAdNetwork tier by tier, then shows the
 * winner and posts reports back to the same server. Rec turns every listener callback into a
 * string, so a whole flow is checked as one list. until drives the Robolectric main looper while
 * the HTTP thread works, and server.received keeps raw requests so report bodies are matched by
 * substring. setUp re-inits the SDK against the server and clears the static notice list and
 * reward count.
 */
package com.torrotra.sdk.ling.rma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.example.adnetwork.StandInAdNetwork;
import com.example.torrotra.ConfigServer;
import com.torrotra.sdk.ling.rma.entity.AdInfoData;
import com.torrotra.sdk.ling.rma.entity.AdsInfoPDtos;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkBannerListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkFullScreenListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkInterstitialListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkNativeListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkRewardListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkSplashListener;
import com.torrotra.sdk.ling.rma.manager.center.nati.AdNativeExpress;
import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.LoadAdUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TorrotraMediationTest {
    /**
     * One server for the whole class, serving slots.json; started and stopped around all tests.
     */
    private static ConfigServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit builds a new test instance per method, so each test has its own event list.
     */
    private final Rec rec = new Rec();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ConfigServer("stubs/data/torrotra/slots.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Initialised with a null controller; the first test re-inits with its own.
        AdInitConfig.init(activity, "demo-app", null);
        // Sends every SDK request to the local server.
        AdSdkHttp.baseUrl = server.baseUrl();
        // Cleared so checks see only this test's requests.
        server.received.clear();
        StandInAdNetwork.NOTICES.clear();
        // The reward count is static and survives between tests.
        LoadAdUtil.clearRewardNum();
    }

    @Test
    public void configArrivesOnMainThreadAndSourcesBecomeSuppliers() {
        AdInitConfig.init(activity, "demo-app", new RichCustomController() {
            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return "app-given-id";
            }
        });
        // One-slot array so the anonymous listener can store its result.
        AdInfoData[] got = new AdInfoData[1];
        AdSdkHttp.httpAdRequest("demo-app", "splash-1", new AdSdkHttp.OnAdHttpListener() {
            @Override
            public void onSuccess(AdInfoData data) {
                // The callback runs on the main looper, pumped by until.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got[0] = data;
            }

            @Override
            public void onFailed(String msg) {
                rec.events.add("failed " + msg);
            }
        });
        AdSdkHttp.httpAdRequest("other-app", "splash-1", rec.http());
        // Waits for both replies: the config and the 403 failure.
        until(() -> got[0] != null && rec.events.size() == 1);
        assertTrue(rec.events.get(0), rec.events.get(0).contains("403"));
        assertTrue(server.received.get(0).contains("androidId=app-given-id"));
        AdsInfoPDtos group = got[0].getAdsInfoPDtos().get(0);
        assertEquals(2, group.getDetailPDtos().size());
        assertEquals(200, group.getDetailPDtos().get(0).getTimeout());
        SdkSupplier bidder = AdInitConfig.getRuleSingleData("splash-1", got[0],
                group.getBidingAdsDetailGroup().getDetailPDtos().get(0));
        // Reads id, mediaAdId, tag, adspotId, bidding and divideRatio of the first bidding detail.
        assertEquals("b1 splash-1 bd bd-bid 2 0.9", bidder.id + " " + bidder.mediaAdId + " " + bidder.tag + " "
                + bidder.adspotId + " " + bidder.bidding + " " + bidder.divideRatio);
    }

    @Test
    public void splashTiersTimeOutThenBidBeatsFloorAndWinnerShows() {
        AdSdkSplash splash = new AdSdkSplash(activity, "splash-1", container, rec);
        splash.loadAndShow();
        until(() -> !rec.events.isEmpty());
        // Runs main-looper tasks due now, so the exposure after success is recorded.
        idle(0);
        // tier 1 timed out (slow gdt, bidder late), tier 2: floor 50 vs live bid 80
        assertEquals("[succeed, exposure]", rec.events.toString());
        // Matches the winning bid 80 times the bidder's divideRatio 0.9 from the first test.
        assertEquals("72", splash.getECPM());
        assertEquals(1, container.getChildCount());
        // Sorted, because notices from different networks arrive in no fixed order.
        assertEquals("[bd-bid show, bd-bid win 80, ks-splash loss to bd/bd-bid at 80 reason 1]", sorted(StandInAdNetwork.NOTICES));
        // Reports are posted on the HTTP thread, so the test waits for both the exposure report
        // and the price post.
        until(() -> received("\"actionCode\":\"3\"") && received("/ad/price"));
        assertTrue(received("\"actionCode\":\"3\",\"count\":\"1\",\"supplier\":{\"id\":\"b1\""));
        assertTrue(received("POST /ad/price [{\"mediaAdId\":\"splash-1\",\"platformAdsId\":\"bd-bid\",\"price\":80,\"adId\":\"b1\",\"type\":2}]"));
        // Clicking the view tagged "ad", then letting SPLASH_MS pass, ends the splash and removes
        // it.
        container.getChildAt(0).findViewWithTag("ad").performClick();
        ShadowLooper.idleMainLooper(StandInAdNetwork.SPLASH_MS, TimeUnit.MILLISECONDS);
        assertEquals("[succeed, exposure, clicked, close]", rec.events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void configFailureGives9918AndNoAdGives9919() throws Exception {
        new AdSdkSplash(activity, "unknown-slot", container, rec).load();
        until(() -> rec.events.size() == 1);
        new AdSdkSplash(activity, "empty", container, rec).load();
        until(() -> rec.events.size() == 2);
        new AdSdkSplash(activity, "nofill", container, rec).load();
        until(() -> rec.events.size() == 3);
        assertEquals("[failed 9918 HTTP 404 unknown adsId, failed 9919 暂无广告 请检查广告配置, failed 9919 暂无广告]",
                rec.events.toString());
        assertEquals(0, container.getChildCount());
        // every format fails once without groups, and once when a timed-out tier is followed by an empty last tier
        rec.events.clear();
        for (String adsId : new String[]{"empty", "late"}) {
            for (Object ad : formats(adsId)) {
                int before = rec.events.size();
                // Formats are driven by reflection, since one loop covers all six classes.
                call(ad, "load");
                until(() -> rec.events.size() > before);
                // Lets leftover tier timers fire before the next load.
                idle(200);
            }
        }
        // 2 slots × 6 formats = 12 failures; the message shows the events if the count is off.
        assertEquals(rec.events.toString(), 12, rec.events.stream().filter(e -> e.startsWith("failed 9919")).count());
        // 15 loads so far, each with a config request and a report, makes 30.
        until(() -> server.received.size() == 30); // each load's config request and report, before the next test
    }

    @Test
    public void everyFormatOutlivesStaleTierTimersAndLoadsAgainOnTheSameInstance() throws Exception {
        // banner-1: a tier failing early and an empty tier before ks-banner at 40; a tier at 70 is left over
        for (Object ad : formats("banner-1")) {
            rec.events.clear();
            for (int n = 1; n <= 3; n++) {
                if (n == 3) { // the third load finds no fill
                    // Removing keys from the key set removes their entries.
                    StandInAdNetwork.INVENTORY.keySet().removeIf(spot -> spot.startsWith("ks-"));
                }
                call(ad, "load");
                // Effectively final copy of n for the lambda.
                int events = n;
                until(() -> rec.events.size() == events);
                assertEquals(ad.getClass().getSimpleName() + " load " + n, n < 3 ? "40" : "0", call(ad, "getECPM"));
            }
            StandInAdNetwork.INVENTORY.clear(); // read again on the next load
            // The list holds this format's three loads: the second succeeded and the third failed
            // with 9919.
            assertTrue(rec.events.toString(), rec.events.get(1).startsWith("succeed") && rec.events.get(2).startsWith("failed 9919"));
        }
    }

    @Test
    public void bannerWaitsOutItsTierAfterAnEarlyFailedAndAnEmptyTier() {
        new AdSdkBanner(activity, "banner-1", container, rec).loadAndShow();
        until(() -> rec.events.contains("exposure") || rec.events.toString().contains("failed"));
        assertEquals("[succeed, exposure]", rec.events.toString());
        View ad = container.getChildAt(0);
        // Clicking the ad, then the view tagged "close", ends with the banner removed from the
        // container.
        ad.findViewWithTag("ad").performClick();
        ad.findViewWithTag("close").performClick();
        assertEquals("[succeed, exposure, clicked, close]", rec.events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialHighestFloorWinsAndShowsOnlyWhenAsked() {
        AdSdkInterstitial inter = new AdSdkInterstitial(activity, "inter-1", rec);
        inter.load();
        until(() -> inter.isAdReady());
        assertEquals("[succeed]", rec.events.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
        inter.show();
        idle(0);
        assertFalse(inter.isAdReady());
        closeDialog();
        assertEquals("[succeed, exposure, close]", rec.events.toString());
        assertTrue(StandInAdNetwork.NOTICES.contains("bd-inter loss to csj/csj-inter at 150 reason 1"));
        until(() -> received("/ad/price"));
        assertTrue(received("\"adId\":\"b2\",\"type\":0}]"));
        // Cleared so the second load's price report is checked alone.
        server.received.clear();
        inter.load();
        until(() -> received("/ad/price"));
        assertFalse(received("},{\"mediaAdId\""));
    }

    @Test
    public void fullScreenVideoCompletesThenCloses() {
        new AdSdkFullScreen(activity, "full-1", rec).loadAndShow();
        until(() -> rec.events.contains("exposure"));
        // Advancing the looper by VIDEO_MS lets the video finish before the dialog is closed.
        idle(StandInAdNetwork.VIDEO_MS);
        closeDialog();
        assertEquals("[succeed, exposure, videoComplete, close]", rec.events.toString());
    }

    @Test
    public void rewardRewardsPassesUserDataAndShowsExtraAdOnClose() {
        AdSdkReward reward = new AdSdkReward(activity, "reward-1", rec);
        reward.setUserId("u1");
        reward.setCustomData("c1");
        reward.loadAndShow();
        until(() -> rec.events.contains("exposure"));
        // Kept now, because the interstitial's dialog becomes the latest later.
        Dialog rewardDialog = ShadowDialog.getLatestDialog();
        idle(StandInAdNetwork.VIDEO_MS);
        assertEquals("[succeed, exposure, videoComplete, reward]", rec.events.toString());
        assertTrue(StandInAdNetwork.NOTICES.contains("gdt-reward reward verify userId=u1 customData=c1"));
        // countPoint 1: the first exposure preloads the interstitial of inter-1
        until(() -> StandInAdNetwork.NOTICES.contains("gdt-inter loss to csj/csj-inter at 150 reason 1"));
        // Closes the reward dialog by its own "close" view, not through closeDialog, since the
        // latest dialog may already differ.
        rewardDialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals("[succeed, exposure, videoComplete, reward, close]", rec.events.toString());
        assertTrue(StandInAdNetwork.NOTICES.contains("csj-inter show"));
        assertTrue(ShadowDialog.getLatestDialog() != rewardDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, LoadAdUtil.getRewardNum());
    }

    @Test
    public void nativeHandsOverWinnerAndRendersAtAcceptedSize() {
        AdSdkNative nat = new AdSdkNative(activity, "native-1", rec);
        nat.setAdContainer(container);
        nat.setViewAcceptedSize(300, 200);
        nat.load();
        until(() -> rec.events.contains("succeed 1"));
        nat.show();
        idle(0);
        assertEquals("[succeed 1, renderSuccess, exposure]", rec.events.toString());
        assertEquals(300, container.getChildAt(0).getLayoutParams().width);

        AdSdkNative noContainer = new AdSdkNative(activity, "native-1", rec);
        noContainer.loadAndShow();
        until(() -> rec.events.contains("renderFailed"));
    }

    @Test
    public void outerBidResultReachesWinnerAndLossIsReported() {
        AdSdkInterstitial inter = new AdSdkInterstitial(activity, "inter-1", rec);
        assertEquals("0", inter.getECPM());
        inter.load();
        until(() -> inter.isAdReady());
        assertEquals("150", inter.getECPM());
        inter.notifyBidWin();
        inter.notifyBidFailed(200);
        assertTrue(StandInAdNetwork.NOTICES.contains("csj-inter outer win 150"));
        assertTrue(StandInAdNetwork.NOTICES.contains("csj-inter outer loss to 200"));
        until(() -> received("\"actionCode\":\"201\""));
        // The field name is matched exactly as the report spells it.
        assertTrue(received("\"bidSuccssPrice\":200"));

        AdSdkNative boxed = new AdSdkNative(activity, "native-1", rec);
        boxed.load();
        until(() -> boxed.isAdReady());
        assertEquals("-1", boxed.getECPM());
    }

    /** One ad object of each format on the slot. */
    private Object[] formats(String adsId) {
        // Splash and banner take the container; the other formats take none.
        return new Object[]{new AdSdkSplash(activity, adsId, container, rec), new AdSdkBanner(activity, adsId, container, rec),
                new AdSdkInterstitial(activity, adsId, rec), new AdSdkFullScreen(activity, adsId, rec),
                new AdSdkReward(activity, adsId, rec), new AdSdkNative(activity, adsId, rec)};
    }

    private static Object call(Object ad, String method) throws Exception {
        // Invokes a public no-argument method by name, so one loop can drive every format.
        return ad.getClass().getMethod(method).invoke(ad);
    }

    private void closeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Closes by the view tagged "close" in the latest dialog's window, then checks the dialog
        // is gone.
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertFalse(dialog.isShowing());
    }

    private static boolean received(String part) {
        // Holds the list's lock while scanning, since requests are added from the server's thread.
        synchronized (server.received) {
            for (String request : server.received) {
                if (request.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String sorted(List<String> list) {
        // Sorts a copy so the shared notice list keeps its order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy.toString();
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of Robolectric time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper in 10 ms steps while the HTTP thread works, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // Real-time deadline of 10 seconds; the 2 ms sleep gives the HTTP thread time between
        // looper steps.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * One recorder implements every format's listener, so any ad can report into the same list.
     */
    static class Rec implements OnAdSdkSplashListener, OnAdSdkBannerListener, OnAdSdkInterstitialListener,
            OnAdSdkFullScreenListener, OnAdSdkRewardListener, OnAdSdkNativeListener {
        final List<String> events = new ArrayList<>();

        /**
         * Listener for direct config requests, recording "config" or the failure message.
         */
        AdSdkHttp.OnAdHttpListener http() {
            return new AdSdkHttp.OnAdHttpListener() {
                @Override
                public void onSuccess(AdInfoData data) {
                    events.add("config");
                }

                @Override
                public void onFailed(String msg) {
                    events.add("failed " + msg);
                }
            };
        }

        @Override
        public void onAdSucceed() {
            events.add("succeed");
        }

        @Override
        public void onAdSucceed(List<AdNativeExpress> ads) {
            events.add("succeed " + ads.size());
        }

        @Override
        public void onAdFailed(AdError error) {
            // The expected strings show the error as its code, then its message.
            events.add("failed " + error);
        }

        @Override
        public void onAdExposure() {
            events.add("exposure");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onVideoComplete() {
            events.add("videoComplete");
        }

        @Override
        public void onAdReward() {
            events.add("reward");
        }

        @Override
        public void onAdRenderSuccess() {
            events.add("renderSuccess");
        }

        @Override
        public void onAdRenderFailed() {
            events.add("renderFailed");
        }
    }
}
