/*
 * Drives the aqy adapters end to end under Robolectric, with native graphics so that views draw
 * real pixels. One splash adapter is loaded and later shown, while a second instance only bids.
 * After each step the main looper is advanced by a fixed span, so that callbacks posted within it
 * run on the test thread. A feed ad is then built directly from an IQyNativeAd, wired into a
 * hand-made layout, captured to a PNG, clicked and destroyed. Finally a bid-info report is posted,
 * and the test polls the local BidInfoServer until the expected bodies arrive, printing all it
 * heard.
 */
package examples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.network.aqy.AqyATFeedAd;
import com.anythink.network.aqy.AqyATHttpUtils;
import com.anythink.network.aqy.AqyATSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.mcto.sspsdk.BidInfoServer;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyAppComplianceInfo;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.IQySplash;
import com.mcto.sspsdk.QyImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The com.anythink host's part for the aqy adapters: splash load, bidding and show, a native feed ad, a bid-info report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AqyExample {
    /**
     * Advances the Robolectric main looper's clock by ms and runs every task that falls due, so
     * callbacks the adapters post with delays are delivered on the test thread.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Renders a view off-screen at a fixed 360 by 640 pixels and writes it as a PNG under
     * target/screens. Measure and layout come first because draw uses the bounds they set,
     * whatever the window size.
     */
    private static void screen(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first capture; on later calls the folder already
        // exists and nothing changes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> serverExtras = new HashMap<>();
        // Both ids can be overridden with -DappId and -DunitId; the unit id is also reused in the
        // report body at the end.
        serverExtras.put("app_id", System.getProperty("appId", "app1"));
        serverExtras.put("unit_id", System.getProperty("unitId", "unit1"));
        System.out.println("server extras: " + serverExtras);
        BidInfoServer server = new BidInfoServer();
        // Points the static AqyATHttpUtils.bidInfoUrl at the local server before any adapter runs,
        // so the reports posted later land in server.received.
        AqyATHttpUtils.bidInfoUrl = server.url();

        // This instance is the one shown later, so the ad shown is the one this load fetched;
        // isAdReady is printed inside onAdCacheLoaded to show its state at that moment.
        final AqyATSplashAdapter adapter = new AqyATSplashAdapter();
        adapter.internalLoad(activity, serverExtras, new HashMap<>(), 5000, new CustomSplashAdapter.LoadListener() {
            public void onAdCacheLoaded() { System.out.println("load: onAdCacheLoaded, ready " + adapter.isAdReady()); }

            public void onAdLoadError(String code, String message) { System.out.println("load: notifyATLoadFail(" + code + ", " + message + ")"); }
        });
        // Runs what the load posted within IQYNative.fillDelayMs, so its listener fires before
        // bidding starts.
        idle(IQYNative.fillDelayMs);

        // A one-slot array lets the anonymous listener store the result; it stays null if neither
        // callback runs during the idle below.
        final ATBiddingResult[] bid = new ATBiddingResult[1];
        // Bidding uses a fresh adapter, so it leaves the loaded one untouched. Either callback,
        // with or without cache, records the result the same way.
        new AqyATSplashAdapter().internalStartBidding(activity, serverExtras, new HashMap<>(), 5000, new ATBiddingListener() {
            public void onC2SBiddingResultWithCache(ATBiddingResult result, Object cache) { bid[0] = result; }

            public void onC2SBidResult(ATBiddingResult result) { bid[0] = result; }
        });
        idle(IQYNative.fillDelayMs);
        if (bid[0] != null) {
            System.out.println("bidding: success " + bid[0].isSuccess + ", price " + bid[0].price + " " + bid[0].currency
                    + ", token " + bid[0].token + ", error " + bid[0].errorMsg);
            // The win notice is sent only when the result carries a biddingNotice, and it passes
            // the bid's own price as the winning price.
            if (bid[0].biddingNotice != null) {
                bid[0].biddingNotice.notifyBidWin(bid[0].price);
            }
        }

        // The container becomes the content view so the splash is shown inside an attached view.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adapter.internalShow(activity, container, new CustomSplashAdapter.EventListener() {
            public void onSplashAdShow() { System.out.println("show: onSplashAdShow"); }

            public void onSplashAdClicked() { System.out.println("show: onSplashAdClicked"); }

            public void onSplashAdDismiss() { System.out.println("show: onSplashAdDismiss, dismiss type " + adapter.getDismissType()); }

            public void onSplashAdShowFail(AdError error) { System.out.println("show: onSplashAdShowFail " + error.getFullErrorInfo()); }
        });
        idle(100);
        // Captured only when the show added a child; a show failure leaves the container empty and
        // no PNG is written.
        if (container.getChildCount() > 0) {
            screen(container, "aqy_splash");
        }
        // Advances by IQySplash.SHOW_MS so tasks the splash scheduled within that span run before
        // the feed part starts.
        idle(IQySplash.SHOW_MS);

        IQyNativeAd nativeAd = new IQyNativeAd(activity, "Summer sale", "Brand", "Download", 11, 1, 3,
                new QyImage("https://127.0.0.1/icon.png"), new QyImage("https://127.0.0.1/cover.png"),
                new IQyAppComplianceInfo("Game", "2.1", "Dev Co", "https://127.0.0.1/privacy", "https://127.0.0.1/permissions"));
        // The feed ad is built straight from an IQyNativeAd with no network load. The print checks
        // how the wrapper maps its fields, including the app compliance info.
        AqyATFeedAd feedAd = new AqyATFeedAd(nativeAd);
        System.out.println("feed: title " + feedAd.getTitle() + ", from " + feedAd.getAdFrom() + ", cta " + feedAd.getCallToActionText()
                + ", icon " + feedAd.getIconImageUrl() + ", images " + feedAd.getImageUrlList() + ", interaction "
                + feedAd.getNativeInteractionType() + ", source " + feedAd.getAdSourceType() + ", duration " + feedAd.getVideoDuration()
                + ", app " + feedAd.getAdAppInfo().getAppName() + " " + feedAd.getAdAppInfo().getAppVersion() + " by " + feedAd.getAdAppInfo().getPublisher());
        feedAd.setEventListener((event, detail) -> System.out.println("feed: " + event + " " + detail));
        feedAd.setDownloadListener(new CustomAdapterDownloadListener() {
            public void onDownloadStart(long total, long curr, String file, String app) { System.out.println("download: start " + curr + "/" + total + " " + app); }

            public void onDownloadUpdate(long total, long curr, String file, String app) { System.out.println("download: update " + curr + "/" + total + " " + app); }

            public void onDownloadPause(long total, long curr, String file, String app) { System.out.println("download: pause " + curr + "/" + total + " " + app); }

            public void onDownloadFail(long total, long curr, String file, String app) { System.out.println("download: fail " + app); }

            public void onDownloadFinish(long total, String file, String app) { System.out.println("download: finish " + app); }

            public void onInstalled(String file, String app) { System.out.println("download: installed " + app); }
        });
        // A plain white layout holds the title, a 360-pixel-high media frame, the call-to-action
        // button and a close label.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setText(feedAd.getTitle());
        title.setTextColor(Color.BLACK);
        FrameLayout media = new FrameLayout(activity);
        Button cta = new Button(activity);
        cta.setText(feedAd.getCallToActionText());
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        layout.addView(title);
        layout.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
        layout.addView(cta);
        layout.addView(close);
        activity.setContentView(layout);
        // The title registers as a click view, the button as a direct-download view and the label
        // as the close view. Prepare receives them with the root layout before the media view is
        // added.
        ATNativePrepareExInfo prepareInfo = new ATNativePrepareExInfo();
        prepareInfo.setClickViewList(Collections.singletonList(title));
        prepareInfo.setDirectDownloadViewList(Collections.singletonList(cta));
        prepareInfo.setCloseView(close);
        feedAd.prepare(layout, prepareInfo);
        media.addView(feedAd.getAdMediaView());
        idle(100);
        screen(layout, "aqy_feed");
        // The click goes through the direct-download path. The three seconds of idling let
        // download callbacks posted in that time print before the ad is closed and destroyed.
        cta.performClick();
        idle(3000);
        close.performClick();
        feedAd.destroy();

        // Posts a loss report by hand; the unit id is concatenated into the JSON text as is.
        AqyATHttpUtils.sendPostRequest("{\"unit_id\":\"" + serverExtras.get("unit_id") + "\",\"win\":false,\"loss_code\":\"2\"}",
                new AqyATHttpUtils.OnRequestListener() {
                    public void onSuccess(String result) { System.out.println("bid info: onSuccess " + result); }

                    public void onError(int responseCode, String result) { System.out.println("bid info: onError " + responseCode + " " + result); }
                });
        // Expects two bodies when the bid succeeded and one otherwise. It polls every 50 ms for at
        // most 100 rounds, about five seconds, and reaching the limit just moves on.
        for (int i = 0; i < 100 && server.received.size() < (bid[0] != null && bid[0].isSuccess ? 2 : 1); i++) {
            Thread.sleep(50);
        }
        // The server is stopped before its received bodies are printed.
        server.stop();
        for (String body : server.received) {
            System.out.println("server received: " + body);
        }
    }
}
