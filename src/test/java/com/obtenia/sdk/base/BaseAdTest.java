/*
 * Checks BaseAd's load path against the local test server. It covers the JSON body the load posts,
 * the getters that expose the first bid's fields, and how empty bids, server errors, an
 * unreachable base URL and missing ids reach the listener. Recorder logs each callback as text and
 * marks any that ran off the main looper, so an exact "[loaded]" also proves main-thread delivery.
 * The static placement map is cleared in a finally block so later tests find it empty.
 */
package com.obtenia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdSlotIdConstant;
import com.obtenia.sdk.http.common.ClickActionEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdTest extends ObteniaTestSupport {

    /** Records the callbacks as text, with the thread they ran on. */
    static class Recorder implements BaseAdListener {
        final List<String> events = new ArrayList<>();

        private void add(String event) {
            // Any callback not on the main looper gets " (off main)" appended, which makes the
            // exact-string assertions fail.
            events.add(event + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? "" : " (off main)"));
        }

        @Override public void onAdLoaded() { add("loaded"); }
        @Override public void onAdLoadError(AdError error) { add("error " + error.getErrorCode() + " " + error.getErrorMessage()); }
        @Override public void onAdShown() { add("shown"); }
        @Override public void onAdClicked() { add("clicked"); }
        @Override public void onAdClosed() { add("closed"); }
        @Override public void onAdPlayError(AdError error) { add("play error"); }
    }

    /**
     * Loads a fresh ad for the placement and waits for its first callback; only that first event
     * is sure to be present on return.
     */
    private Recorder load(String placementId) throws InterruptedException {
        BaseAd<BaseAdListener> ad = new BaseAd<>(app, placementId, 1);
        Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        ad.loadAd();
        await(() -> !recorder.events.isEmpty());
        return recorder;
    }

    @Test
    public void loadAdStoresTheBidAndReadsTheFirstOne() throws Exception {
        init("app-1", null, null);
        BaseAd<BaseAdListener> ad = new BaseAd<>(app, "1001", 1);
        Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        // The floor is sent in the request body as bidFloor, checked below.
        ad.setBidFloor(100);
        ad.loadAd();
        await(() -> !recorder.events.isEmpty());

        assertEquals("[loaded]", recorder.events.toString());
        assertTrue(ad.isReady() && ad.canShowAd());
        // These values come from the server's stubbed bid for placement 1001, and the landing URLs
        // are built on the server's own base URL.
        assertEquals(Integer.valueOf(1250), ad.getEcpm());
        assertEquals(Integer.valueOf(ClickActionEnum.DOWNLOAD.getValue()), ad.getInteractionType());
        assertEquals("Demo Game", ad.getAppName());
        assertEquals("com.example.demo", ad.getAppPackageName());
        assertEquals("2.1.0", ad.getAppVersionName());
        assertEquals(52428800L, ad.getAppPackageSize());
        assertEquals("Demo Studio", ad.getDeveloperName());
        assertEquals(server.baseUrl() + "/landing/privacy.html", ad.getPrivacyPolicyUrl());
        assertEquals(server.baseUrl() + "/landing/permission.html", ad.getPermissionDescUrl());
        assertEquals(server.baseUrl() + "/landing/function.html", ad.getFunctionDescUrl());
        // The expiry lies in the future, which is what lets isReady and canShowAd hold right after
        // the load.
        assertTrue(ad.getExpireTimestamp() > System.currentTimeMillis());

        String request = server.adRequests().get(0);
        // The placement id travels in the url field of the JSON body, next to appId, bidFloor and
        // a device object; the request text is the assertion message so a failure shows the body.
        assertTrue(request, request.contains("\"url\":\"1001\"") && request.contains("\"bidFloor\":100")
                && request.contains("\"appId\":\"app-1\"") && request.contains("\"device\":{"));
        assertTrue(server.received().contains("POST /api/v3/sdk/ads"));

        // After destroy neither isReady nor canShowAd holds.
        ad.destroy();
        assertFalse(ad.isReady() || ad.canShowAd());
    }

    @Test
    public void emptyBidsAndServerErrorsReachTheListenerAsAdErrors() throws Exception {
        init("app-1", null, null);
        // Code and message come from the server's reply: placement 404 yields code 0 with a
        // message, 9009 yields code 20001.
        assertEquals("[error 0 no ad for placement 404]", load("404").events.toString());
        assertEquals("[error 20001 placement closed]", load("9009").events.toString());

        // Pointing the base URL at a path the server does not serve makes the request fail, which
        // surfaces as UNKNOWN_EXCEPTION.
        FetchAdHelper.BASE_URL = server.baseUrl() + "/missing";
        assertTrue(load("1001").events.get(0).startsWith("error " + AdError.UNKNOWN_EXCEPTION.getErrorCode()));
    }

    @Test
    public void testPlacementsGoToTheTestEndpoint() throws Exception {
        init("app-1", null, null);
        // Mapping placement 2002 to "test" sends its request to the /test endpoint, checked after
        // the finally block.
        AdSlotIdConstant.PLACEMENT_ID_MAP.put("2002", "test");
        try {
            assertEquals("[loaded]", load("2002").events.toString());
        } finally {
            AdSlotIdConstant.PLACEMENT_ID_MAP.clear();
        }
        assertTrue(server.received().contains("POST /api/v3/sdk/ads/test"));
    }

    @Test
    public void missingAppIdOrPlacementIdFailsSynchronously() {
        Recorder recorder = new Recorder();
        // With an empty app id, loadAd reports 40002 at once; there is no await and no request is
        // posted.
        init("", null, null);
        BaseAd<BaseAdListener> ad = new BaseAd<>(app, "1001", 1);
        ad.setAdListener(recorder);
        ad.loadAd();
        init("app-1", null, null);
        ad = new BaseAd<>(app, "", 1);
        ad.setAdListener(recorder);
        ad.loadAd();
        // Both errors are recorded synchronously, and the server saw no ad request at all.
        assertEquals("[error 40002 app id is empty, error 40003 placement id is empty]", recorder.events.toString());
        assertTrue(server.adRequests().isEmpty());
    }
}
