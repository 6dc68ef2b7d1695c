// Stand-in for the com.velrilio.sdk host's WMNativeAdContainer: the view a native ad is laid out in (only its type is used).
package com.velrilio.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
