// Stand-in for the outside ad SDK's ad loader (com.mcto.sspsdk): a splash request is answered on the main thread
// after fillDelayMs, with a splash bidding priceCent, or with onTimeout when the slot's timeout is shorter.
package com.mcto.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IQYNative {
    /** Settings of the stand-in: how long the answer takes, and the price (RMB cents) the splash carries. */
    public static int fillDelayMs = 300;
    public static int priceCent = 150;

    private final Context context;

    IQYNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(IQySplash splash);

        void onTimeout();
    }

    public void loadSplashAd(final QyAdSlot slot, final SplashAdListener listener) {
        final int delay = fillDelayMs;
        final int price = priceCent;
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(slot.getCodeId())) {
            handler.post(() -> listener.onError(4001, "codeId is empty"));
        } else if (slot.getTimeout() > 0 && delay > slot.getTimeout()) {
            handler.postDelayed(listener::onTimeout, slot.getTimeout());
        } else {
            handler.postDelayed(() -> {
                Map<String, Object> extra = new HashMap<>();
                extra.put("price", price);
                extra.put("code_id", slot.getCodeId());
                listener.onSplashAdLoad(new IQySplash(context, extra));
            }, delay);
        }
    }
}
