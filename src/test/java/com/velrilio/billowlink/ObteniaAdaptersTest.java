/*
 * Runs each Obtenia adapter (splash, interstitial, reward and native) the way the host would,
 * against the server and web-view bridge helpers of ObteniaTestSupport, and checks the exact
 * stream of events the host hears. host() wires an adapter's callback so that each event becomes a
 * line made of its name plus error codes, prices and plain arguments. Tests then fire
 * JavascriptVelmeTro bridge actions on the ad's web view to simulate the page showing, clicking,
 * completing, rewarding and closing. Loads and downloads finish asynchronously, so tests wait with
 * awaitEvents or await before acting and idle to run work posted to the main looper.
 */
package com.velrilio.billowlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ObteniaAdaptersTest extends ObteniaTestSupport {
    /**
     * The code the splash reports when showAd comes before any load.
     */
    private static final int PLAY_ERROR = 600101;

    /** The host's part: it created the adapter and hears its call* events. */
    private <A extends WMCustomAdapter> A host(A adapter, int biddingType) {
        // biddingType 1 adds a loadBiddingSuccess event carrying the price, as in the splash and
        // reward tests; with 0, only loadSuccess follows a load.
        adapter.setup(AdInfo.NETWORK_ID, biddingType, new AdInfo("host-1", 2), (event, args) -> {
            StringBuilder line = new StringBuilder(event);
            for (Object arg : args) {
                // Errors shrink to their code and bid prices to their value, while native ad data
                // and lists are skipped so that lines stay comparable; for example, a bidding load
                // reads "loadBiddingSuccess 800".
                if (arg instanceof WMAdapterError) {
                    line.append(' ').append(((WMAdapterError) arg).getErrorCode());
                } else if (arg instanceof BidPrice) {
                    line.append(' ').append(((BidPrice) arg).getPrice());
                } else if (!(arg instanceof WMNativeAdData) && !(arg instanceof List)) {
                    line.append(' ').append(arg);
                }
            }
            events.add(line.toString());
        });
        return adapter;
    }

    private static Map<String, Object> params(String placementId) {
        Map<String, Object> params = new HashMap<>();
        params.put("placementId", placementId);
        return params;
    }

    private static Map<String, Object> size(int width, int height) {
        Map<String, Object> localExtra = new HashMap<>();
        // Sizes are given in dp; at the xhdpi density set above, 320x180 renders as 640x360
        // pixels.
        localExtra.put("ad_key_width", width);
        localExtra.put("ad_key_height", height);
        return localExtra;
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Blocks until at least count events have been heard, since loads report from another
        // thread.
        await(() -> events.size() >= count);
    }

    private static JavascriptVelmeTro fullScreenBridge(Activity activity) {
        // showAd starts AdActivity, so the activity is built from the intent the test activity
        // launched, and the first child of its content view is the ad web view whose bridge is
        // returned.
        AdActivity page = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return assignedBridge((AdWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Confirms the download dialog that a click on a download ad opens, and waits until the host heard of it. */
    private void confirmDownload(String heard) throws InterruptedException {
        // The idle lets the download dialog open; the confirm click starts the download, whose
        // events reach the host asynchronously, hence the await.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_confirm).performClick();
        await(() -> events.stream().anyMatch(event -> event.startsWith(heard)));
    }

    @Test
    public void splashBidsWithItsEcpmAndShowsInTheContainer() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ObteniaSplashAdapter splash = host(new ObteniaSplashAdapter(), 1);
        Map<String, Object> serverParams = params("2002");
        // bidFloor must reach the ad request body; the regex tolerates whitespace around the
        // colon, and the failure message shows the request with spaces removed.
        serverParams.put("bidFloor", 500);
        // This show comes before any load, so it produces splashAdShowError 600101 as the first
        // event.
        splash.showAd(activity, container, serverParams);
        splash.loadAd(activity, container, size(720, 1280), serverParams);
        // The three events are the show error, the bidding success and the load success.
        awaitEvents(3);
        assertTrue(server.adRequests().get(0).replace(" ", ""), server.adRequests().get(0).matches("(?s).*\"bidFloor\"\\s*:\\s*500.*"));
        splash.showAd(activity, container, serverParams);
        // After show, the ad web view is the container's first child.
        JavascriptVelmeTro js = assignedBridge((AdWebView) container.getChildAt(0));
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        js.onJsAdClosedAction();
        idle();
        assertEquals("[splashAdShowError " + PLAY_ERROR + ", loadBiddingSuccess 800, loadSuccess, splashAdShow, "
                + "splashAdClick, splashAdClosed]", events.toString());
        // Closing removes the ad view, leaving the container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsFullScreenAndReportsTheFirstDownloadStart() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObteniaInterstitialAdapter interstitial = host(new ObteniaInterstitialAdapter(), 0);
        interstitial.loadAd(activity, null, params("1001"));
        // biddingType 0 emits no bidding event, so a single loadSuccess is enough to proceed.
        awaitEvents(1);
        assertTrue(interstitial.isReady());
        interstitial.showAd(activity, new HashMap<>(), params("1001"));
        JavascriptVelmeTro js = fullScreenBridge(activity);
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        // A click on a download ad opens a confirmation dialog, and confirming it yields
        // videoAdClickDownload.
        confirmDownload("videoAdClickDownload");
        js.onJsAdPlayedCompletedAction();
        js.onJsAdClosedAction();
        idle();
        assertEquals("[loadSuccess, videoAdShow, videoAdClick, videoAdClickDownload, videoAdPlayComplete, videoAdClosed]",
                events.toString());
        // destroyAd drops the ad, so isReady turns false.
        interstitial.destroyAd();
        assertFalse(interstitial.isReady());
    }

    @Test
    public void rewardedRewardsTheHost() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObteniaRewardAdapter reward = host(new ObteniaRewardAdapter(), 1);
        reward.loadAd(activity, new HashMap<>(), params("1001"));
        // With bidding there are two load events, and the price heard is 1250.
        awaitEvents(2);
        reward.showAd(activity, new HashMap<>(), params("1001"));
        JavascriptVelmeTro js = fullScreenBridge(activity);
        js.onJsAdShowAction();
        js.onJsAdPlayedCompletedAction();
        js.onJsAdRewardedAction();
        js.onJsAdClosedAction();
        idle();
        // The reward event carries true for the host.
        assertEquals("[loadBiddingSuccess 1250, loadSuccess, videoAdShow, videoAdPlayComplete, videoAdReward true, "
                + "videoAdClosed]", events.toString());
    }

    @Test
    public void nativeExpressAdRendersSizedFromDpAndHandsItsEventsAndDownloadToTheHost() throws Exception {
        initWithTemplates();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObteniaNativeAdapter adapter = host(new ObteniaNativeAdapter(), 0);
        adapter.loadAd(activity, size(320, 180), params("1001"));
        awaitEvents(1);
        WMNativeAdData data = adapter.getNativeAdDataList().get(0);
        // The interaction type and app name come from the ad the server returned.
        assertEquals(1, data.getInteractionType());
        assertEquals("Demo Game", data.getAppInfo().getAppName());
        data.setInteractionListener(record(WMNativeAdData.NativeAdInteractionListener.class));
        data.setDislikeInteractionCallback(activity, record(WMNativeAdData.DislikeInteractionCallback.class));
        data.setDownloadListener(record(WMNativeAdData.AppDownloadListener.class));
        // render works through the main looper, so the express view exists only after the idle.
        data.render();
        idle();
        View view = data.getExpressAdView();
        // 320x180 dp at density 2 gives 640x360 pixels, matching the size passed to
        // onADRenderSuccess.
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(360, view.getLayoutParams().height);
        activity.setContentView(view);
        JavascriptVelmeTro js = assignedBridge((AdWebView) view);
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        confirmDownload("onDownloadFinished");
        js.onJsAdClosedAction();
        idle();
        // The first seven events are fixed, but the number of download progress events varies, so
        // only the first progress event and the last two events are checked; the close ends with
        // the dislike callback's "onSelected 0".
        assertEquals("[loadSuccess, onADRenderSuccess 640.0 360.0, nativeAdShow, onADExposed, nativeAdClick, onADClicked, "
                + "onIdle]", events.subList(0, 7).toString());
        assertTrue(events.toString(), events.get(7).startsWith("onDownloadActive"));
        assertTrue(events.toString(), events.get(events.size() - 2).startsWith("onDownloadFinished"));
        assertEquals("onSelected 0", events.get(events.size() - 1));
    }

    @Test
    public void nativeDownloadOfUnknownLengthReachesTheHost() throws Exception {
        initWithTemplates();
        ObteniaNativeAdapter adapter = host(new ObteniaNativeAdapter(), 0);
        adapter.loadAd(Robolectric.buildActivity(Activity.class).setup().get(), null, params("1001"));
        awaitEvents(1);
        WMNativeAdData data = adapter.getNativeAdDataList().get(0);
        data.setDownloadListener(record(WMNativeAdData.AppDownloadListener.class));
        data.render();
        idle();
        // Chunked responses carry no content length, yet the download still goes idle first and
        // then finishes.
        server.setChunked(true);
        assignedBridge((AdWebView) data.getExpressAdView()).startDownload(server.baseUrl() + "/apk/demo.apk", null);
        // The "onDownloadF" prefix matches both finished and failed, so the wait ends either way,
        // and the next assertion tells them apart.
        await(() -> events.stream().anyMatch(event -> event.startsWith("onDownloadF")));
        assertEquals("onIdle", events.get(1));
        assertTrue(events.toString(), events.get(2).startsWith("onDownloadFinished"));
    }

    @Test
    public void loadFailuresReachTheHost() throws Exception {
        initWithTemplates();
        ObteniaSplashAdapter splash = host(new ObteniaSplashAdapter(), 0);
        // A splash loaded with the application context fails with 600100, which comes first in the
        // list below.
        splash.loadAd(app, null, null, params("2002"));
        host(new ObteniaRewardAdapter(), 0).loadAd(app, null, params(""));
        ObteniaNativeAdapter nativeAdapter = host(new ObteniaNativeAdapter(), 0);
        // Native type 1 fails with 600100 on placement 1001, the same placement that loads as an
        // express ad in the tests above.
        nativeAdapter.setNativeAdType(1);
        nativeAdapter.loadAd(app, null, params("1001"));
        host(new ObteniaInterstitialAdapter(), 0).loadAd(app, null, params("9009"));
        awaitEvents(4);
        // Failures arrive in the order of the calls: context, empty placement ID, native type,
        // then 20001 for placement 9009.
        assertEquals("[loadFail 600100, loadFail " + AdError.PLACEMENT_ID_ERROR.getErrorCode() + ", loadFail 600100, "
                + "loadFail 20001]", events.toString());
    }
}
