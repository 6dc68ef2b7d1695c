package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obtenia.sdk.InitialListener;
import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.Ad;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.track.AdTrackHelper;
import com.obtenia.sdk.track.MacroReplacer;
import com.obtenia.sdk.track.TrackEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.obtenia.ObteniaAdServer;

/**
 * Obtenia SDK against the stand-in ad server: init, load an ad for -Dplacement (default 1001 from
 * -Dads, default stubs/data/obtenia/ads.json), print the callback, ecpm and app info, report the
 * ad's impression links and print the tracking hits the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ObteniaExample {

    @Test
    public void run() throws Exception {
        String placement = System.getProperty("placement", "1001");
        try (ObteniaAdServer server = new ObteniaAdServer(System.getProperty("ads", ObteniaAdServer.DEFAULT_DATA))) {
            FetchAdHelper.BASE_URL = server.baseUrl();
            Application app = RuntimeEnvironment.getApplication();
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

            List<String> callbacks = new ArrayList<>();
            BaseAd<BaseAdListener> ad = new BaseAd<>(app, placement, 1);
            ad.setAdListener(new BaseAdListener() {
                @Override public void onAdLoaded() { callbacks.add("onAdLoaded"); }
                @Override public void onAdLoadError(AdError error) { callbacks.add("onAdLoadError " + error); }
                @Override public void onAdShown() { callbacks.add("onAdShown"); }
                @Override public void onAdClicked() { callbacks.add("onAdClicked"); }
                @Override public void onAdClosed() { callbacks.add("onAdClosed"); }
                @Override public void onAdPlayError(AdError error) { callbacks.add("onAdPlayError " + error); }
            });
            System.out.println("placement: '" + placement + "'");
            ad.loadAd();
            long end = System.currentTimeMillis() + 10_000;
            while (callbacks.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("callback: " + (callbacks.isEmpty() ? "(none within 10 s)" : callbacks.get(0)));
            if (!ad.isReady()) {
                return;
            }
            System.out.println("ecpm: " + ad.getEcpm() + ", interaction type: " + ad.getInteractionType());
            System.out.println("app: " + ad.getAppName() + " / " + ad.getAppPackageName() + " " + ad.getAppVersionName()
                    + ", " + ad.getAppPackageSize() + " bytes, developer " + ad.getDeveloperName());
            System.out.println("privacy: " + ad.getPrivacyPolicyUrl());

            // what the show path does on impression: the first bid's impression links, macros filled
            SeatBid seatBid = ad.getSeatBid();
            Ad bid = seatBid.getBids().get(0);
            MacroReplacer macros = new MacroReplacer();
            macros.putMacro(MacroReplacer.BID_ID, seatBid.getBidId());
            macros.putMacro(MacroReplacer.BID_PRICE, String.valueOf(bid.getPrice()));
            if (bid.getEventTrack() != null) {
                AdTrackHelper.reportTrackLinks(new HttpUtils(), macros, bid.getEventTrack().getImpressionTrackers(),
                        TrackEvent.IMPRESSION);
            }
            Thread.sleep(500);
            System.out.println("server received:");
            for (String line : server.received()) {
                System.out.println("  " + line);
            }
            System.out.println("tracking hits: " + server.trackHits());
        } finally {
            FetchAdHelper.BASE_URL = null;
        }
    }
}
