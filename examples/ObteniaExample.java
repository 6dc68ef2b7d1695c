/*
 * Runs the ad SDK end to end inside Robolectric against a local ad server. run() starts the
 * server, points FetchAdHelper.BASE_URL at it and initializes the SDK, then waits for the chosen
 * format's template and calls play() once per placement. play() builds the ad with a logging
 * listener proxy from listen(), loads it and shows or renders it, then acts as the page by calling
 * the JavaScript bridge, and printOpened() reports what the click led to. The static callbacks
 * counter is shared by every proxy and by play(), which waits for it to grow. await() and idle()
 * run main-looper posts so that posted SDK work actually happens.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.obtenia.sdk.InitialListener;
import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;
import com.obtenia.sdk.interstitial.InterstitialAd;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.natives.NativeAdListener;
import com.obtenia.sdk.rewarded.RewardedAd;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.obtenia.ObteniaAdServer;

/**
 * Obtenia SDK against the stand-in ad server: init, then for -Dformat (splash|interstitial|rewarded|native,
 * default splash) load each placement of -Dplacement (comma-separated, default 2002,1001,3003,4004: one ad per
 * click action) from -Dads (default stubs/data/obtenia/ads.json), show or render it, play the page's
 * show/click/close calls on the bridge (Robolectric runs no script), and print the listener callbacks, what each
 * click opened and the tracking hits the server recorded. PNGs of the splash container and the native view go to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // its classes have no stack maps; instrumenting adds them
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObteniaExample {
    /**
     * Set in run() before any play(). Interstitial and rewarded ads are built on it, and
     * printOpened() reads its queue of started activities.
     */
    private Application app;
    /**
     * Incremented by every non-Object call on any proxy from listen(); it is static because the
     * proxy is built in a static method. play() snapshots it before loadAd() and waits for it to
     * rise, so the first callback of any kind, success or error, ends the wait.
     */
    private static int callbacks;

    @Test
    public void run() throws Exception {
        String format = System.getProperty("format", "splash");
        String placements = System.getProperty("placement", "2002,1001,3003,4004");
        // The format's position in the list plus one gives 1 to 4, the number passed to
        // AdWebView.getTemplate. For example "rewarded" is at index 2, giving 3. An unknown format
        // gives indexOf -1, so 0, and the run stops here.
        int adFormat = Arrays.asList("splash", "interstitial", "rewarded", "native").indexOf(format) + 1;
        if (adFormat == 0) {
            System.out.println("unknown -Dformat=" + format + " (splash|interstitial|rewarded|native)");
            return;
        }
        // BASE_URL is set before init, so the SDK's requests go to this server. The
        // try-with-resources closes the server only after its tracking hits are printed.
        try (ObteniaAdServer server = new ObteniaAdServer(System.getProperty("ads", ObteniaAdServer.DEFAULT_DATA))) {
            FetchAdHelper.BASE_URL = server.baseUrl();
            app = RuntimeEnvironment.getApplication();
            ObteniaAdSdk.init(app, new ObteniaAdConfig.Builder().withAppId("example-app").withAppName("Example")
                    .build(), new InitialListener() {
                @Override
                public void onSucceed() {
                    System.out.println("init: onSucceed, sdk " + ObteniaAdSdk.getSdkVersionName());
                }

                @Override
                public void onError(String msg) {
                    System.out.println("init: onError " + msg);
                }
            });
            // Init finishes asynchronously. This returns once the template is present or after 10
            // s, and the short sleep adds a further pause before printing and loading.
            await(() -> AdWebView.getTemplate(adFormat) != null);
            Thread.sleep(300);
            System.out.println("template for " + format + ": " + AdWebView.getTemplate(adFormat));
            // a stand-in WeChat package, so that mini program clicks reach the WeChat OpenSDK
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.signatures = new Signature[]{new Signature("3082")};
            // Registered with the shadow package manager, so package lookups made during a click
            // find this entry.
            shadowOf(app.getPackageManager()).installPackage(wechat);

            // A limit of -1 keeps trailing empty pieces, so "2002," still plays a second, empty
            // placement. Each piece is trimmed before play().
            for (String placement : placements.split(",", -1)) {
                System.out.println();
                System.out.println("== " + format + " ad, placement '" + placement + "'");
                play(format, placement.trim());
            }
            // Gives requests the SDK sent from other threads time to reach the server before its
            // hit list is read.
            Thread.sleep(500);
            System.out.println();
            System.out.println("tracking hits the server recorded:");
            for (String hit : server.trackHits()) {
                System.out.println("  " + hit);
            }
        } finally {
            // BASE_URL is static; clearing it keeps the closed server's address out of later tests
            // in the same JVM.
            FetchAdHelper.BASE_URL = null;
        }
    }

    private void play(String format, String placement) throws Exception {
        // Each placement gets a fresh, fully set-up activity, so its started-activity queue and
        // content view start empty.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAd<?> ad;
        if (format.equals("splash")) {
            // Splash and native ads take the activity and the two full-screen formats take the
            // application. The listener must be in place before loadAd().
            ad = listen(new SplashAd(activity, placement), SplashAdListener.class);
        } else if (format.equals("interstitial")) {
            ad = listen(new InterstitialAd(app, placement), InterstitialAdListener.class);
        } else if (format.equals("rewarded")) {
            ad = listen(new RewardedAd(app, placement), RewardedAdListener.class);
        } else {
            ad = listen(new NativeAd(activity, placement), NativeAdListener.class);
            // 360 by 200 matches the size screen() measures an AdWebView at.
            ad.setWidthAndHeight(360, 200);
        }
        int before = callbacks;
        ad.loadAd();
        // If no callback arrives within 10 s, await() returns anyway and isReady() decides what
        // happens next.
        await(() -> callbacks > before);
        // A load that ended in an error callback or timed out leaves nothing to show, so this
        // placement stops here.
        if (!ad.isReady()) {
            return;
        }
        System.out.println("ecpm " + ad.getEcpm() + ", click action " + ad.getInteractionType()
                + (ad.getAppName() == null ? "" : ", app " + ad.getAppName() + " " + ad.getAppVersionName()));

        AdWebView view;
        if (ad instanceof SplashAd) {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ((SplashAd) ad).showAd(container);
            // The cast assumes showAd put the AdWebView as the container's first child.
            view = (AdWebView) container.getChildAt(0);
            screen("obtenia_splash_" + placement, container);
        } else if (ad instanceof NativeAd) {
            ((NativeAd) ad).renderAd();
            // Runs anything renderAd posted to the main looper before the native view is read.
            idle();
            view = (AdWebView) ((NativeAd) ad).getNativeView();
            FrameLayout container = new FrameLayout(activity);
            // Gives the view a parent and a window before screen() measures and draws it.
            container.addView(view);
            activity.setContentView(container);
            screen("obtenia_native_" + placement, view);
        } else {
            ad.showAd(activity);
            // Robolectric records the intent instead of launching it, so AdActivity is built here
            // from that intent. Its ad view is read as the first child of the content frame.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("showAd(activity) started " + intent.getComponent().getClassName());
            AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
            view = (AdWebView) ((ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0);
        }
        System.out.println("ad view loads " + shadowOf(view).getLastLoadedUrl());

        // the page's part
        JavascriptVelmeTro js = (JavascriptVelmeTro) shadowOf(view).getJavascriptInterface(AdWebView.JS_OBJECT_NAME);
        // Plays the page script's calls in order: take the first bid from the ads JSON, report the
        // show, add a __source__ macro carrying the format, set the coordinates, then click.
        js.onJsAdAssignAction(JsonParser.parseString(js.getAdsJson()).getAsJsonObject()
                .getAsJsonArray("bids").get(0).toString());
        js.onJsAdShowAction();
        js.addMacro("{\"key\":\"__source__\",\"value\":\"" + format + "\"}");
        js.setCoordinates("120", "540", "122", "541");
        // The log is cleared right before the click, so printOpened() only sees messages that this
        // click produced.
        ShadowLog.clear();
        js.onJsAdClickedAction();
        idle();
        printOpened();
        // Only the two video formats get progress 1 to 100, played-complete and reward; every
        // format is then closed and destroyed.
        if (ad instanceof InterstitialAd || ad instanceof RewardedAd) {
            for (int progress : new int[]{1, 25, 50, 75, 100}) {
                js.onJsProgressHandle(progress);
            }
            js.onJsAdPlayedCompletedAction();
            js.onJsAdRewardedAction();
        }
        js.onJsAdClosedAction();
        idle();
        ad.destroy();
    }

    /** Prints the activity or intent the click started, the download dialog, or the WeChat OpenSDK's log. */
    private void printOpened() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so a click's activity is
        // reported once. When an intent was started, the dialog is not checked.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (intent != null) {
            System.out.println("click opened: " + intent);
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("click showed the download confirm dialog; confirming");
            // Confirming starts the download. peek waits for the installer intent without removing
            // it, and the following get both prints and removes it.
            dialog.findViewById(R.id.tv_app_confirm).performClick();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            System.out.println("download done, installer started: " + shadowOf(app).getNextStartedActivity());
            dialog.dismiss();
        } else {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Only tags starting "MicroMsg" are printed; other SDK log lines are ignored.
                if (item.tag.startsWith("MicroMsg")) {
                    System.out.println("WeChat OpenSDK: " + item.msg);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <L extends BaseAdListener, T extends BaseAd<L>> T listen(T ad, Class<L> type) {
        ad.setAdListener((L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            callbacks++;
            StringBuilder text = new StringBuilder("callback: " + method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                text.append(' ').append(arg instanceof View ? arg.getClass().getSimpleName() : String.valueOf(arg));
            }
            System.out.println(text);
            return null;
        }));
        return ad;
    }

    private static void screen(String name, View view) throws Exception {
        // Width is always 360 exactly. Height is 200 for an AdWebView, as for the native ad, and
        // 640 for the splash container.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view instanceof AdWebView ? 200 : 640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; PNG is lossless, so the quality 100 has no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, which SDK work posted from
        // other threads relies on here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s, running main-thread posts meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, and a timeout returns silently, so callers
        // check state themselves afterwards. Each round idles the looper, then sleeps 20 ms to let
        // background threads progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }
}
