/*
 * Drives the splash, reward-video and inquire-dialog flows end to end under Robolectric, against a
 * local ad server started from a JSON data file. Each test loads through MeltavikAdNative, records
 * listener callbacks as strings in calls and dispatcher events in events, then steps the main
 * looper or fires player callbacks by hand and compares the recorded order with an expected list.
 * The server's hits list confirms tracking requests. Started-activity intents are rebuilt into
 * real activities so the reward page and the landing page run too. setUp must come before any
 * load, since it starts the server and points the SDK at it.
 */
package com.meltavik.adx.sdk.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.MeltavikAdNative;
import com.meltavik.adx.sdk.MeltavikSDK;
import com.meltavik.adx.sdk.event.AdEventType;
import com.meltavik.adx.sdk.lz.activity.MeltavikRewardVideoActivity;
import com.meltavik.adx.sdk.lz.component.SplashImageView;
import com.meltavik.adx.sdk.lz.component.SplashVideoView;
import com.meltavik.adx.sdk.lz.component.SplashView;
import com.meltavik.adx.sdk.lz.download.DownLoadActivity;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdEvent;
import com.velmetro.adlib.AdInteraction;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdPreloader;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.InquireDialogHelper;
import com.velmetro.adlib.RewardVideoAd;
import com.velmetro.adlib.RewardVideoAdManager;
import com.velmetro.adlib.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.meltavik.MeltavikAdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashRewardInquireTest {
    /**
     * Callbacks land here as short strings, such as "loaded", "show" or "error 50009". A
     * copy-on-write list lets callbacks add entries while the test thread polls and reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Receives only the type of each dispatched event, so tests compare plain enum sequences.
     */
    private final List<AdEventType> events = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so that tearDown unsubscribes this same instance. The dispatcher is a shared
     * singleton and would otherwise keep writing into earlier tests' lists.
     */
    private final EventDispatcher.Subscriber subscriber = e -> events.add(e.type);
    private MeltavikAdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server serves answers for every slot id used below, from splash-1 to empty-1, out of
        // this one data file.
        server = MeltavikAdServer.start("stubs/data/meltavik-splash-reward.json");
        // The SDK is initialised with the server's ad URL before any load, so every ad request in
        // the tests reaches the local server.
        MeltavikSDK.init(RuntimeEnvironment.getApplication(), new SdkConfig().setServerUrl(server.adUrl()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatcher.getInstance().subscribe(subscriber);
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance().unsubscribe(subscriber);
        server.close();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds in all. It idles the main looper
     * on each round, so posted callbacks get to run while background loads finish. The closing
     * assert fails with "timed out" if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Gives the slot a full-size preload view. The missing-preload case calls the AdSlot overload
     * directly and gets error 50009.
     */
    private SplashView loadSplash(String slotId) throws InterruptedException {
        View preload = new View(activity);
        preload.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadSplash(new AdSlot(slotId).setPreloadView(preload));
    }

    private SplashView loadSplash(AdSlot slot) throws InterruptedException {
        // A one-element array carries the loaded view out of the anonymous listener, because a
        // local captured there cannot be reassigned. It stays null when the load answers with
        // onError.
        SplashView[] loaded = {null};
        MeltavikAdNative.loadSplashAd(activity, slot, new AdNativeLoader.AdLoadListener() {
            @Override
            public void onSplashAdLoad(SplashView splashView) {
                loaded[0] = splashView;
                splashView.setAdInteractionListener(new AdInteraction.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        calls.add("click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        calls.add("show");
                    }

                    @Override
                    public void onAdSkip() {
                        calls.add("skip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        calls.add("timeOver");
                    }
                });
                calls.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        });
        // Returns on the first recorded call of any kind, whether "loaded" or "error …". Callers
        // clear calls between loads so that this wait is not met by stale entries.
        waitFor(() -> !calls.isEmpty());
        return loaded[0];
    }

    @Test
    public void splashShowsCountsDownAndReportsClickAndSkip() throws Exception {
        // splash-1 is served as an image, so the splash builds a SplashImageView.
        SplashView splash = loadSplash("splash-1");
        assertTrue(splash.adView instanceof SplashImageView);
        // The show callback and the show tracking hit are awaited only after the view is attached.
        activity.setContentView(splash);
        waitFor(() -> calls.contains("show"));
        waitFor(() -> server.hits.contains("/track/show?ad=s-201"));

        // After about 1.1 s of looper time the bottom layout is visible, and five more seconds
        // bring onAdTimeOver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, splash.bottomAdLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(calls.contains("timeOver"));

        // one tap on an ad with two clickable units is one click
        splash.adSlot.getAssetModel().getUnitItems().add(new AdAssetModel.AdUnitItem(true));
        // Both the click callback and the click tracking request come from this single tap.
        splash.adView.performClick();
        assertTrue(calls.contains("click"));
        waitFor(() -> server.hits.contains("/track/click?ad=s-201"));
        // A tap on the bottom layout is what produces "skip" and SKIP_BUTTON_CLICK.
        splash.bottomAdLayout.performClick();
        assertEquals("[loaded, show, timeOver, click, skip]", calls.toString());
        // The event list lines up with the calls, with CLOSE_BUTTON_CLICK in the place where
        // timeOver was recorded.
        assertEquals("[AD_LOAD_START, AD_LOAD_SUCCESS, AD_SHOW, CLOSE_BUTTON_CLICK, AD_CLICK, SKIP_BUTTON_CLICK]",
                events.toString());
    }

    @Test
    public void splashPicksVideoByMimeAndRejectsUnknownStyleOrMissingPreloadView() throws Exception {
        SplashView splash = loadSplash("splash-video");
        // The video MIME type of splash-video selects SplashVideoView over the image view.
        assertTrue(splash.adView instanceof SplashVideoView);
        activity.setContentView(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the countdown waits for the player
        assertEquals(View.INVISIBLE, splash.bottomAdLayout.getVisibility());
        VideoView video = ((SplashVideoView) splash.adView).videoView;
        // Firing the prepared listener by hand, with a fresh MediaPlayer, is what makes the
        // countdown visible and produces "show".
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, splash.bottomAdLayout.getVisibility());
        assertTrue(calls.contains("show"));

        calls.clear();
        // An unknown style fails the load with 50007 and ends the event stream with
        // AD_LOAD_FAILED.
        assertEquals(null, loadSplash("splash-bad-style"));
        assertEquals("[error 50007]", calls.toString());
        assertEquals(AdEventType.AD_LOAD_FAILED, events.get(events.size() - 1));

        calls.clear();
        // The same valid slot without a preload view fails with 50009.
        assertEquals(null, loadSplash(new AdSlot("splash-1")));
        assertEquals("[error 50009]", calls.toString());

        // a render that fails inside the load answers once; one that fails after it is a render failure
        calls.clear();
        events.clear();
        assertEquals(null, loadSplash("splash-empty-img"));
        assertEquals("[error 50009]", calls.toString());
        assertEquals("[AD_LOAD_START, AD_LOAD_FAILED]", events.toString());
        calls.clear();
        events.clear();
        // The load succeeds first and the render fails later, so the test waits for two calls
        // rather than returning after "loaded".
        loadSplash("splash-404");
        waitFor(() -> calls.size() == 2);
        assertEquals("[loaded, error 50009]", calls.toString());
        assertEquals("[AD_LOAD_START, AD_LOAD_SUCCESS, AD_RENDER_FAILED]", events.toString());
    }

    private RewardVideoAd loadReward(String slotId, AdSlot slot) throws InterruptedException {
        RewardVideoAd[] loaded = {null};
        MeltavikAdNative.loadRewardVideoAd(activity, slot, new AdNativeLoader.RewardVideoListener() {
            @Override
            public void onRewardVideoAdLoad(RewardVideoAd ad) {
                loaded[0] = ad;
                calls.add("loaded");
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error " + code);
            }
        });
        waitFor(() -> !calls.isEmpty());
        return loaded[0];
    }

    private RewardVideoAd.RewardVideoAdListener recorder() {
        return new RewardVideoAd.RewardVideoAdListener() {
            @Override public void onAdShow() { calls.add("show"); }
            @Override public void onAdClick() { calls.add("click"); }
            @Override public void onAdClose() { calls.add("close"); }
            @Override public void onVideoComplete() { calls.add("complete"); }
            @Override public void onVideoError() { calls.add("videoError"); }
            @Override public void onRewardVerify(boolean verify, int amount, String name) { calls.add("verify " + verify); }
            @Override public void onSkippedVideo() { calls.add("skipped"); }
        };
    }

    @Test
    public void rewardVideoPlaysToTheEndCardAndReportsEachEvent() throws Exception {
        // The skip delay of 3000 ms reaches the page as the mDefaultSkipTime extra, and the skip
        // view stays hidden until that much looper time has passed.
        AdSlot slot = new AdSlot("reward-1").setSkipConfig(new AdSlot.SkipConfig(3000));
        RewardVideoAd ad = loadReward("reward-1", slot);
        assertEquals("[loaded]", calls.toString());
        ad.setInteractionListener(recorder());
        ad.showRewardVideoAd(activity);
        // showRewardVideoAd only starts an intent. The page is then built from that intent, with
        // its extras checked first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeltavikRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("APP", intent.getStringExtra("adtype"));
        assertEquals(server.baseUrl() + "/video/r-301.mp4", intent.getStringExtra("mVideoUrl"));
        assertEquals(3000L, intent.getLongExtra("mDefaultSkipTime", 0));

        MeltavikRewardVideoActivity page = Robolectric.buildActivity(MeltavikRewardVideoActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.skipView.getVisibility());
        // Exactly 3000 ms of looper time are needed before the skip view turns visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, page.skipView.getVisibility());
        // A null player is enough for the completion listener, which shows the end card.
        shadowOf(page.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, page.endCard.getVisibility());
        // The end-card button records the click and sends the click tracking request; the close
        // button finishes the page.
        page.findViewById(R.id.meltavik_reward_endcard_button).performClick();
        waitFor(() -> server.hits.contains("/track/click?ad=r-301"));
        page.findViewById(R.id.meltavik_reward_close).performClick();
        assertTrue(page.isFinishing());
        // Completion brings both "complete" and a reward check with verify true, before the click
        // and the close.
        assertEquals("[loaded, show, complete, verify true, click, close]", calls.toString());
        assertTrue(events.containsAll(java.util.Arrays.asList(AdEventType.AD_SHOW, AdEventType.VIDEO_COMPLETE,
                AdEventType.AD_VERIFY, AdEventType.AD_CLICK, AdEventType.CLOSE_BUTTON_CLICK)));
    }

    @Test
    public void skippedRewardVideoShowsTheEndCardWithoutReward() throws Exception {
        // This slot has no skip configuration.
        RewardVideoAd ad = loadReward("reward-1", new AdSlot("reward-1"));
        ad.setInteractionListener(recorder());
        ad.showRewardVideoAd(activity);
        MeltavikRewardVideoActivity page = Robolectric.buildActivity(MeltavikRewardVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Runs the page's startup posts before the skip tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping goes straight to the end card and hides the skip view. It records "skipped"
        // with no "complete" and no reward check.
        page.skipView.performClick();
        assertEquals(View.VISIBLE, page.endCard.getVisibility());
        assertEquals(View.GONE, page.skipView.getVisibility());
        assertEquals("[loaded, show, skipped]", calls.toString());
        assertTrue(events.contains(AdEventType.SKIP_BUTTON_CLICK));
    }

    @Test
    public void videoOnlyRewardAdIsPreloadedAndShown() throws Exception {
        RewardVideoAd ad = loadReward("reward-video-only", new AdSlot("reward-video-only"));
        // The wait for two calls covers "loaded" and then the preload result, whichever way the
        // preload ends.
        ad.preload(new AdPreloader.PreloadListener() {
            @Override public void onPreloadSuccess() { calls.add("preloaded"); }
            @Override public void onPreloadFailed(String message) { calls.add("preload failed " + message); }
        });
        waitFor(() -> calls.size() == 2);
        // Once preloaded, showing starts the page with the r-303 video URL.
        ad.showRewardVideoAd(activity);
        assertEquals("[loaded, preloaded]", calls.toString());
        assertEquals(server.baseUrl() + "/video/r-303.mp4",
                shadowOf(activity).getNextStartedActivity().getStringExtra("mVideoUrl"));
    }

    @Test
    public void rewardVideoErrorPaths() throws Exception {
        // The manager is given the application context, not the activity, and the assertion
        // follows with no wait. So error 50003 arrives synchronously and no request is made.
        new RewardVideoAdManager(activity.getApplicationContext()).loadRewardVideoAd(activity.getApplicationContext(),
                new AdSlot("reward-1"), new AdNativeLoader.RewardVideoListener() {
                    @Override
                    public void onRewardVideoAdLoad(RewardVideoAd ad) {
                        calls.add("loaded");
                    }

                    @Override
                    public void onError(int code, String message) {
                        calls.add("error " + code);
                    }
                });
        assertEquals("[error 50003]", calls.toString());

        // an empty answer without a listener is reported as a load failure, not a crash
        MeltavikAdNative.loadRewardVideoAd(activity, new AdSlot("empty-1"), null);
        waitFor(() -> events.contains(AdEventType.AD_LOAD_FAILED));

        calls.clear();
        RewardVideoAd noVideo = loadReward("reward-no-video", new AdSlot("reward-no-video"));
        // This ad loads fine but fails with 50009 at show time.
        noVideo.showRewardVideoAd(activity);
        assertEquals("[loaded, error 50009]", calls.toString());

        calls.clear();
        RewardVideoAd ad = loadReward("reward-1", new AdSlot("reward-1"));
        ((RewardVideoAdManager.AdLoadCallback.AdFetchTask.RewardVideoAdImpl) ad).showRewardVideoAd(activity, null, "other");
        assertEquals("[loaded, error 50000]", calls.toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inquireDialogShowsTheAppAndSendsTheButtons() throws Exception {
        String base = server.baseUrl();
        // The app details go in as a JSON string inside the item JSON, not as a nested object. The
        // icon, permission, privacy and description URLs all point at the local server.
        AdItem item = AdItem.fromJson(new JSONObject().put("adId", "d-1").put("app", new JSONObject()
                .put("app_name", "Puzzle Garden").put("app_version", "2.4.1").put("developer", "Example Games")
                .put("icon_url", base + "/img/icon.png?c=ef6c00&w=96&h=96")
                .put("permission_url", base + "/landing/permissions").put("privacy_url", base + "/landing/privacy")
                .put("description_url", base + "/landing/description").toString()));
        List<Integer> buttons = new CopyOnWriteArrayList<>();
        // Records the which value of each button the dialog reports.
        DialogInterface.OnClickListener listener = (dialog, which) -> buttons.add(which);
        InquireDialogHelper.showInquireDialog(activity, item, listener);
        // The dialog is shown through a main-thread post, so the looper is idled before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Puzzle Garden", text(dialog, R.id.tv_inquire_tip_name));
        assertEquals("开发者:Example Games", text(dialog, R.id.tv_inquire_tip_autor));
        assertEquals("版本号:2.4.1", text(dialog, R.id.tv_inquire_tip_version));

        // The privacy link opens DownLoadActivity with the privacy URL in the dialog_url extra.
        // Building that activity shows its web view loading the same URL.
        dialog.findViewById(R.id.inquire_tv_privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/landing/privacy", page.getStringExtra("dialog_url"));
        DownLoadActivity downLoad = Robolectric.buildActivity(DownLoadActivity.class, page).setup().get();
        assertEquals(base + "/landing/privacy", shadowOf(downLoad.webView).getLastLoadedUrl());

        // The download link reports BUTTON_POSITIVE and the close link BUTTON_NEGATIVE, in that
        // order.
        dialog.findViewById(R.id.inquire_tv_download).performClick();
        dialog.findViewById(R.id.tv_inquire_tip_close).performClick();
        assertEquals("[" + AlertDialog.BUTTON_POSITIVE + ", " + AlertDialog.BUTTON_NEGATIVE + "]", buttons.toString());
    }

    /**
     * Reads the text of a TextView in the dialog; an id that is missing from the dialog ends in a
     * NullPointerException.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
