/*
 * Runs the Torrotra SDK end to end inside Robolectric. run initializes AdInitConfig, points
 * AdSdkHttp at a ConfigServer, then calls runFormat once per requested format. runFormat builds
 * that format's ad object with one proxy listener, which records callback names in events, and
 * pumps the main looper until loaded() sees a success or a failure. On success it reads getECPM,
 * calls notifyBidWin and hands off to interact for clicks and closes. Each format ends by printing
 * and clearing StandInAdNetwork.NOTICES and server.received, so output never carries over between
 * formats.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.example.adnetwork.StandInAdNetwork;
import com.example.torrotra.ConfigServer;
import com.torrotra.sdk.ling.rma.AdInitConfig;
import com.torrotra.sdk.ling.rma.AdSdkBanner;
import com.torrotra.sdk.ling.rma.AdSdkFullScreen;
import com.torrotra.sdk.ling.rma.AdSdkHttp;
import com.torrotra.sdk.ling.rma.AdSdkInterstitial;
import com.torrotra.sdk.ling.rma.AdSdkNative;
import com.torrotra.sdk.ling.rma.AdSdkReward;
import com.torrotra.sdk.ling.rma.AdSdkSplash;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkBannerListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkFullScreenListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkInterstitialListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkNativeListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkRewardListener;
import com.torrotra.sdk.ling.rma.listener.OnAdSdkSplashListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Torrotra mediation: init, then each format's waterfall and bidding against the stand-in config server and network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorrotraExample {
    /**
     * Method names of the listener callbacks seen during the current format only; loaded() and the
     * success check read it, so it must be cleared before each new ad is created.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Replaced for every format and set as the activity's content; splash, banner and native ads
     * are placed in it, and interact reads its first child.
     */
    private FrameLayout container;
    private ConfigServer server;

    @Test
    public void run() throws Exception {
        // The "format" property picks a single format or the default "all", which runs the six
        // formats in a fixed order.
        String format = System.getProperty("format", "all");
        // The "slots" property names the slots file that ConfigServer serves from.
        server = new ConfigServer(System.getProperty("slots", "stubs/data/torrotra/slots.json"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.stream = System.out; // the mediation's steps (tag WJLog) as they happen
        AdInitConfig.init(activity, "demo-app", null);
        // baseUrl is a static field, so this one assignment covers every format run below.
        AdSdkHttp.baseUrl = server.baseUrl();
        System.out.println("config server: " + server.baseUrl());
        for (String f : format.equals("all")
                ? Arrays.asList("splash", "banner", "interstitial", "fullscreen", "reward", "native") : Arrays.asList(format)) {
            // The default adsId comes from the format name: "fullscreen" gives "full-1", and
            // "interstitial" keeps its first 5 characters to give "inter-1". Any other format
            // keeps its whole name, so "banner" gives "banner-1". An "adsId" property replaces the
            // default for every format.
            runFormat(f, System.getProperty("adsId", f.equals("fullscreen") ? "full-1" : f.substring(0, f.equals("interstitial") ? 5 : f.length()) + "-1"));
        }
        // Stopped once, after all formats; an exception from runFormat leaves run before this
        // line.
        server.stop();
    }

    /**
     * Loads one ad and waits for its outcome; on success it bids and interacts, then prints what
     * the network and the server saw.
     */
    private void runFormat(String format, String adsId) throws Exception {
        System.out.println("\n=== " + format + " (adsId " + adsId + ")");
        events.clear();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // One dynamic proxy implements all six listener interfaces, so the same object can be cast
        // to whichever listener the ad type below needs.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnAdSdkSplashListener.class,
                OnAdSdkBannerListener.class, OnAdSdkInterstitialListener.class, OnAdSdkFullScreenListener.class,
                OnAdSdkRewardListener.class, OnAdSdkNativeListener.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here: equals by identity, hashCode with 0 and
                // toString with "listener". Letting them through would log them as callbacks and
                // return null where equals and hashCode must return a primitive, which throws
                // NullPointerException.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            }
            // args is null for callbacks without parameters, so only the name is printed for them.
            String event = method.getName() + (args == null ? "" : Arrays.toString(args));
            System.out.println("  callback " + event);
            events.add(method.getName());
            return null;
        });
        // The two suppliers capture the ad object, so the shared steps after the switch can bid on
        // any format without knowing its type.
        Supplier<String> ecpm;
        Runnable bidWin;
        switch (format) {
            case "splash": {
                AdSdkSplash ad = new AdSdkSplash(activity, adsId, container, (OnAdSdkSplashListener) listener);
                ad.loadAndShow();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            case "banner": {
                AdSdkBanner ad = new AdSdkBanner(activity, adsId, container, (OnAdSdkBannerListener) listener);
                ad.loadAndShow();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            case "interstitial": {
                AdSdkInterstitial ad = new AdSdkInterstitial(activity, adsId, (OnAdSdkInterstitialListener) listener);
                ad.load();
                // Loading and showing an interstitial are separate calls, so this waits up to 5000
                // simulated ms for a success or a failure before asking isAdReady and calling
                // show.
                pump(() -> loaded(), 5000);
                System.out.println("  isAdReady " + ad.isAdReady() + ", show()");
                ad.show();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            case "fullscreen": {
                AdSdkFullScreen ad = new AdSdkFullScreen(activity, adsId, (OnAdSdkFullScreenListener) listener);
                ad.loadAndShow();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            case "reward": {
                AdSdkReward ad = new AdSdkReward(activity, adsId, (OnAdSdkRewardListener) listener);
                // User id and custom data are set before loadAndShow, so they are in place when
                // the load starts.
                ad.setUserId("user-42");
                ad.setCustomData("level=3");
                ad.loadAndShow();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            case "native": {
                AdSdkNative ad = new AdSdkNative(activity, adsId, container, (OnAdSdkNativeListener) listener);
                // The accepted size of 600 by 300 is set before load; the native ad is then
                // loaded, waited for and shown like the interstitial.
                ad.setViewAcceptedSize(600, 300);
                ad.load();
                pump(() -> loaded(), 5000);
                ad.show();
                ecpm = ad::getECPM;
                bidWin = ad::notifyBidWin;
                break;
            }
            default:
                // The exception propagates out of run, so one unknown format stops the remaining
                // formats as well.
                throw new IllegalArgumentException("unknown -Dformat=" + format);
        }
        // Formats that use loadAndShow wait here; for interstitial and native the result is
        // already recorded, so this returns at once.
        pump(() -> loaded(), 5000);
        // A further 100 simulated ms (10 steps) always run, so callbacks that follow the load
        // result are delivered before the check.
        pump(() -> false, 100);
        // Only a recorded onAdSucceed leads to bidding and interaction; a failure goes straight to
        // the report.
        if (events.contains("onAdSucceed")) {
            System.out.println("  winner eCPM (getECPM) " + ecpm.get() + "; notifyBidWin()");
            bidWin.run();
            interact(format);
        }
        // 1000 simulated ms pass so that notices caused by the win and the clicks arrive before
        // they are printed.
        pump(() -> false, 1000);
        System.out.println("  network notices " + StandInAdNetwork.NOTICES);
        StandInAdNetwork.NOTICES.clear();
        // Printing and clearing happen under the list's monitor, which keeps them one step for any
        // writer that locks the same list.
        synchronized (server.received) {
            for (String request : server.received) {
                System.out.println("  server received " + request);
            }
            server.received.clear();
        }
    }

    /**
     * Clicks through the shown ad: view-based formats use the container, and dialog-based formats
     * use the latest dialog.
     */
    private void interact(String format) throws Exception {
        if (format.equals("splash") || format.equals("banner") || format.equals("native")) {
            View view = container.getChildAt(0);
            if (!format.equals("native")) {
                // Splash and banner are saved as 720-wide images, 1280 tall for splash and 200 for
                // banner; native is not captured.
                png(view, "torrotra-" + format, 720, format.equals("splash") ? 1280 : 200);
            }
            view.findViewWithTag("ad").performClick();
            if (format.equals("splash")) {
                // Instead of a close click, the splash is left to run for
                // StandInAdNetwork.SPLASH_MS simulated ms.
                pump(() -> false, StandInAdNetwork.SPLASH_MS);
            } else {
                view.findViewWithTag("close").performClick();
            }
            return;
        }
        // Interstitial, fullscreen and reward show in a dialog; the latest one is taken before any
        // further pumping.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!format.equals("interstitial")) {
            // Fullscreen and reward first let StandInAdNetwork.VIDEO_MS simulated ms pass, so the
            // video runs before the clicks; interstitial is clicked at once.
            pump(() -> false, StandInAdNetwork.VIDEO_MS);
        }
        dialog.getWindow().getDecorView().findViewWithTag("ad").performClick();
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        // A different latest dialog after the close means another ad was shown, so its close tag
        // is clicked too.
        if (ShadowDialog.getLatestDialog() != dialog) {
            System.out.println("  extra ad shown after the reward ad closed; closing it");
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        }
    }

    /**
     * True once either outcome is recorded, so waits end on a failure as well as on a success.
     */
    private boolean loaded() {
        return events.contains("onAdSucceed") || events.contains("onAdFailed");
    }

    /**
     * Renders the view off-screen at a fixed size and writes it as a PNG under target/screens,
     * creating the folder when needed.
     */
    private void png(View view, String name, int width, int height) throws Exception {
        // EXACTLY specs make the view take exactly width by height, whatever size it would ask
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen " + file);
    }

    /** Runs the main looper in 10 ms steps (the HTTP thread works meanwhile) until done or simulated ms have passed. */
    private static void pump(Supplier<Boolean> done, long ms) throws InterruptedException {
        // A 10-second wall-clock cap ends the wait whatever ms is, even if the looper steps stall.
        long end = System.currentTimeMillis() + 10000;
        // t counts simulated ms at 10 per step: ms 5000 gives at most 500 steps, and ms 100 gives
        // 10.
        for (long t = 0; t < ms && !done.get() && System.currentTimeMillis() < end; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // With ms 5000, these sleeps alone add up to about one second of real time.
            Thread.sleep(2);
        }
    }
}
