/*
 * Runs the Meltavik SDK end to end against a local MeltavikAdServer, with every EventDispatcher
 * event printed by a subscriber that the finally block removes. It first loads while no SDK config
 * exists, through NoInitAdLoader. It then initialises with the server's URLs and loads one slot
 * through AdRequester, reporting start, success or failure to an AdLifecycleTracker. Latches make
 * the asynchronous callbacks finish before the next step, and the first ad's src is then loaded as
 * an image. The server's received requests are printed, and MeltavikFeedFormats continues with the
 * same server and slot.
 */
package examples;

import android.content.Context;
import android.graphics.Bitmap;

import com.meltavik.adx.sdk.MeltavikAdNative;
import com.meltavik.adx.sdk.MeltavikSDK;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdLifecycleTracker;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.NoInitAdLoader;
import com.velmetro.adlib.RequestCallback;
import com.velmetro.adlib.SdkConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.meltavik.MeltavikAdServer;

/**
 * Meltavik SDK: load before init, init against the stand-in ad server, load one slot through the
 * request layer (reported by the feed tracker), print the ads and the events delivered, and load
 * the first ad's image through ImageLoader.
 * -Dslot=feed-1 -Dcount=3 -Dads=stubs/data/meltavik-ads.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeltavikExample {

    @Test
    public void run() throws Exception {
        String slotId = System.getProperty("slot", "feed-1");
        // Integer.parseInt throws if -Dcount is not a number.
        int count = Integer.parseInt(System.getProperty("count", "3"));
        Context context = RuntimeEnvironment.getApplication();
        EventDispatcher.Subscriber printer = event -> System.out.println("  event: " + event);
        // Subscribed before the server starts, so events from every step are printed. It is
        // removed in finally so later code in the same JVM is not printed to.
        EventDispatcher.getInstance().subscribe(printer);

        // Try-with-resources closes the server when the block ends, even on failure.
        try (MeltavikAdServer server = MeltavikAdServer.start(System.getProperty("ads", "stubs/data/meltavik-ads.json"))) {
            System.out.println("== before init");
            // an earlier example in the same JVM may have initialised the SDK
            SdkConfig.instance = null;
            // With the config cleared, this load goes through NoInitAdLoader. Only onError prints;
            // a loaded ad is ignored.
            MeltavikAdNative.setLoader(new NoInitAdLoader());
            MeltavikAdNative.loadNativeExpressAd(context, new AdSlot(slotId),
                    new AdNativeLoader.NativeExpressAdListener() {
                        public void onNativeExpressAdLoad(com.velmetro.adlib.ExpressAd ad) {
                        }

                        public void onError(int code, String msg) {
                            System.out.println("  onError " + code + " " + msg);
                        }
                    });

            System.out.println("== init, server " + server.baseUrl());
            // The config gives the ad URL and a logo URL on the same server. getName is printed
            // after init to show which loader is in place by then.
            MeltavikSDK.init(context, new SdkConfig().setServerUrl(server.adUrl())
                    .setLogoUrl(server.baseUrl() + "/img/logo.png?c=546e7a&w=40&h=40"));
            System.out.println("  loader: " + MeltavikAdNative.getName());

            System.out.println("== load slot " + slotId + " (" + count + " ads)");
            // The slot asks for count ads, 3 by default.
            AdSlot slot = new AdSlot(slotId).setAdCount(count);
            AdLifecycleTracker tracker = new AdLifecycleTracker();
            // Start is tracked before the request; success or failure is tracked from its
            // callback, each with the same slot id.
            tracker.trackAdLoadStart(context, slotId, null, slot);
            CountDownLatch done = new CountDownLatch(1);
            // A one-slot array lets the callback hand back the first ad's src. It stays null on
            // failure, an empty list or a timeout.
            String[] firstSrc = {null};
            AdRequester.loadAds(context, slot, new RequestCallback<AdData>() {
                @Override
                public void onSuccess(AdData data) {
                    System.out.println("  request " + data.getAdId() + ": " + data.getAds().size() + " ads");
                    for (AdItem ad : data.getAds()) {
                        System.out.println("    " + ad.getAdId() + " \"" + ad.getTitle() + "\" src=" + ad.getSrc()
                                + " images=" + ad.getImgUrls().size() + " videos=" + ad.getVideoMaterials().size()
                                + (ad.getAppInfo() != null ? " app=" + ad.getAppInfo().getAppName() : ""));
                    }
                    tracker.trackAdLoadSuccess(context, slotId, data, slot);
                    if (!data.getAds().isEmpty()) {
                        firstSrc[0] = data.getAds().get(0).getSrc();
                    }
                    done.countDown();
                }

                @Override
                public void onFailure(AdError error) {
                    System.out.println("  " + error);
                    tracker.trackAdLoadFailed(context, slotId, error.getCode(), error.getMessage());
                    done.countDown();
                }
            });
            // Waits at most 15 seconds and ignores the result. A request that has not answered by
            // then leaves firstSrc null, so the image step is skipped.
            done.await(15, TimeUnit.SECONDS);
            if (firstSrc[0] != null) {
                CountDownLatch image = new CountDownLatch(1);
                new ImageLoader(ImageLoaderFactory.create(context), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoad(Bitmap bitmap) {
                        System.out.println("== image " + firstSrc[0] + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
                        image.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        System.out.println("== image failed: " + e);
                        image.countDown();
                    }
                }).load(firstSrc[0]);
                // Idles the main looper between 100 ms sleeps so image callbacks posted there can
                // run, giving up after 150 rounds, about 15 seconds.
                for (int i = 0; i < 150 && image.getCount() > 0; i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
            }
            // Printed before the feed formats run, so it lists only the requests made so far.
            System.out.println("== server received: " + server.requests);
            MeltavikFeedFormats.run(System.getProperty("format", "all"), server, slotId);
        } finally {
            EventDispatcher.getInstance().unsubscribe(printer);
        }
    }
}
