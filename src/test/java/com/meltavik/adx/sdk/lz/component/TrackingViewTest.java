/*
 * Checks that TrackingView runs its show callback once, exactly 1000 ms after it is attached. It
 * must not fire again after a detach and re-attach, and never for a view detached before the delay
 * ends. Looper time is advanced by hand so the test can find the boundary.
 */
package com.meltavik.adx.sdk.lz.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TrackingViewTest {

    @Test
    public void showCallbackFiresOnceOneSecondAfterAttachAndNotWhenDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        int[] shown = {0};

        TrackingView view = new TrackingView(activity);
        view.setShowCallback(() -> shown[0]++);
        root.addView(view);
        // At 999 ms nothing has fired, and one more millisecond fires it, so the delay is exactly
        // 1000 ms.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, shown[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, shown[0]);
        // Re-attaching the view and waiting 2 s leaves the count at 1.
        root.removeView(view);
        root.addView(view);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, shown[0]);

        TrackingView detached = new TrackingView(activity);
        detached.setShowCallback(() -> shown[0]++);
        root.addView(detached);
        // Detaching before the delay ends cancels the pending callback.
        root.removeView(detached);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, shown[0]);
    }
}
