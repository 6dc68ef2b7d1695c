/*
 * Acts as the velrilio host to exercise the Obtenia and Tap adapters under Robolectric. Adapters
 * are made by reflection from the ADAPTERS table, and all of them report back through one print
 * callback that counts events. load waits on that count, so any answer, success or failure, ends a
 * wait. The ad pages are WebViews, and playPage drives each one by calling its JavaScript bridge
 * object directly, in the order a page would. FetchAdHelper.BASE_URL points at the local ad server
 * only while it is open; the Tap part runs after it is closed.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomAdapter;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.custom.WMCustomVideoAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.obtenia.ObteniaAdServer;

/**
 * The com.velrilio.sdk host's part for the Obtenia adapters: it creates them by class name from its custom-network
 * config, inits the network, loads and shows each format (-Dformat=splash|interstitial|reward|native|all,
 * -Dplacement=1001, -Dbidding=1) against the stand-in Obtenia ad server (the page's part, show/click/close, is played
 * through the ad view's JavaScript bridge) and prints every event it hears; then it loads, renders and clicks a Tap
 * feed ad through the Tap adapter, created the same way. Screens: target/screens/billowlink_native.png,
 * tap_express.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillowlinkExample {
    /** The host's custom-network config for Obtenia and Tap: the adapter class of each format. */
    private static final Map<String, String> ADAPTERS = new LinkedHashMap<>();

    static {
        // Lookups here are only by key. Each value must name a WMCustomAdapter class with an
        // accessible no-argument constructor.
        ADAPTERS.put("init", "com.velrilio.billowlink.ObteniaAdapterProxy");
        ADAPTERS.put("splash", "com.velrilio.billowlink.ObteniaSplashAdapter");
        ADAPTERS.put("interstitial", "com.velrilio.billowlink.ObteniaInterstitialAdapter");
        ADAPTERS.put("reward", "com.velrilio.billowlink.ObteniaRewardAdapter");
        ADAPTERS.put("native", "com.velrilio.billowlink.ObteniaNativeAdapter");
        ADAPTERS.put("tap", "com.velrilio.taptap.TapNativeAdapter");
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Read from -Dbidding, default 0, and passed to every adapter's setup.
     */
    private final int bidding = Integer.getInteger("bidding", 0);
    /**
     * Counts every event the adapters report through print; load compares it before and after a
     * call.
     */
    private int heard;

    /**
     * Instantiates the format's adapter by class name, so the adapters need no compile-time link
     * here. It then sets the adapter up with the network id, the bidding type, an AdInfo for the
     * -Dplacement id, and print as its callback.
     */
    private WMCustomAdapter create(String format) throws Exception {
        WMCustomAdapter adapter = (WMCustomAdapter) Class.forName(ADAPTERS.get(format)).getDeclaredConstructor().newInstance();
        adapter.setup(AdInfo.NETWORK_ID, bidding, new AdInfo(System.getProperty("placement", "1001"), 2), this::print);
        return adapter;
    }

    /**
     * The host callback that every adapter reports to. It bumps heard first, then formats args by
     * type: adapter errors as code and message, bid prices as the price, lists as their size,
     * native ad data not at all, and anything else through toString.
     */
    private void print(String event, Object... args) {
        heard++;
        StringBuilder line = new StringBuilder("  host heard: ").append(event);
        for (Object arg : args) {
            if (arg instanceof WMAdapterError) {
                line.append(' ').append(((WMAdapterError) arg).getErrorCode()).append(' ').append(((WMAdapterError) arg).getMessage());
            } else if (arg instanceof BidPrice) {
                line.append(" bid price ").append(((BidPrice) arg).getPrice());
            } else if (arg instanceof List) {
                line.append(' ').append(((List<?>) arg).size()).append(" ad(s)");
            } else if (!(arg instanceof WMNativeAdData)) {
                line.append(' ').append(arg);
            }
        }
        System.out.println(line);
    }

    /**
     * Polls the condition for up to 10 seconds, idling the main looper and sleeping 20 ms between
     * checks so work posted there can progress. It returns quietly on timeout, and the last idle
     * runs whatever the final round posted.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the adapter's load is answered. */
    private void load(Runnable load) throws InterruptedException {
        // The count is read before the call, so events delivered synchronously inside loadAd also
        // end the wait.
        int before = heard;
        load.run();
        waitFor(() -> heard > before);
    }

    /** Loads a native ad through the format's adapter, sets the app's listeners and renders it; null if not loaded. */
    private WMNativeAdData loadNative(String format, int height, Map<String, Object> serverParams) throws Exception {
        System.out.println(format + ":");
        WMCustomNativeAdapter adapter = (WMCustomNativeAdapter) create(format);
        load(() -> adapter.loadAd(activity, size(320, height), serverParams));
        // An unanswered or failed load leaves the adapter not ready, and the caller gets null.
        if (!adapter.isReady()) {
            return null;
        }
        // Only the first ad in the list is used.
        WMNativeAdData data = adapter.getNativeAdDataList().get(0);
        // Two Listener objects are made, one per role; both print under the format name.
        data.setInteractionListener(new Listener(format));
        data.setDownloadListener(new Listener(format));
        // The dislike callback only prints the chosen value.
        data.setDislikeInteractionCallback(activity, (position, value, enforce) -> System.out.println("  app heard: dislike " + value));
        data.render();
        return data;
    }

    /** The page's part: takes its bid, is shown, clicked (a download ad opens its confirm dialog) and closed. */
    private static void playPage(WebView view) throws InterruptedException {
        // Takes the bridge object registered on the WebView under AdWebView.JS_OBJECT_NAME and
        // casts it to JavascriptVelmeTro, whose methods are then called as the page's script would
        // call them.
        JavascriptVelmeTro js = (JavascriptVelmeTro) shadowOf(view).getJavascriptInterface(AdWebView.JS_OBJECT_NAME);
        // Parses the ads JSON the page was given and hands back the first entry of its bids array
        // as JSON text, as the page's bid choice. This needs at least one bid.
        js.onJsAdAssignAction(JsonParser.parseString(js.getAdsJson()).getAsJsonObject().getAsJsonArray("bids").get(0).toString());
        js.onJsAdShowAction();
        js.onJsAdClickedAction();
        // Idles so that a dialog opened by the click exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog may return an earlier dialog, so only one still showing counts as the
        // confirm dialog. Its confirm view is clicked, and the wait lasts until it is dismissed,
        // at most 10 seconds.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  (download confirm dialog: confirmed)");
            dialog.findViewById(R.id.tv_app_confirm).performClick();
            waitFor(() -> !dialog.isShowing());
        }
        // Completion and reward are sent for every format, then close; the final idle runs what
        // close posted.
        js.onJsAdPlayedCompletedAction();
        js.onJsAdRewardedAction();
        js.onJsAdClosedAction();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the AdActivity the adapter's show started, from the intent Robolectric captured, and
     * returns child 0 of its content frame as the WebView. getNextStartedActivity consumes that
     * intent, so this must run once per show and only after an activity was started.
     */
    private WebView fullScreenPage() {
        AdActivity page = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The width and height go in the ad_key_width and ad_key_height entries, which loadAd receives
     * as its local extras.
     */
    private static Map<String, Object> size(int width, int height) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_key_width", width);
        map.put("ad_key_height", height);
        return map;
    }

    /**
     * Takes a capture at a given size. The bitmap is cleared to white first, so transparent parts
     * of the view come out white rather than clear.
     */
    private static void screen(View view, int width, int height, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    @Test
    public void run() throws Exception {
        // -Dformat picks one format or all; the Tap part always runs.
        String format = System.getProperty("format", "all");
        String placement = System.getProperty("placement", "1001");
        Map<String, Object> serverParams = new HashMap<>();
        serverParams.put("placementId", placement);
        System.out.println("placement '" + placement + "', bidding type " + bidding);
        // -Dads selects the data the server serves, or ObteniaAdServer.DEFAULT_DATA if unset.
        // Try-with-resources closes the server however the block ends.
        try (ObteniaAdServer server = new ObteniaAdServer(System.getProperty("ads", ObteniaAdServer.DEFAULT_DATA))) {
            // Set first, so init and every load below reach the server.
            FetchAdHelper.BASE_URL = server.baseUrl();
            System.out.println("init:");
            WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) create("init");
            // initializeADN gets the application context and a mutable map holding appId.
            proxy.initializeADN(RuntimeEnvironment.getApplication(), new HashMap<>(Map.of("appId", "example-app")));
            System.out.println("  network sdk " + proxy.getNetworkSdkVersion() + ", adapter " + proxy.getAdapterSdkVersion());
            // Loads wait until AdWebView holds templates for ids 1 to 4, or until 10 seconds pass.
            waitFor(() -> AdWebView.getTemplate(1) != null && AdWebView.getTemplate(2) != null
                    && AdWebView.getTemplate(3) != null && AdWebView.getTemplate(4) != null);

            if (format.equals("all") || format.equals("splash")) {
                System.out.println("splash:");
                WMCustomSplashAdapter splash = (WMCustomSplashAdapter) create("splash");
                FrameLayout container = new FrameLayout(activity);
                activity.setContentView(container);
                // The splash is loaded into, and shown in, the same content-view container.
                // playPage runs only if the show added a view, and it takes child 0 as the page's
                // WebView.
                load(() -> splash.loadAd(activity, container, size(1080, 1920), serverParams));
                splash.showAd(activity, container, serverParams);
                if (container.getChildCount() > 0) {
                    playPage((WebView) container.getChildAt(0));
                }
            }
            for (String video : Arrays.asList("interstitial", "reward")) {
                if (format.equals("all") || format.equals(video)) {
                    System.out.println(video + ":");
                    WMCustomVideoAdapter adapter = (WMCustomVideoAdapter) create(video);
                    load(() -> adapter.loadAd(activity, new HashMap<>(), serverParams));
                    adapter.showAd(activity, new HashMap<>(), serverParams);
                    // peekNextStartedActivity checks for a started activity without consuming it,
                    // leaving the intent for fullScreenPage.
                    if (shadowOf(activity).peekNextStartedActivity() != null) {
                        playPage(fullScreenPage());
                    }
                }
            }
            if (format.equals("all") || format.equals("native")) {
                // A 320 by 180 native ad. The express view may appear only after render, so the
                // code waits for it.
                WMNativeAdData data = loadNative("native", 180, serverParams);
                if (data != null) {
                    waitFor(() -> data.getExpressAdView() != null);
                    System.out.println("  app: " + data.getAppInfo().getAppName() + " " + data.getAppInfo().getAppVersion()
                            + ", interaction type " + data.getInteractionType());
                    View view = data.getExpressAdView();
                    // Captured at the pixel sizes in the express view's own layout params, then
                    // attached as the content view before its page is played.
                    screen(view, view.getLayoutParams().width, view.getLayoutParams().height, "billowlink_native");
                    activity.setContentView(view);
                    playPage((WebView) view);
                }
            }
            // trackHits is read while the server is still open.
            System.out.println("tracking hits: " + server.trackHits());
        } finally {
            // Cleared in finally so nothing later reaches the closed server through this static
            // field.
            FetchAdHelper.BASE_URL = null;
        }

        // Tap runs after the Obtenia server is closed, with the same serverParams.
        WMNativeAdData tapAd = loadNative("tap", 120, serverParams);
        if (tapAd != null) {
            View tapView = tapAd.getExpressAdView();
            // Child 0 of the express view is the rendered ad. Its layout params size the capture,
            // and then it and its child 1 are clicked in turn.
            ViewGroup rendered = (ViewGroup) ((ViewGroup) tapView).getChildAt(0);
            screen(tapView, rendered.getLayoutParams().width, rendered.getLayoutParams().height, "tap_express");
            activity.setContentView(tapView);
            rendered.performClick();
            rendered.getChildAt(1).performClick();
        }
    }

    /** The app's listeners on a native ad. */
    private static class Listener implements WMNativeAdData.NativeAdInteractionListener, WMNativeAdData.AppDownloadListener {
        /**
         * Tags each printed line with the format this listener belongs to.
         */
        private final String name;

        Listener(String name) {
            this.name = name;
        }

        private void print(String line) {
            System.out.println("  app heard (" + name + "): " + line);
        }

        public void onADClicked(AdInfo adInfo) { print("clicked " + adInfo.getNetworkPlacementId()); }

        public void onADExposed(AdInfo adInfo) { print("exposed " + adInfo.getNetworkPlacementId()); }

        public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) { print("rendered " + width + "x" + height); }

        public void onADError(AdInfo adInfo, WindMillError error) { print("error " + error.getErrorCode() + " " + error.getMessage()); }

        public void onIdle() { print("download idle"); }

        public void onDownloadActive(long total, long current, String fileName, String appName) { print("download " + current + "/" + total + " " + appName); }

        public void onDownloadPaused(long total, long current, String fileName, String appName) { print("download paused"); }

        public void onDownloadFailed(long total, long current, String fileName, String appName) { print("download failed"); }

        public void onDownloadFinished(long total, String fileName, String appName) { print("download finished " + appName); }

        public void onInstalled(String fileName, String appName) { print("installed " + appName); }
    }
}
