/*
 * Tests the JavaScript bridge's click handling by loading placements as splash ads and calling
 * bridge methods directly. It covers deeplinks with a landing-page fallback, app downloads through
 * a confirm dialog with install and launch, store links and mini-program requests. The server's
 * stubbed bid differs per placement: 2002 is a deeplink, 1001 a download, 3003 a store link, 4004
 * a mini program. Tracking is checked through the server's hit list and listener calls through the
 * shared events list.
 */
package com.obtenia.sdk.http.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtenia.sdk.ObteniaTestSupport;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // its classes have no stack maps; instrumenting adds them
public class JavascriptVelmeTroTest extends ObteniaTestSupport {
    /**
     * Log tag of the OpenSDK, whose entries show whether the mini-program request reached it.
     */
    private static final String WX_API_TAG = "MicroMsg.SDK.WXApiImplV10";
    /**
     * Kept so bidId can read the seat bid of the ad shown last.
     */
    private SplashAd ad;

    @Before
    public void initSdk() throws Exception {
        initWithTemplates();
    }

    /** Loads the placement as a splash ad, shows it and plays the page's assign call. */
    private JavascriptVelmeTro show(String placementId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new SplashAd(activity, placementId);
        ad.setAdListener(record(SplashAdListener.class));
        loadAndAwait(ad);
        FrameLayout container = new FrameLayout(activity);
        ad.showAd(container);
        return assignedBridge((AdWebView) container.getChildAt(0));
    }

    /** The tracking hits, sorted: the links of one event are sent in parallel. */
    private String sortedHits() {
        return new TreeSet<>(server.trackHits()).toString();
    }

    private String bidId() {
        return ad.getSeatBid().getBidId();
    }

    @Test
    public void deeplinkClickReportsWithClickMacrosAndFallsBackToTheLandingPage() throws Exception {
        JavascriptVelmeTro js = show("2002");
        // addMacro answers JSON with code 200 for a key with a value and 300 when the value is
        // missing.
        assertTrue(js.addMacro("{\"key\":\"__source__\",\"value\":\"splash\"}").contains("\"code\":200"));
        assertTrue(js.addMacro("{\"key\":\"__source__\"}").contains("\"code\":300"));
        // The first coordinate becomes the down value in the click link, and the added macro
        // becomes src=splash.
        js.setCoordinates("12", "34", "15", "36");
        js.onJsAdClickedAction();
        idle();
        // The deeplink carries the bid id; Robolectric records it as started because activity
        // checks are off until enabled below.
        assertEquals("demo://open?from=" + bidId(), shadowOf(app).getNextStartedActivity().getDataString());
        // A working deeplink sends three hits: the click, deeplink_try and deeplink_succeed.
        await(() -> server.trackHits().size() == 3);
        assertEquals("[/track/click?bid=" + bidId() + "&down=12&src=splash, /track/deeplink_succeed, /track/deeplink_try]",
                sortedHits());

        // no app handles the deeplink, a browser handles http: the landing page opens instead
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        // Registering an http browser lets the landing page resolve while the deeplink scheme has
        // no handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, http);
        js.onJsAdClickedAction();
        idle();
        assertEquals(server.baseUrl() + "/landing/2002.html", shadowOf(app).getNextStartedActivity().getDataString());
        // The second click adds four hits after the first three: the click plus try, failed and
        // fallback.
        await(() -> server.trackHits().size() == 7);
        assertTrue(server.trackHits().subList(3, 7).containsAll(Arrays.asList(
                "/track/deeplink_try", "/track/deeplink_failed", "/track/fallback")));

        // openUrl opens the page in the SDK's own BrowserActivity.
        js.openUrl(server.baseUrl() + "/landing/privacy.html");
        idle();
        assertEquals(new ComponentName(app, BrowserActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        // openUrl fires no click callback; only the two ad clicks are recorded.
        assertEquals("[onAdLoaded, onAdClicked, onAdClicked]", events.toString());
    }

    @Test
    public void downloadClickConfirmsDownloadsInstallsAndLaunches() throws Exception {
        JavascriptVelmeTro js = show("1001");
        js.setAdDownloadListener(record(AdDownloadListener.class));
        js.onJsAdClickedAction();
        idle();
        // A download-type click shows the confirm dialog before anything is fetched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView confirm = dialog.findViewById(R.id.tv_app_confirm);
        List<String> texts = new ArrayList<>();
        // The watcher keeps every text the confirm button takes during the download, so "100 %" is
        // seen even if it changes afterwards.
        confirm.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        confirm.performClick();
        // Waits until the installer intent has been started from the download thread, then idles
        // for main-thread updates.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        idle();
        assertTrue(texts.toString(), texts.contains("100 %"));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent uses the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the installer finishes: the app is launched 1.5 s later
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.demo", "com.example.demo.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The package-added broadcast for the advertised package schedules the launch 1.5 s later;
        // idling 1600 ms runs it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // Six hits: the click, download start and finish, install start and finish, and app open;
        // the click had no coordinates, so its macros read -999.
        await(() -> server.trackHits().size() == 6);
        assertEquals("[/track/app_open, /track/click?dx=-999&dy=-999&ux=-999&uy=-999&bid=" + bidId()
                + ", /track/download_finish, /track/download_start, /track/install_finish, /track/install_start]", sortedHits());
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onCompleted", "onInstallStart",
                "onInstalled", "onAppOpen")));
    }

    @Test
    public void downloadOfUnknownLengthCompletes() throws Exception {
        JavascriptVelmeTro js = show("1001");
        js.setAdDownloadListener(record(AdDownloadListener.class));
        // A chunked reply has no length, so onStart reports 0 total and 0 saved.
        server.setChunked(true);
        // Started directly through the bridge, so no confirm dialog is involved.
        js.startDownload(server.baseUrl() + "/apk/demo.apk", null);
        await(() -> events.contains("onCompleted") || events.contains("onFailed"));
        assertTrue(events.toString(), events.contains("onStart 0 0") && events.contains("onCompleted"));
    }

    @Test
    public void appStoreAndMiniProgramClicks() throws Exception {
        JavascriptVelmeTro js = show("3003");
        js.onJsAdClickedAction();
        idle();
        // The store placement opens the market link for its package.
        assertEquals("market://details?id=com.example.market", shadowOf(app).getNextStartedActivity().getDataString());

        // the mini program goes through the WeChat OpenSDK, only when WeChat is installed; the SDK then
        // checks WeChat's signature, which no stand-in package has, so the request goes no further here
        js = show("4004");
        js.onJsAdClickedAction();
        idle();
        // Before that package is installed, the click never reaches the SDK and nothing is logged
        // under its tag.
        assertTrue(ShadowLog.getLogsForTag(WX_API_TAG).isEmpty());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Any signature lets the package count as installed so the SDK is reached.
        wechat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        js.onJsAdClickedAction();
        idle();
        String log = ShadowLog.getLogsForTag(WX_API_TAG).toString();
        // The log shows the SDK received the bid's app id and attempted sendReq.
        assertTrue(log, log.contains("appId = wx0123456789abcdef") && log.contains("sendReq"));
    }
}
