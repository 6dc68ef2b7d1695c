// Stand-in for the outside ad SDK's loaded splash (com.mcto.sspsdk): a plain coloured view with a skip button.
// Once on screen it reports show, then time-over after SHOW_MS; a tap reports click, the button reports skip.
package com.mcto.sspsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class IQySplash {
    public static final int SHOW_MS = 5000;

    public interface IAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private final Map<String, Object> adExtra;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout splashView;
    private IAdInteractionListener listener;

    IQySplash(Context context, Map<String, Object> adExtra) {
        this.context = context;
        this.adExtra = adExtra;
    }

    public Map<String, Object> getAdExtra() {
        return adExtra;
    }

    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            splashView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            splashView.setOnClickListener(v -> end(IAdInteractionListener::onAdClick));
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> end(IAdInteractionListener::onAdSkip));
            splashView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    handler.postDelayed(() -> end(IAdInteractionListener::onAdTimeOver), SHOW_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
        return splashView;
    }

    private interface Event {
        void send(IAdInteractionListener listener);
    }

    private void end(Event event) {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            event.send(listener);
        }
    }
}
