/*
 * Robolectric tests for AqyATFeedAd built over an IQyNativeAd with fixed values. One test checks
 * the copied fields of a video download ad and the order of its events. The other checks type
 * mapping and that leaf views become clickable when the host names none. Every event lands in
 * heard, and idling the main looper drives the timed callbacks.
 */
package com.anythink.network.aqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.mcto.sspsdk.IQyAppComplianceInfo;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AqyATFeedAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit creates a new instance for each test, so heard starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    private AqyATFeedAd feedAd(int clickThroughType, int templateType) {
        AqyATFeedAd feedAd = new AqyATFeedAd(new IQyNativeAd(activity, "Title", "Brand", "Get", clickThroughType, templateType,
                2, new QyImage("https://x/icon.png"), new QyImage("https://x/cover.png"),
                new IQyAppComplianceInfo("Game", "2.1", "Dev Co", "https://x/privacy", "https://x/permissions")));
        // Joins event and detail with no separator, which is why entries read like
        // video_progress1.
        feedAd.setEventListener((event, detail) -> heard.add(event + detail));
        return feedAd;
    }

    @Test
    public void videoDownloadAdCopiesFieldsAndHandsClickVideoDownloadAndCloseToHost() {
        AqyATFeedAd feedAd = feedAd(11, 1);
        // Expected values: the description repeats the brand, the image list holds only the cover,
        // both types are 1, and the video lasts 2.0.
        assertEquals("Title|https://x/icon.png|Brand|Brand|https://x/cover.png|[https://x/cover.png]|Get|1|1|2.0|Game|Dev Co",
                String.join("|", feedAd.getTitle(), feedAd.getIconImageUrl(), feedAd.getAdFrom(), feedAd.getDescriptionText(),
                        feedAd.getMainImageUrl(), feedAd.getImageUrlList().toString(), feedAd.getCallToActionText(),
                        "" + feedAd.getNativeInteractionType(), feedAd.getAdSourceType(), "" + feedAd.getVideoDuration(),
                        feedAd.getAdAppInfo().getAppName(), feedAd.getAdAppInfo().getPublisher()));
        // Only start, update, finish and installed are recorded, so pause or fail would not show
        // up in heard.
        feedAd.setDownloadListener(new CustomAdapterDownloadListener() {
            public void onDownloadStart(long total, long curr, String file, String app) { heard.add("download start " + curr); }

            public void onDownloadUpdate(long total, long curr, String file, String app) { heard.add("download " + curr); }

            public void onDownloadPause(long total, long curr, String file, String app) { }

            public void onDownloadFail(long total, long curr, String file, String app) { }

            public void onDownloadFinish(long total, String file, String app) { heard.add("download finish " + app); }

            public void onInstalled(String file, String app) { heard.add("installed " + app); }
        });

        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        Button button = new Button(activity);
        TextView close = new TextView(activity);
        root.addView(title);
        root.addView(button);
        root.addView(close);
        activity.setContentView(root);
        // The title is a click view, the button a direct-download view and close the close view,
        // so each click below takes a different path.
        ATNativePrepareExInfo prepareInfo = new ATNativePrepareExInfo();
        prepareInfo.setClickViewList(Collections.singletonList(title));
        prepareInfo.setDirectDownloadViewList(Collections.singletonList(button));
        prepareInfo.setCloseView(close);
        feedAd.prepare(root, prepareInfo);
        assertNotNull(feedAd.getAdMediaView());

        // Idling here delivers the impression and video start before any click.
        ShadowLooper.idleMainLooper();
        title.performClick();
        button.performClick();
        // Two simulated seconds run the timed updates, so download 50, video_progress1, download
        // 100, finish and installed all come before video_progress2 and video_end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        close.performClick();
        assertEquals(2.0, feedAd.getVideoProgress(), 0);
        // The two clicks give clicked twice with download start 0 between them, and the close
        // click ends the list as dislike.
        assertEquals("[impression, video_start, clicked, download start 0, clicked, download 50, "
                        + "video_progress1, download 100, download finish Brand, installed Brand, video_progress2, video_end, dislike]",
                heard.toString());
    }

    @Test
    public void imageAdMapsTypesAndMakesEveryLeafViewClickableWhenHostGivesNone() {
        // feedAd(0, 2) is asserted as interaction 2 and source 2, and feedAd(14, 0) as interaction
        // 3.
        AqyATFeedAd landing = feedAd(0, 2);
        assertEquals("2 2 3", landing.getNativeInteractionType() + " " + landing.getAdSourceType() + " "
                + feedAd(14, 0).getNativeInteractionType());

        FrameLayout root = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        TextView leaf = new TextView(activity);
        row.addView(leaf);
        root.addView(row);
        activity.setContentView(root);
        // An empty ATNativePrepareInfo names no click views, yet the leaf nested inside a row must
        // still report clicked.
        landing.prepare(root, new ATNativePrepareInfo());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        leaf.performClick();
        assertEquals("[impression, clicked]", heard.toString());
    }
}
