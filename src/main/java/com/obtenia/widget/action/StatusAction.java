/*
 * Lets a screen switch its StatusLayout between content and hint states. An implementer supplies
 * only getStatusLayout. The default methods then show an icon, a hint text, an optional colour and
 * a click listener for the empty and error cases, or hide the layout when loading completes. Calls
 * that take resource ids resolve the drawable and string through the layout's own context and then
 * pass them to the Drawable and text overload, which does the showing.
 */
package com.obtenia.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.obtenia.sdk.R;
import com.obtenia.widget.layout.StatusLayout;

public interface StatusAction {
    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示空
     */
    default void showEmpty() {
        showLayout(R.drawable.obtenia_hint_empty_ic, R.string.obtenia_status_layout_no_data, null, null);
    }

    /**
     * 显示空
     */
    default void showEmpty(int hintResId, Integer hintColor) {
        showLayout(R.drawable.obtenia_hint_empty_ic, hintResId, hintColor, null);
    }

    /**
     * 显示错误
     */
    default void showError(View.OnClickListener listener) {
        // The error type depends on connectivity. No active network, or one that is not connected,
        // shows the network icon and message. A connected network, or a missing
        // ConnectivityManager, shows the request-failed icon and message.
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(getStatusLayout()
                .getContext(), ConnectivityManager.class);
        int iconId;
        int textId;

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                // 没有网络
                iconId = R.drawable.obtenia_hint_nerwork_ic;
                textId = R.string.obtenia_status_layout_error_network;
            } else {
                // 请求失败
                iconId = R.drawable.obtenia_hint_error_ic;
                textId = R.string.obtenia_status_layout_error_request;
            }
        } else {
            // 未知错误
            iconId = R.drawable.obtenia_hint_error_ic;
            textId = R.string.obtenia_status_layout_error_request;
        }

        // Among the preset states, only showError passes on a caller's listener; both showEmpty
        // variants pass null.
        showLayout(iconId, textId, null, listener);
    }

    /**
     * 显示完成
     */
    default void showComplete(){
        StatusLayout statusLayout = getStatusLayout();
        // Does nothing when there is no layout or when it is already hidden.
        if (statusLayout == null || !statusLayout.isShow()) return;
        statusLayout.hide();
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(Drawable drawable, CharSequence hint, Integer color, View.OnClickListener listener) {
        // Unlike showComplete, this assumes getStatusLayout returns a layout that is not null.
        StatusLayout statusLayout = getStatusLayout();
        statusLayout.show();
        statusLayout.setIcon(drawable);
        statusLayout.setHint(hint);
        statusLayout.setTextColor(color);
        statusLayout.setOnClickListener(listener);
    }

    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, Integer color, View.OnClickListener listener) {
        Context context = getStatusLayout().getContext();
        showLayout(ContextCompat.getDrawable(context, drawableId), context.getString(stringId), color, listener);
    }
}
