/*
 * Tests TapNativeAdapter and TapExpressNativeAd using the Tap SDK classes available on the test
 * classpath. host() builds an adapter whose callback records "adapter <event>" and appends an
 * error code when one is given. express() wraps a TapFeedAd directly and attaches a Recorder for
 * interaction, media and download events plus a dislike callback. Every listener writes into the
 * single heard list, so each test asserts how adapter callbacks and listener calls interleave.
 * Sizes are given in dp and render doubled in pixels at xhdpi, and autoPlayPolicy decides whether
 * the video starts on render.
 */
package com.velrilio.taptap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TapExpressNativeAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /** The host's part: it created the adapter and hears its call* events. */
    private TapNativeAdapter host() {
        TapNativeAdapter adapter = new TapNativeAdapter();
        // An error code is appended only when more than one argument arrives, in which case the
        // second one must be a WMAdapterError.
        adapter.setup(36, 0, new AdInfo("tap-1", 2), (event, args) -> heard.add("adapter " + event
                + (args.length > 1 ? " " + ((WMAdapterError) args[1]).getErrorCode() : "")));
        return adapter;
    }

    private TapExpressNativeAd express(TapFeedAd feedAd, Map<String, Object> sizeMap, String autoPlayPolicy) {
        // The options map carries only the autoPlayPolicy, which is read when the ad renders.
        TapExpressNativeAd ad = new TapExpressNativeAd(activity, new TapAdNative(activity), feedAd, host(), sizeMap,
                Collections.singletonMap("autoPlayPolicy", autoPlayPolicy));
        Recorder recorder = new Recorder();
        ad.setInteractionListener(recorder);
        ad.setMediaListener(recorder);
        ad.setDownloadListener(recorder);
        // The dislike callback logs only the value it receives.
        ad.setDislikeInteractionCallback(activity, (position, value, enforce) -> heard.add("dislike " + value));
        return ad;
    }

    @Test
    public void hostLoadsATapAdThroughTapNativeAdapterAndHearsItsShowAndClick() {
        TapNativeAdapter adapter = host();
        // The empty placement ID yields a bare "adapter loadFail", while the second load is
        // complete at once because its data list is read immediately afterwards.
        adapter.loadAd(activity, null, Collections.singletonMap("placementId", ""));
        adapter.loadAd(activity, null, Collections.singletonMap("placementId", "space-7"));
        WMNativeAdData ad = adapter.getNativeAdDataList().get(0);
        ad.setInteractionListener(new Recorder());
        ad.render();
        activity.setContentView(ad.getExpressAdView());
        ((ViewGroup) ad.getExpressAdView()).getChildAt(0).performClick();
        // Listener calls come before their adapter counterparts: rendered on render, then exposed
        // and nativeAdShow once the view is attached, then clicked and nativeAdClick.
        assertEquals("[adapter loadFail, adapter loadSuccess, rendered tap-1, exposed tap-1, adapter nativeAdShow, "
                + "clicked tap-1, adapter nativeAdClick]", heard.toString());
    }

    @Test
    public void renderShowsTheFeedAdSizedFromDpAndHandsItsEventsOn() {
        Map<String, Object> sizeMap = new HashMap<>();
        sizeMap.put("ad_key_width", 300);
        sizeMap.put("ad_key_height", 150);
        // The compliance name "Tap Game" is the app name reported in the download events below.
        TapExpressNativeAd ad = express(new TapFeedAd(activity, "Tap game", 2, 1, new ComplianceInfo("Tap Game")), sizeMap, "ALWAYS");
        ad.render();
        ViewGroup rendered = (ViewGroup) ((ViewGroup) ad.getExpressAdView()).getChildAt(0);
        // 300x150 dp at density 2 gives 600x300 pixels.
        assertEquals(600, rendered.getLayoutParams().width);
        assertEquals(300, rendered.getLayoutParams().height);
        assertEquals(36, ad.getNetworkId());
        assertEquals(1, ad.getInteractionType());
        assertEquals(4, ad.getAdPatternType());

        activity.setContentView(ad.getExpressAdView());
        // Together the two clicks produce the ad click, download progress at 0, 50 and 100 of 100,
        // the finish, and a dislike with value "tap".
        rendered.performClick();
        rendered.getChildAt(1).performClick();
        ad.pauseVideo();
        // The ALWAYS policy starts the video on render, so videoStart follows videoLoad before
        // exposure.
        assertEquals("[rendered tap-1, videoLoad, videoStart, exposed tap-1, adapter nativeAdShow, clicked tap-1, "
                + "adapter nativeAdClick, active 0/100 Tap Game, active 50/100 Tap Game, active 100/100 Tap Game, "
                + "finished 100 Tap Game, dislike tap, videoPause]", heard.toString());
    }

    @Test
    public void neverPolicyKeepsTheVideoStillOnWifiAndADisposedAdFailsToRenderAndPlay() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi connected, the WIFI policy starts playback, while NEVER only loads the video.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TapExpressNativeAd wifi = express(new TapFeedAd(activity, "Tap video", 2, 2, null), null, "WIFI");
        wifi.render();
        TapExpressNativeAd never = express(new TapFeedAd(activity, "Tap video", 2, 2, null), null, "NEVER");
        never.render();
        View rendered = ((ViewGroup) never.getExpressAdView()).getChildAt(0);
        // Without a size map, the feed view fills the width and wraps its height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rendered.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, rendered.getLayoutParams().height);
        assertEquals("[rendered tap-1, videoLoad, videoStart, rendered tap-1, videoLoad]", heard.toString());

        // Clearing the list isolates the events that follow destroy.
        heard.clear();
        // After destroy, render fails through the adapter with code 40001 instead of reporting
        // rendered, and startVideo reports videoError "40001:ad disposed".
        never.destroy();
        never.render();
        never.startVideo();
        assertEquals("[adapter nativeAdShowError 40001, videoError 40001:ad disposed]", heard.toString());
    }

    /**
     * Logs listener calls with the ad's network placement ID where one is given, so lines read
     * like "clicked tap-1".
     */
    private class Recorder implements WMNativeAdData.NativeAdInteractionListener, WMNativeAdData.NativeADMediaListener,
            WMNativeAdData.AppDownloadListener {
        public void onADClicked(AdInfo adInfo) {
            heard.add("clicked " + adInfo.getNetworkPlacementId());
        }

        public void onADExposed(AdInfo adInfo) {
            heard.add("exposed " + adInfo.getNetworkPlacementId());
        }

        public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
            heard.add("rendered " + adInfo.getNetworkPlacementId());
        }

        public void onADError(AdInfo adInfo, WindMillError error) {
            heard.add("error " + error.getMessage());
        }

        public void onVideoLoad() {
            heard.add("videoLoad");
        }

        public void onVideoStart() {
            heard.add("videoStart");
        }

        public void onVideoPause() {
            heard.add("videoPause");
        }

        public void onVideoError(WindMillError error) {
            heard.add("videoError " + error.getMessage());
        }

        public void onIdle() {
            heard.add("idle");
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            heard.add("active " + currBytes + "/" + totalBytes + " " + appName);
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            heard.add("paused");
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            heard.add("failed");
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            heard.add("finished " + totalBytes + " " + appName);
        }

        public void onInstalled(String fileName, String appName) {
            heard.add("installed");
        }
    }
}
