// Stand-in for the com.tapsdk.tapad ad SDK's TapAdNative: the SDK's ad loader of an activity, paused and resumed
// with it. The stand-in's feed ads are made directly (new TapFeedAd(...)) and need no lifecycle, so both do nothing.
package com.tapsdk.tapad;

public class TapAdNative {
    public void resume() {
    }

    public void pause() {
    }
}
