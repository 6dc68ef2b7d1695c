package examples;

import android.content.Context;

import com.meltavik.adx.sdk.MeltavikAdNative;
import com.meltavik.adx.sdk.MeltavikSDK;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdLifecycleTracker;
import com.velmetro.adlib.AdLoader2;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.RequestCallback;
import com.velmetro.adlib.SdkConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.meltavik.MeltavikAdServer;

/**
 * Meltavik SDK: load before init, init against the stand-in ad server, load one slot through the
 * request layer (reported by the feed tracker) and print the ads and the events delivered.
 * -Dslot=feed-1 -Dcount=3 -Dads=stubs/data/meltavik-ads.json
 */
@RunWith(RobolectricTestRunner.class)
public class MeltavikExample {

    @Test
    public void run() throws Exception {
        String slotId = System.getProperty("slot", "feed-1");
        int count = Integer.parseInt(System.getProperty("count", "3"));
        Context context = RuntimeEnvironment.getApplication();
        EventDispatcher.getInstance().subscribe(event -> System.out.println("  event: " + event));

        try (MeltavikAdServer server = MeltavikAdServer.start(System.getProperty("ads", "stubs/data/meltavik-ads.json"))) {
            System.out.println("== before init");
            MeltavikAdNative.loadNativeExpressAd(context, new AdSlot(slotId),
                    (AdLoader2.NativeExpressAdListener) (code, msg) -> System.out.println("  onError " + code + " " + msg));

            System.out.println("== init, server " + server.baseUrl());
            MeltavikSDK.init(context, new SdkConfig().setServerUrl(server.adUrl())
                    .setLogoUrl(server.baseUrl() + "/img/logo.png?c=546e7a&w=40&h=40"));
            System.out.println("  loader: " + MeltavikAdNative.getName());

            System.out.println("== load slot " + slotId + " (" + count + " ads)");
            AdSlot slot = new AdSlot(slotId).setAdCount(count);
            AdLifecycleTracker tracker = new AdLifecycleTracker();
            tracker.trackAdLoadStart(context, slotId, null, slot);
            CountDownLatch done = new CountDownLatch(1);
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
                    done.countDown();
                }

                @Override
                public void onFailure(AdError error) {
                    System.out.println("  " + error);
                    tracker.trackAdLoadFailed(context, slotId, error.getCode(), error.getMessage());
                    done.countDown();
                }
            });
            done.await(15, TimeUnit.SECONDS);
            System.out.println("== server received: " + server.requests);
        }
    }
}
