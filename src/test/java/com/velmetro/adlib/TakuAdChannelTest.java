/*
 * Drives TakuAdChannel through a real FlutterEngine's DartExecutor as if Dart sent the method
 * calls, and checks both the replies and the events the channel posts on its companion "_events"
 * stream. attach builds a fresh resumed activity and engine before each test, so the events list
 * always starts empty. call() packs key/value pairs into an argument map, invokes the method and
 * idles the main looper so that replies and events posted there land before any assertion. types()
 * and payload() then read the recorded events, each a map with "type" and "payload" keys. The
 * tests cover credential checks, the activity-start hook that Tobid init installs, Taku and Tobid
 * load, show and readiness flows, the guards on show, network exclusion and cache clearing.
 */
package com.velmetro.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TakuAdChannelTest {
    /**
     * The event stream that attach subscribes to uses this name with an "_events" suffix.
     */
    private static final String CHANNEL = "flutter/com.dsocial.eftools/ad";

    /**
     * Every event received on the stream, in arrival order; the listener casts each one to a map.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    private TakuAdChannel channel;
    private DartExecutor dart;

    @Before
    public void attach() {
        // setup() takes the activity through create and resume, so the channel receives a fully
        // started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        channel = new TakuAdChannel(activity);
        // The channel registers on this engine, and the DartExecutor taken from the same engine
        // then plays the Dart side of the conversation.
        channel.attachToEngine(engine);
        dart = engine.getDartExecutor();
        // The first test cancels this subscription to prove that nothing is delivered afterwards.
        dart.listen(CHANNEL + "_events", event -> events.add((Map<?, ?>) event));
    }

    /** Sends a Dart call with key/value arguments and runs the main looper; answers the reply. */
    private Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments are consumed in pairs, so each key must be a String followed by its value; for
        // example call("initTaku", "takuAppID", "a1") sends {takuAppID=a1}, and an odd count would
        // read past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        // A one-element array lets the anonymous Result write the answer; the "no reply" sentinel
        // survives only if none of the three callbacks ran during the idle.
        Object[] reply = {"no reply"};
        dart.invokeMethod(CHANNEL, method, args, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            // Error replies are reduced to their code, so tests compare plain strings such as
            // "TAKU_CREDENTIALS_MISSING", while a success with a null result comes back as null.
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // Replies and events are posted to the main looper, so without this idle reply[0] would
        // still hold the sentinel.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private List<Object> types() {
        List<Object> types = new ArrayList<>();
        // The types keep arrival order so that tests can assert a whole sequence at once.
        for (Map<?, ?> event : events) types.add(event.get("type"));
        return types;
    }

    private Map<?, ?> payload(String type) {
        // The earliest event of the given type wins when a type repeats, as taku_ad_revenue does;
        // the method answers null when no such event arrived.
        for (Map<?, ?> event : events) if (type.equals(event.get("type"))) return (Map<?, ?>) event.get("payload");
        return null;
    }

    @Test
    public void eventsReachTheListenerOnlyOnTheMainLooperAndOnlyWhileListening() {
        // The call is invoked without idling to show that delivery is deferred: nothing is
        // recorded until the main looper runs.
        dart.invokeMethod(CHANNEL, "initUM", null, new Recorder());
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("um_init_success"), types());
        // The init event carries an empty payload map rather than null.
        assertEquals(Collections.emptyMap(), payload("um_init_success"));

        // After the subscription is cancelled, initUM still answers null but adds no event, so the
        // count stays at one.
        dart.cancel(CHANNEL + "_events");
        assertNull(call("initUM"));
        assertEquals(1, events.size());
        // A method name the channel does not handle answers notImplemented.
        assertEquals("notImplemented", call("loadSomething"));
    }

    @Test
    public void initCallsCheckTheirCredentials() {
        // A Taku app ID without its key is rejected, and a Tobid init with no arguments at all
        // fails the same way under its own code.
        assertEquals("TAKU_CREDENTIALS_MISSING", call("initTaku", "takuAppID", "a1"));
        assertEquals("TOBID_CREDENTIALS_MISSING", call("initTobid"));
        assertNull(call("initTaku", "takuAppID", "a1", "takuAppKey", "k1"));
        assertNull(call("initTobid", "tobidAppID", "t1"));
        // requestTrackingAuthorization answers null and emits nothing, since only the two init
        // events appear afterwards.
        assertNull(call("requestTrackingAuthorization"));
        assertEquals(Arrays.asList("taku_init_success", "tobid_init_success"), types());
    }

    @Test
    public void tobidInitLetsOnlyTheFirstQuickAppJumpThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the starts that reach its own instrumentation, which the hook wraps.
        Object starts = shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        // The method is reached by reflection; each invoke removes one recorded start and returns
        // it, or null once none remain.
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        // Tobid init installs the hook around the instrumentation, so it has to run before any of
        // the starts below.
        call("initTobid", "tobidAppID", "t1");
        // NEW_TASK allows the application context to start these intents; the quick-app intent and
        // the web intent differ only in their URI scheme.
        Intent quickApp = new Intent(Intent.ACTION_VIEW, Uri.parse("hwfastapp://com.game/page"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity adActivity = Robolectric.buildActivity(Activity.class).setup().get();
        app.startActivity(web);
        app.startActivity(quickApp);
        adActivity.startActivity(quickApp);
        adActivity.startActivity(web);
        // Four starts lead to only three records: both web starts and a single quick-app start.
        // One of the two identical quick-app intents is therefore held back by the hook, and the
        // final null confirms that nothing else was recorded.
        assertEquals(web, next.invoke(starts));
        assertEquals(quickApp, next.invoke(starts));
        assertEquals(web, next.invoke(starts));
        assertNull(next.invoke(starts));
    }

    @Test
    public void takuAdsLoadShowAndTrackTheReward() {
        call("initTaku", "takuAppID", "a1", "takuAppKey", "k1");
        // markActive lets show calls pass the first guard; without it they answer
        // TAKU_APP_NOT_ACTIVE, as the next test shows.
        channel.markActive();
        assertNull(call("loadTakuInterstitial", "placementID", "ti"));
        assertEquals(true, call("isTakuInterstitialReady", "placementID", "ti"));
        // A successful show answers true and consumes the cached ad, so readiness turns false
        // afterwards.
        assertEquals(true, call("showTakuInterstitial", "placementID", "ti", "sceneID", "s1"));
        assertEquals(false, call("isTakuInterstitialReady", "placementID", "ti"));

        // Rewarded loads require a userID and reply with an error code, emitting no event, when it
        // is absent.
        assertEquals("TAKU_USER_ID_MISSING", call("loadTakuRewarded", "placementID", "tr"));
        call("loadTakuRewarded", "placementID", "tr", "userID", "u1");
        assertEquals(true, call("showTakuRewarded", "placementID", "tr"));
        // Each load emits an ad-source start and success before its loaded event. Each show emits
        // a revenue event before the show event, and the rewarded ad adds end and reward events
        // before close.
        assertEquals(Arrays.asList("taku_init_success",
                "taku_ad_source_load_start", "taku_ad_source_load_success", "taku_interstitial_loaded",
                "taku_ad_revenue", "taku_interstitial_show", "taku_interstitial_close",
                "taku_ad_source_load_start", "taku_ad_source_load_success", "taku_rewarded_loaded",
                "taku_ad_revenue", "taku_rewarded_show", "taku_rewarded_end", "taku_rewarded_reward",
                "taku_rewarded_close"), types());
        assertEquals("tr", payload("taku_rewarded_close").get("placementID"));
        assertEquals(true, payload("taku_rewarded_close").get("rewarded"));
        // The show payload reports network firm 66, the same firm whose exclusion leaves placement
        // x1 without fill in the exclusion test.
        assertEquals(66, payload("taku_interstitial_show").get("network_firm_id"));
    }

    @Test
    public void showChecksActiveThenWindowThenReadiness() {
        call("initTaku", "takuAppID", "a1", "takuAppKey", "k1");
        // The empty placement ID is rejected before the active check, because the app has not been
        // marked active yet.
        assertEquals("TAKU_PLACEMENT_ID_MISSING", call("showTakuRewarded", "placementID", ""));
        assertEquals("TAKU_APP_NOT_ACTIVE", call("showTakuRewarded", "placementID", "g1"));
        // Tobid answers with its own code, but a single markActive call below clears the guard for
        // both networks.
        assertEquals("TOBID_APP_NOT_ACTIVE", call("showTobidInterstitial", "placementID", "g1"));
        channel.markActive();
        // When the app is active but nothing is loaded, show answers false rather than an error
        // and emits a "_rewarded_not_ready" event.
        assertEquals(false, call("showTakuRewarded", "placementID", "g1"));
        assertEquals(false, call("showTobidRewarded", "placementID", "g1"));
        // This shrinks the screen well below the 411x891 dp set in @Config, so even a loaded
        // interstitial answers false and emits "taku_interstitial_small_window".
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        call("loadTakuInterstitial", "placementID", "g1");
        assertEquals(false, call("showTakuInterstitial", "placementID", "g1"));
        // Once inactive, the first guard wins again, even over a loaded ad on a small window.
        channel.markInactive();
        assertEquals("TAKU_APP_NOT_ACTIVE", call("showTakuInterstitial", "placementID", "g1"));
        // Error replies add no events; only the not-ready, load and small-window outcomes appear
        // here.
        assertEquals(Arrays.asList("taku_init_success", "taku_rewarded_not_ready", "tobid_rewarded_not_ready",
                "taku_ad_source_load_start", "taku_ad_source_load_success", "taku_interstitial_loaded",
                "taku_interstitial_small_window"), types());
    }

    @Test
    public void takuExcludedNetworksAndClearedCachesLeaveNoFill() {
        call("initTaku", "takuAppID", "a1", "takuAppKey", "k1");
        // The exclusion call requires a networkFirmIDs list.
        assertEquals("TAKU_NETWORK_FIRM_IDS_MISSING", call("setTakuPlacementExcludedNetworkFirmIDs", "placementID", "x1"));
        // Excluding firm 66 leaves x1 without fill, and the failure payload reports error_code
        // "4001" as a string.
        call("setTakuPlacementExcludedNetworkFirmIDs", "placementID", "x1", "networkFirmIDs", Arrays.asList(66L));
        call("loadTakuInterstitial", "placementID", "x1");
        assertEquals(false, call("isTakuInterstitialReady", "placementID", "x1"));
        assertEquals("4001", payload("taku_interstitial_load_failed").get("error_code"));

        call("loadTakuInterstitial", "placementID", "x2");
        // Clearing the cache answers null and drops the ad just loaded for x2.
        assertNull(call("clearTakuPlacementCache", "placementID", "x2"));
        assertEquals(false, call("isTakuInterstitialReady", "placementID", "x2"));
    }

    @Test
    public void tobidAdsLoadShowFilterAndClear() {
        call("initTobid", "tobidAppID", "t1");
        channel.markActive();
        call("loadTobidInterstitial", "placementID", "bi");
        assertEquals(true, call("isTobidInterstitialReady", "placementID", "bi"));
        assertEquals(true, call("showTobidInterstitial", "placementID", "bi"));
        // The Tobid show payload carries adsource_price as the double 12.5.
        assertEquals(12.5, payload("tobid_interstitial_show").get("adsource_price"));

        assertEquals("TOBID_USER_ID_MISSING", call("loadTobidRewarded", "placementID", "br"));
        call("loadTobidRewarded", "placementID", "br", "userID", "u1");
        assertEquals(true, call("showTobidRewarded", "placementID", "br"));
        // The Tobid rewarded close also reports rewarded, but the sequence below has no revenue or
        // end events, unlike Taku.
        assertEquals(true, payload("tobid_rewarded_close").get("rewarded"));

        // Excluding network ID 9 makes the next bx load fail, emitting an ad-source failure
        // followed by an interstitial load failure.
        call("setTobidPlacementExcludedNetworkIDs", "placementID", "bx", "networkIDs", Arrays.asList(9));
        call("loadTobidInterstitial", "placementID", "bx");
        assertNotNull(payload("tobid_interstitial_load_failed"));
        // An empty list lifts the exclusion, so the following load fills and the ad is ready.
        call("setTobidPlacementExcludedNetworkIDs", "placementID", "bx", "networkIDs", Collections.emptyList());
        call("loadTobidInterstitial", "placementID", "bx");
        assertEquals(true, call("isTobidInterstitialReady", "placementID", "bx"));
        assertNull(call("clearTobidPlacementCache", "placementID", "bx"));
        assertEquals(false, call("isTobidInterstitialReady", "placementID", "bx"));
        assertEquals(Arrays.asList("tobid_init_success",
                "tobid_ad_source_load_start", "tobid_ad_source_load_success", "tobid_interstitial_loaded",
                "tobid_interstitial_show", "tobid_interstitial_close",
                "tobid_ad_source_load_start", "tobid_ad_source_load_success", "tobid_rewarded_loaded",
                "tobid_rewarded_show", "tobid_rewarded_reward", "tobid_rewarded_close",
                "tobid_ad_source_load_start", "tobid_ad_source_load_failed", "tobid_interstitial_load_failed",
                "tobid_ad_source_load_start", "tobid_ad_source_load_success", "tobid_interstitial_loaded"), types());
    }

    @Test
    public void resultCallbackAdapterAnswersTheCheck() {
        Recorder result = new Recorder();
        // The adapter hands the boolean from onSuccess to the Result unchanged, for both true and
        // false.
        new ResultCallbackAdapter(result).onSuccess(true);
        assertEquals(true, result.value);
        new ResultCallbackAdapter(result).onSuccess(false);
        assertEquals(false, result.value);
    }

    /**
     * A Result that keeps only the last answer, used where a reply is ignored or must be inspected
     * directly.
     */
    private static final class Recorder implements MethodChannel.Result {
        Object value;

        public void success(Object result) { value = result; }
        public void error(String code, String message, Object details) { value = code; }
        public void notImplemented() { value = "notImplemented"; }
    }
}
