// Stand-in for the com.tapsdk.tapad ad SDK's TapAdNative: the SDK's ad loader of an activity. loadFeedAd(...) answers
// the request for a space (placement) id with one feed ad built from it (titled with the space id; an image ad whose
// click downloads the app its compliance info names), or an error for an empty space id. No network behind it.
// The stand-in's feed ads need no lifecycle, so resume() and pause() do nothing.
package com.tapsdk.tapad;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TapAdNative {
    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    private static final int ERROR_NO_SPACE = 40002;

    private final Context context;

    public TapAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(String spaceId, FeedAdListener listener) {
        if (spaceId == null || spaceId.isEmpty()) {
            listener.onError(ERROR_NO_SPACE, "space id is empty");
            return;
        }
        listener.onFeedAdLoad(Collections.singletonList(new TapFeedAd(context, "Tap feed ad " + spaceId, 1, 1,
                new ComplianceInfo("App of space " + spaceId))));
    }

    public void resume() {
    }

    public void pause() {
    }
}
