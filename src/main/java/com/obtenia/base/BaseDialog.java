/*
 * Builds untitled dialogs through a fluent Builder. The builder inflates content into its own
 * FrameLayout and collects show listeners, gravity and animation; create then turns them into a
 * BaseDialog whose window is sized and dimmed. BaseDialog passes one platform show event on to
 * every listener added with addOnShowListener. Builder subclasses pass themselves as B, so chained
 * setters keep the subclass type, and they override onClick to handle views registered with
 * setOnClickListener.
 */
package com.obtenia.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框基类，由 {@link Builder} 创建
 */
public class BaseDialog extends Dialog {

    private final List<OnShowListener> mShowListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 显示时通知所有监听器
        super.setOnShowListener(dialog -> {
            for (OnShowListener listener : mShowListeners) {
                listener.onShow(this);
            }
        });
    }

    public void addOnShowListener(OnShowListener listener) {
        mShowListeners.add(listener);
    }

    /**
     * 显示监听器
     */
    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        /**
         * One content view serves both lookups and the dialog; setContentView replaces its
         * children, so views found earlier are detached.
         */
        private final FrameLayout mContentView;
        private BaseDialog mDialog;
        private int mAnimStyle;
        /**
         * CENTER unless setGravity is called; BOTTOM also widens the window in create.
         */
        private int mGravity = Gravity.CENTER;

        public Builder(Context context) {
            mContext = context;
            mContentView = new FrameLayout(context);
        }

        public B setContentView(@LayoutRes int id) {
            mContentView.removeAllViews();
            LayoutInflater.from(mContext).inflate(id, mContentView, true);
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        public B setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return (B) this;
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return mContext.getSystemService(serviceClass);
        }

        public Activity getActivity() {
            Context context = mContext;
            // Walks base contexts until an Activity appears: a ContextThemeWrapper around an
            // Activity yields that Activity, while a chain ending in a non-wrapper base returns
            // null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public BaseDialog create() {
            // Each call builds a new dialog; show calls create only when none exists, so setters
            // used after that do not reach the window.
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            for (OnShowListener listener : mShowListeners) {
                mDialog.addOnShowListener(listener);
            }
            Window window = mDialog.getWindow();
            // 底部弹出时宽度铺满
            window.setLayout(mGravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mGravity);
            // Zero, the default, keeps the platform's window animation.
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return mDialog;
        }

        public void show() {
            if (mDialog == null) {
                create();
            }
            mDialog.show();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            // Runs on the main looper, whichever thread calls it.
            mHandler.postDelayed(runnable, delayMillis);
        }

        /**
         * Empty by default; a subclass overrides it to act on clicks routed here by
         * setOnClickListener.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
