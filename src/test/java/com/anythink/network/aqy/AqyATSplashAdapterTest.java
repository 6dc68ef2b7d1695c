/*
 * Drives AqyATSplashAdapter under Robolectric through loading, client-side bidding and showing.
 * Every listener callback is recorded as a string in heard, so a test can compare the whole
 * ordered history in one assertion. Callbacks fire only when a test idles the main looper by
 * IQYNative.fillDelayMs or IQySplash.SHOW_MS. The bidding test points AqyATHttpUtils.bidInfoUrl at
 * a local BidInfoServer and reads back what the win notice posted. Static fields that tests change
 * are put back in restore, so each test starts from the same values.
 */
package com.anythink.network.aqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.AdError;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.mcto.sspsdk.BidInfoServer;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQySplash;
import com.mcto.sspsdk.QySdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AqyATSplashAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared log of callbacks from every adapter in a test; order matters because assertions
     * compare its toString, e.g. "[loaded unit1]".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test swaps in a server URL, so restore
     * can put the original back.
     */
    private final String defaultUrl = AqyATHttpUtils.bidInfoUrl;

    @After
    public void restore() {
        // These are static and outlive one test; without this reset, the price of 0 set at the end
        // of the bidding test would carry into later tests in the same process.
        IQYNative.priceCent = 150;
        AqyATHttpUtils.bidInfoUrl = defaultUrl;
    }

    /**
     * Builds the extras the adapter reads; an empty unitId makes loading fail with "app_id or
     * slot_id is empty!", as the first test checks.
     */
    private static Map<String, Object> extras(String unitId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "app1");
        extras.put("unit_id", unitId);
        return extras;
    }

    private AqyATSplashAdapter load(String unitId, int fetchAdTimeout) {
        AqyATSplashAdapter adapter = new AqyATSplashAdapter();
        adapter.internalLoad(context, extras(unitId), new HashMap<>(), fetchAdTimeout, new CustomSplashAdapter.LoadListener() {
            @Override
            public void onAdCacheLoaded() {
                // Reads the placement id back from the adapter, so each log entry shows which unit
                // loaded.
                heard.add("loaded " + adapter.getNetworkPlacementId());
            }

            @Override
            public void onAdLoadError(String code, String message) {
                heard.add("fail " + message);
            }
        });
        return adapter;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void loadStartsSdkOnceAndReportsCacheLoadedTimeoutOrMissingUnitId() {
        // A 5000 ms timeout is longer than the fill delay, so this ad fills rather than timing
        // out; it is not ready until the looper is idled.
        AqyATSplashAdapter adapter = load("unit1", 5000);
        QySdk sdk = AqyATInitManager.getInstance().get();
        assertNotNull(sdk);
        assertFalse(adapter.isAdReady());
        idle(IQYNative.fillDelayMs);
        assertEquals("[loaded unit1]", heard.toString());
        assertTrue(adapter.isAdReady());

        // A timeout of half the fill delay expires first, so unit2 logs "fail onTimeout" instead
        // of loading.
        load("unit2", IQYNative.fillDelayMs / 2);
        // A second load must reuse the QySdk held by AqyATInitManager rather than start another
        // one.
        assertSame(sdk, AqyATInitManager.getInstance().get());
        idle(IQYNative.fillDelayMs);
        // An empty unit id fails at once, with no idling needed.
        load("", 5000);
        assertEquals("[loaded unit1, fail onTimeout, fail app_id or slot_id is empty!]", heard.toString());
    }

    @Test
    public void biddingReportsPriceInCentsWithNoticePostingTheWinOrFailsWithoutPrice() throws Exception {
        BidInfoServer server = new BidInfoServer();
        AqyATHttpUtils.bidInfoUrl = server.url();
        List<ATBiddingResult> results = new ArrayList<>();
        ATBiddingListener listener = new ATBiddingListener() {
            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, Object cache) {
                results.add(result);
            }

            @Override
            public void onC2SBidResult(ATBiddingResult result) {
                results.add(result);
            }
        };
        // 230 cents must come back as price 230 with currency RMB_CENT, unconverted.
        IQYNative.priceCent = 230;
        assertTrue(new AqyATSplashAdapter().internalStartBidding(context, extras("unit1"), new HashMap<>(), 5000, listener));
        idle(IQYNative.fillDelayMs);
        // A zero price makes the bid fail with "error price: 0" instead of reporting a win.
        IQYNative.priceCent = 0;
        new AqyATSplashAdapter().internalStartBidding(context, extras("unit1"), new HashMap<>(), 5000, listener);
        idle(IQYNative.fillDelayMs);

        // Both bids share one listener, so results holds the winning bid first and the failed bid
        // second.
        assertEquals(2, results.size());
        ATBiddingResult won = results.get(0);
        assertTrue(won.isSuccess);
        assertEquals(230, won.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, won.currency);
        assertFalse(won.token.isEmpty());
        assertFalse(results.get(1).isSuccess);
        assertEquals("error price: 0", results.get(1).errorMsg);

        // The win is notified at 260, yet the posted body must carry the adapter's own price of
        // 230, as asserted below.
        won.biddingNotice.notifyBidWin(260);
        // The post arrives asynchronously; poll up to 100 times at 50 ms, about five seconds, for
        // the server to record it.
        for (int i = 0; i < 100 && server.received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Stopped before parsing, so the server is shut down even when no post arrived and get(0)
        // throws.
        server.stop();
        JSONObject posted = new JSONObject(server.received.get(0));
        assertEquals("unit1", posted.getString("unit_id"));
        assertTrue(posted.getBoolean("win"));
        assertEquals(230, posted.getInt("price"));
    }

    @Test
    public void showPutsSplashInContainerAndReportsShowClickDismissTypesAndShowFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All three adapters load together and fill after one idle; each is then shown in its own
        // container and ended in a different way.
        AqyATSplashAdapter skipped = load("unit1", 5000);
        AqyATSplashAdapter timedOut = load("unit2", 5000);
        AqyATSplashAdapter clicked = load("unit3", 5000);
        idle(IQYNative.fillDelayMs);
        for (AqyATSplashAdapter adapter : new AqyATSplashAdapter[]{skipped, timedOut, clicked}) {
            FrameLayout container = new FrameLayout(activity);
            // The container starts with one placeholder child, and after show it must hold exactly
            // one child, the splash view.
            container.addView(new FrameLayout(activity));
            activity.setContentView(container);
            adapter.internalShow(activity, container, new CustomSplashAdapter.EventListener() {
                @Override
                public void onSplashAdShow() {
                    heard.add("show " + adapter.getNetworkPlacementId());
                }

                @Override
                public void onSplashAdClicked() {
                    heard.add("click");
                }

                @Override
                public void onSplashAdDismiss() {
                    heard.add("dismiss " + adapter.getDismissType());
                }

                @Override
                public void onSplashAdShowFail(AdError error) {
                    heard.add("show fail " + error.getCode());
                }
            });
            assertEquals(1, container.getChildCount());
            // Showing uses up the ad, so isAdReady turns false.
            assertFalse(adapter.isAdReady());
            ViewGroup splashView = (ViewGroup) container.getChildAt(0);
            if (adapter == skipped) {
                // Clicking the splash view's first child leads to "dismiss 2" in the expected log.
                splashView.getChildAt(0).performClick();
            } else if (adapter == clicked) {
                // Clicking the splash view itself logs "click" and then "dismiss 0".
                splashView.performClick();
            }
            // Idling SHOW_MS lets an unclicked splash run out, which the log records as "dismiss
            // 3".
            idle(IQySplash.SHOW_MS);
        }
        // Showing an already shown adapter again must report show fail 4006 and then "dismiss 99".
        skipped.show(activity, new FrameLayout(activity));
        assertEquals("[loaded unit1, loaded unit2, loaded unit3, show unit1, dismiss 2, show unit2, dismiss 3, "
                + "show unit3, click, dismiss 0, show fail 4006, dismiss 99]", heard.toString());
    }
}
