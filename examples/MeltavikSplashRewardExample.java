/*
 * Robolectric test that runs the splash, reward video and download-dialog flows against a local ad
 * server loaded from the -Dads file. run() subscribes an event printer to the global
 * EventDispatcher, starts the server, initialises the SDK with the server's ad URL and builds one
 * shared activity. The flows then run in the order splash, reward, inquire; each waits on its load
 * callback with waitFor and prints callbacks, started intents and PNG snapshots. The server is
 * closed by try-with-resources after the accumulated tracking hits are printed, and the
 * subscription is removed in finally.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meltavik.adx.sdk.MeltavikAdNative;
import com.meltavik.adx.sdk.MeltavikSDK;
import com.meltavik.adx.sdk.lz.R;
import com.meltavik.adx.sdk.lz.activity.MeltavikRewardVideoActivity;
import com.meltavik.adx.sdk.lz.component.SplashView;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdInteraction;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.InquireDialogHelper;
import com.velmetro.adlib.LoadCallback;
import com.velmetro.adlib.RewardVideoAd;
import com.velmetro.adlib.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.meltavik.MeltavikAdServer;

/**
 * Meltavik SDK splash, reward video and download dialog against the stand-in ad server.
 * -Dformat=splash|reward|inquire|all -Dslot=<slot id> -Dclick=false -Dads=stubs/data/meltavik-splash-reward.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeltavikSplashRewardExample {
    /**
     * Set only inside run's try block and valid while that server is open.
     */
    private MeltavikAdServer server;
    private Activity activity;

    /**
     * Up to 300 rounds of a 20 ms sleep followed by draining the main looper, so about six seconds
     * at most. idle() runs only tasks already due and does not advance the looper's clock, so
     * delayed posts stay pending.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Forces an exact 360x640 layout whatever the view would prefer, then draws into a bitmap of
     * the same size.
     */
    private static void screen(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // No prefix is added here; callers pass the full meltavik_ name.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }

    @Test
    public void run() throws Exception {
        String format = System.getProperty("format", "all");
        // Prints every dispatched event while the test runs; it is removed in finally so the
        // singleton dispatcher stops calling it afterwards.
        EventDispatcher.Subscriber events = event -> System.out.println("  event: " + event.type + " " + event.unitId);
        EventDispatcher.getInstance().subscribe(events);
        try (MeltavikAdServer s = MeltavikAdServer.start(System.getProperty("ads", "stubs/data/meltavik-splash-reward.json"))) {
            server = s;
            // init receives the Application of a separately built activity and a config pointing
            // ad requests at the server.
            MeltavikSDK.init(Robolectric.buildActivity(Activity.class).get().getApplication(), new SdkConfig().setServerUrl(server.adUrl()));
            // setup() drives the activity to resumed, so it can take a content view and record
            // started activities.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            if (format.equals("splash") || format.equals("all")) {
                // One -Dslot value is used by every selected flow. Only the defaults differ: with
                // format all and no slot, splash uses splash-1 and the other two use reward-1.
                splash(System.getProperty("slot", "splash-1"));
            }
            if (format.equals("reward") || format.equals("all")) {
                reward(System.getProperty("slot", "reward-1"));
            }
            if (format.equals("inquire") || format.equals("all")) {
                inquire(System.getProperty("slot", "reward-1"));
            }
            // Lets late tracking requests reach the server before the hit list is printed.
            Thread.sleep(300);
            System.out.println("== tracking hits: " + server.hits);
        } finally {
            EventDispatcher.getInstance().unsubscribe(events);
        }
    }

    private void splash(String slotId) throws Exception {
        System.out.println("== splash " + slotId);
        // Full-size view attached to the slot as its preload view.
        View preload = new View(activity);
        preload.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One-element arrays let the anonymous listener hand results back to this method.
        SplashView[] loaded = {null};
        boolean[] done = {false};
        MeltavikAdNative.loadSplashAd(activity, new AdSlot(slotId).setPreloadView(preload), new AdNativeLoader.AdLoadListener() {
            @Override
            public void onSplashAdLoad(SplashView splashView) {
                System.out.println("  onSplashAdLoad " + splashView.adView.getClass().getSimpleName());
                // The interaction listener is attached inside the load callback, before the splash
                // is put on screen.
                splashView.setAdInteractionListener(new AdInteraction.AdInteractionListener() {
                    public void onAdClicked(View view, int type) { System.out.println("  onAdClicked"); }
                    public void onAdShow(View view, int type) { System.out.println("  onAdShow"); }
                    public void onAdTimeOver() { System.out.println("  onAdTimeOver"); }
                    public void onAdSkip() { System.out.println("  onAdSkip"); }
                });
                loaded[0] = splashView;
                // done is set on success and on error so the wait ends either way; loaded stays
                // null on error and the method returns.
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("  onError " + code + " " + message);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        SplashView splash = loaded[0];
        if (splash == null) {
            return;
        }
        // Making the splash the content view attaches it to the window; the test then waits on the
        // view's shown field.
        activity.setContentView(splash);
        waitFor(() -> splash.shown);
        // Advances the looper's clock by 1.5 s so the countdown has ticked before its text is
        // printed and captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("  countdown: " + splash.countdownText.getText());
        screen(splash, "meltavik_splash");
        // Boolean.getBoolean is true only when the click property is "true"; otherwise the splash
        // is left to run for another five seconds of looper time.
        if (Boolean.getBoolean("click")) {
            splash.adView.performClick();
            System.out.println("  opened: " + shadowOf(activity).getNextStartedActivity());
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    private void reward(String slotId) throws Exception {
        System.out.println("== reward " + slotId);
        RewardVideoAd[] loaded = {null};
        boolean[] done = {false};
        // The 3000 ms skip config matches the 3000 ms the reward page is advanced later, after
        // which the skip view's visibility is printed.
        MeltavikAdNative.loadRewardVideoAd(activity, new AdSlot(slotId).setSkipConfig(new AdSlot.SkipConfig(3000)),
                new AdNativeLoader.RewardVideoListener() {
                    @Override
                    public void onRewardVideoAdLoad(RewardVideoAd ad) {
                        System.out.println("  onRewardVideoAdLoad " + ad.getAdId());
                        loaded[0] = ad;
                        done[0] = true;
                    }

                    @Override
                    public void onError(int code, String message) {
                        System.out.println("  onError " + code + " " + message);
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        if (loaded[0] == null) {
            return;
        }
        loaded[0].setInteractionListener(new RewardVideoAd.RewardVideoAdListener() {
            public void onAdShow() { System.out.println("  onAdShow"); }
            public void onAdClick() { System.out.println("  onAdClick"); }
            public void onAdClose() { System.out.println("  onAdClose"); }
            public void onVideoComplete() { System.out.println("  onVideoComplete"); }
            public void onVideoError() { System.out.println("  onVideoError"); }
            public void onRewardVerify(boolean verify, int amount, String name) { System.out.println("  onRewardVerify " + verify + " " + amount + " " + name); }
            public void onSkippedVideo() { System.out.println("  onSkippedVideo"); }
        });
        // Robolectric records started activities instead of launching them, so the intent is read
        // back next and null means nothing was started.
        loaded[0].showRewardVideoAd(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        System.out.println("  started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        // The recorded intent is given to a manually built reward activity, so its extras reach
        // the page as if it had been launched.
        MeltavikRewardVideoActivity page = Robolectric.buildActivity(MeltavikRewardVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        System.out.println("  skip shown: " + (page.skipView.getVisibility() == View.VISIBLE));
        screen(page.getWindow().getDecorView(), "meltavik_reward_video");
        // Calls the video view's completion listener directly with null to end playback; the next
        // snapshot is taken as the end card.
        shadowOf(page.videoView).getOnCompletionListener().onCompletion(null);
        // The condition is never true, so this runs all 300 rounds (about six seconds) to let the
        // page settle.
        waitFor(() -> false);
        screen(page.getWindow().getDecorView(), "meltavik_reward_endcard");
        // Clicks the end-card button, then prints any activity the page started before closing it.
        page.findViewById(R.id.meltavik_reward_endcard_button).performClick();
        System.out.println("  opened: " + shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.meltavik_reward_close).performClick();
        System.out.println("  finishing: " + page.isFinishing());
    }

    private void inquire(String slotId) throws Exception {
        System.out.println("== download dialog for the first ad of " + slotId);
        AdItem[] first = {null};
        // Requests the raw ad answer directly, without a native loader, to get the first AdItem.
        AdRequester.requestAd(activity, new AdSlot(slotId), new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData data) {
                // An empty ad list leaves first null, so the wait runs its full six seconds and
                // the method prints no app ad.
                first[0] = data.getAds().isEmpty() ? null : data.getAds().get(0);
            }

            @Override
            public void onError(AdError error) {
                System.out.println("  " + error);
            }
        });
        waitFor(() -> first[0] != null);
        // The dialog is shown only for an item that carries app info.
        if (first[0] == null || first[0].getAppInfo() == null) {
            System.out.println("  no app ad");
            return;
        }
        InquireDialogHelper.showInquireDialog(activity, first[0],
                (dialog, which) -> System.out.println("  dialog button " + which));
        // Full-length wait so the dialog is shown before it is looked up.
        waitFor(() -> false);
        // getLatestDialog returns the most recently shown dialog, which is the one opened just
        // above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        screen(dialog.getWindow().getDecorView(), "meltavik_inquire_dialog");
        // The permission link starts a page whose intent carries dialog_url; the download button
        // is clicked last.
        dialog.findViewById(R.id.inquire_tv_permission).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        System.out.println("  opened " + page.getComponent().getShortClassName() + " dialog_url=" + page.getStringExtra("dialog_url"));
        dialog.findViewById(R.id.inquire_tv_download).performClick();
    }
}
