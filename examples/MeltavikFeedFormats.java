/*
 * Drives one ad slot through each requested format on a Robolectric activity. The static run
 * builds a fresh instance per format, so the loaded ad, the rendered flag and the container never
 * carry over, and it prints only the tracking hits added while that format ran. The per-instance
 * run picks a loader by format, and every listener funnels its ad or error text into loaded;
 * showNative or showExpress then pumps the main looper until that field is set, wires listeners,
 * clicks, reports any opened activity and destroys the ad. The express format also binds one raw
 * ad into each feed template, and png writes 720-pixel-wide snapshots of what was shown.
 */
package examples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavik.adx.sdk.MeltavikAdNative;
import com.meltavik.adx.sdk.lz.component.feed.BaseFeedView;
import com.meltavik.adx.sdk.lz.component.feed.NativeExpressBannerADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgFloatAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeLeftImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeRightImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeThreeImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgFloatAdView;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdPreloader;
import com.velmetro.adlib.AdRenderListener;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.ExpressAd;
import com.velmetro.adlib.LoadCallback;
import com.velmetro.adlib.NativeAd;
import com.velmetro.adlib.NativeAdEvents;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.meltavik.MeltavikAdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * MeltavikExample's -Dformat=feed|autorender|express|banner|interstitial (all by default): loads
 * the slot in that format through MeltavikAdNative, shows it in a container or over the
 * activity, clicks it, and prints the callbacks and the tracking hits the server recorded
 * (MeltavikExample prints the dispatched events). PNGs of the express views, each feed template
 * and the banner go to target/screens/.
 */
final class MeltavikFeedFormats {
    private final MeltavikAdServer server;
    private final String slotId;
    /**
     * Built and driven through setup() when the instance is created, so each format gets its own
     * resumed activity to host views and record started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every native or express view shown in the container is added here; the constructor makes it
     * the activity's content view.
     */
    private final FrameLayout container = new FrameLayout(activity);
    /**
     * Set by loaded(): either the ad object from a load callback or an "onError code message"
     * string; null means no callback has arrived yet, which is what both show methods wait on.
     */
    private Object loaded;
    /**
     * Flipped by the render callbacks; templates() resets it before each template view, while
     * showExpress never resets it and relies on the fresh instance per format.
     */
    private boolean rendered;

    private MeltavikFeedFormats(MeltavikAdServer server, String slotId) {
        this.server = server;
        this.slotId = slotId;
        activity.setContentView(container);
    }

    /**
     * Formats are tried in this fixed order; "all" matches every one, and an unmatched value runs
     * nothing. For example, "banner" runs only the fourth iteration.
     */
    static void run(String format, MeltavikAdServer server, String slotId) throws Exception {
        for (String f : new String[]{"feed", "autorender", "express", "banner", "interstitial"}) {
            if (format.equals("all") || format.equals(f)) {
                System.out.println("== format " + f + ", slot " + slotId);
                MeltavikFeedFormats formats = new MeltavikFeedFormats(server, slotId);
                // Hit count before this format runs; subList(hits, size) below prints only what
                // came afterwards. For example, with 4 hits before and 7 after, hits 4 to 6 are
                // printed.
                int hits = server.hits.size();
                formats.run(f);
                // Gives tracking requests sent from background threads time to reach the server
                // before the slice is taken.
                Thread.sleep(300);
                System.out.println("  tracking hits: " + server.hits.subList(hits, server.hits.size()));
            }
        }
    }

    private void run(String format) throws Exception {
        AdSlot slot = new AdSlot(slotId);
        switch (format) {
            case "feed":
                // Each listener passes either the ad or an error string to loaded(); the load
                // finishes asynchronously, so the show method that follows has to pump the looper
                // to see it.
                MeltavikAdNative.loadAutoRenderAd(activity, slot, new AdNativeLoader.FeedAdListener() {
                    public void onAdLoaded(NativeAd ad) {
                        loaded(ad);
                    }

                    public void onError(int code, String message) {
                        loaded("onError " + code + " " + message);
                    }
                });
                showNative();
                break;
            case "autorender":
                MeltavikAdNative.loadFeedAd(activity, slot, new AdNativeLoader.AutoRenderListener() {
                    public void onAdReady(NativeAd ad) {
                        loaded(ad);
                    }

                    public void onError(int code, String message) {
                        loaded("onError " + code + " " + message);
                    }
                });
                showNative();
                break;
            case "interstitial":
                MeltavikAdNative.loadInterstitialAd(activity, slot, new AdNativeLoader.InteractionAdListener() {
                    public void onInteractionAdLoad(ExpressAd ad) {
                        loaded(ad);
                    }

                    public void onError(int code, String message) {
                        loaded("onError " + code + " " + message);
                    }
                });
                // The interstitial is shown over the activity rather than in the container;
                // showExpress branches on the name to do that.
                showExpress(format);
                break;
            default:
                AdNativeLoader.NativeExpressAdListener listener = new AdNativeLoader.NativeExpressAdListener() {
                    public void onNativeExpressAdLoad(ExpressAd ad) {
                        loaded(ad);
                    }

                    public void onError(int code, String message) {
                        loaded("onError " + code + " " + message);
                    }
                };
                // Banner and express share one listener and differ only in the loader call.
                if (format.equals("banner")) {
                    MeltavikAdNative.loadBannerExpressAd(activity, slot, listener);
                } else {
                    MeltavikAdNative.loadNativeExpressAd(activity, slot, listener);
                }
                showExpress(format);
                // Templates run only after the express ad has been shown, clicked and destroyed,
                // and they reuse this instance's rendered flag.
                if (format.equals("express")) {
                    templates();
                }
        }
    }

    private void loaded(Object ad) {
        // Error strings are printed as they are; ads are printed by their runtime class name.
        System.out.println("  " + (ad instanceof String ? ad : "loaded " + ad.getClass().getSimpleName()));
        loaded = ad;
    }

    private void showNative() throws Exception {
        // Waits up to 200 pump steps. If no callback arrives, or an error string was stored, the
        // instanceof check returns early with nothing shown.
        pump(() -> loaded != null);
        if (!(loaded instanceof NativeAd)) {
            return;
        }
        NativeAd ad = (NativeAd) loaded;
        System.out.println("  ad " + ad.getAdId() + " \"" + ad.getTitle() + "\" " + ad.getContent() + " button=" + ad.getButtonText()
                + " images=" + ad.getImageList().size() + " interactionType=" + ad.getInteractionType());
        // Installs a download manager that only prints the item's download URL.
        ad.setDownloadManager(item -> System.out.println("  download manager: " + item.getDownloadUrl()));
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        // The title is added to the container and then registered below as the single clickable
        // view.
        container.addView(title);
        ad.registerViews(container, Collections.singletonList(title), new NativeAdEvents.InteractionListener() {
            public void onAdClicked(View view, NativeAd clicked) {
                System.out.println("  onAdClicked " + clicked.getAdId());
            }

            public void onAdShow(NativeAd shown) {
                System.out.println("  onAdShow " + shown.getAdId());
            }
        });
        // Clicking the registered view drives the ad's click path; opened() then reports any
        // activity the click started.
        title.performClick();
        opened();
        // Advances the main looper's clock by one second so work the click posted with a delay
        // runs before preloading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A one-element array lets the anonymous listener set the flag; both success and failure
        // end the wait.
        boolean[] done = {false};
        ad.preload(new AdPreloader.PreloadListener() {
            public void onPreloadSuccess() {
                System.out.println("  onPreloadSuccess");
                done[0] = true;
            }

            public void onPreloadFailed(String message) {
                System.out.println("  onPreloadFailed " + message);
                done[0] = true;
            }
        });
        pump(() -> done[0]);
        ad.destroy();
    }

    private void showExpress(String name) throws Exception {
        // Same wait and early return as showNative: an error string or no answer means nothing is
        // rendered.
        pump(() -> loaded != null);
        if (!(loaded instanceof ExpressAd)) {
            return;
        }
        ExpressAd ad = (ExpressAd) loaded;
        // Set before render() or showInteractionExpressAd so the render callbacks below are in
        // place when they fire.
        ad.setInteractionListener(new ExpressAd.AdInteractionListener() {
            public void onAdClicked(View view) {
                System.out.println("  onAdClicked");
            }

            public void onAdShow(View view) {
                System.out.println("  onAdShow");
            }

            public void onRenderFail(View view, String message, int code) {
                System.out.println("  onRenderFail " + code + " " + message);
                // A failed render also ends the wait on rendered, so the snapshot and clicks still
                // run afterwards.
                rendered = true;
            }

            public void onRenderSuccess(View view) {
                System.out.println("  onRenderSuccess " + view.getClass().getSimpleName());
                rendered = true;
            }

            public void onAdDismiss() {
                System.out.println("  onAdDismiss");
            }
        });
        // The interstitial is shown by the ad on the activity; other formats are rendered and
        // their view is attached to the container.
        if (name.equals("interstitial")) {
            ad.showInteractionExpressAd(activity);
        } else {
            ad.render();
            container.addView(ad.getExpressAdView());
        }
        pump(() -> rendered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The express view must be a BaseFeedView; otherwise the cast throws ClassCastException.
        // closeView, clicked below, is a field of that class.
        BaseFeedView view = (BaseFeedView) ad.getExpressAdView();
        png(view, name);
        view.performClick();
        opened();
        // Clicking the close view after the click-through exercises dismissal; onAdDismiss prints
        // if it fires.
        view.closeView.performClick();
        ad.destroy();
    }

    /** Binds the first ad of slot app-1 (three images) into each feed template. */
    private void templates() throws Exception {
        // Holder for the callback result. It stays null on error, so the wait runs all 200 steps
        // and the method returns.
        AdData[] data = {null};
        AdRequester.requestAd(activity, new AdSlot("app-1"), new LoadCallback<AdData>() {
            public void onSuccess(AdData result) {
                data[0] = result;
            }

            public void onError(AdError error) {
                System.out.println("  " + error);
            }
        });
        pump(() -> data[0] != null);
        // Also returns when the answer holds no ads, since each template binds the first one.
        if (data[0] == null || data[0].getAds().isEmpty()) {
            return;
        }
        // Every template gets the same AdData and its first ad, so the PNGs differ only by layout.
        BaseFeedView[] views = {new NativeImgAdView(activity), new NativeImgFloatAdView(activity), new NativeTopImgAdView(activity),
                new NativeTopImgFloatAdView(activity), new NativeLeftImgADView(activity), new NativeRightImgADView(activity),
                new NativeThreeImgADView(activity), new NativeExpressBannerADView(activity)};
        for (BaseFeedView view : views) {
            String name = view.getClass().getSimpleName();
            // Reset per template so the wait below ends on this view's own render callback.
            rendered = false;
            view.setAdRenderListener(new AdRenderListener() {
                public void onRenderSuccess(View v) {
                    rendered = true;
                }

                public void onRenderFail(View v, int code, Exception e) {
                    System.out.println("  " + name + " render failed " + code);
                    rendered = true;
                }
            });
            view.bindAd(data[0], data[0].getAds().get(0));
            pump(() -> rendered);
            // The condition is never true, so this always runs the full 200 steps (about two
            // seconds of real time plus looper time), letting asynchronous work started by bindAd
            // land before the snapshot.
            pump(() -> false);
            png(view, name);
        }
    }

    private void opened() {
        // getNextStartedActivity removes the intent it returns, so each call reports only
        // activities started since the previous call.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("  opened: " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getDataString()));
    }

    private static void png(View view, String name) throws Exception {
        // Width is fixed at 720 px. Height is measured with UNSPECIFIED, so the view picks its own
        // height, floored at 1 because createBitmap rejects a zero size.
        int width = 720;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name becomes meltavik- plus the format or template class, for example
        // meltavik-NativeThreeImgADView.png; earlier files of the same name are overwritten.
        File file = new File("target/screens/meltavik-" + name + ".png");
        // Creates target/screens on first use; the result is ignored, and an existing folder is
        // fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen " + file);
    }

    /** Runs the main looper until done (or 200 steps of 10 ms pass), the HTTP threads working meanwhile. */
    private static void pump(BooleanSupplier done) throws InterruptedException {
        // Each step advances the main looper's clock by 10 ms and also sleeps 10 ms of real time
        // so the HTTP threads progress. The condition is checked before each step, so a condition
        // that is already true costs nothing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
