/*
 * Base screen for the SDK's activities, built on BaseActivity: it inflates the layout id returned
 * by getLayoutId and makes the window draw edge to edge behind a transparent status bar. It also
 * attaches slide animations to every open and close. Views looked up through findViewByIdX are
 * cached by id for the life of the activity and dropped in onDestroy, and the id-based click
 * helper goes through that cache.
 */
package com.obtenia.sdk.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.obtenia.base.BaseActivity;
import com.obtenia.sdk.R;
import com.obtenia.sdk.tools.ImmersiveUtils;
import com.obtenia.sdk.tools.StatusBarUtils;

public abstract class AppActivity extends BaseActivity {

    /**
     * Maps view ids to views already found, so repeat lookups skip the walk through the view
     * hierarchy; emptied in onDestroy.
     */
    private final SparseArray<View> mCachedViews = new SparseArray<>();

    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void click(@IdRes int id, View.OnClickListener listener) {
        findViewByIdX(id).setOnClickListener(listener);
    }

    public <T extends View> T findViewByIdFromParent(View parentView, @IdRes int id) {
        return parentView.findViewById(id);
    }

    /**
     * Returns the cached view for the id, or finds and caches it. The cast is unchecked, so asking
     * for the wrong view type fails with ClassCastException where the result is used. A missing
     * view is stored as null, and because get also returns null for it, the next call searches
     * again.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdX(@IdRes int id) {
        View view = mCachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            mCachedViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void finish() {
        // The exit animation must be set right after super.finish so that it replaces the default
        // close transition.
        super.finish();
        overridePendingTransition(R.anim.obtenia_left_in_activity, R.anim.obtenia_left_out_activity);
    }

    /**
     * With no parent given, the layout parameters declared on the inflated root are not applied.
     */
    @SuppressLint("InflateParams")
    public View inflate(@LayoutRes int id) {
        return View.inflate(this, id, null);
    }

    /**
     * The parent is used only to build layout parameters; the view is not attached, so the caller
     * must add it.
     */
    public View inflate(@LayoutRes int id, ViewGroup parent) {
        return LayoutInflater.from(this).inflate(id, parent, false);
    }

    @Override
    public void initLayout() {
        // With a layout id of zero or less nothing is inflated, and the immersive, status bar and
        // keyboard setup are skipped as well.
        if (getLayoutId() > 0) {
            View rootView = View.inflate(this, getLayoutId(), null);
            setContentView(rootView);
            if (ImmersiveUtils.isSupported(this)) {
                ImmersiveUtils.adaptView(rootView);
            }
            initStatusBar();
            initSoftKeyboard();
        }
    }

    /**
     * Lets content run under the system bars: the translucent flags are cleared, the fullscreen
     * and hide-navigation layout flags are set, and the status bar is drawn transparent.
     * setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
     * StatusBarUtils then applies its own settings on top.
     */
    private void initStatusBar() {
        Window window = getWindow();
        // 去除系统栏默认的背景颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 获取系统可见性
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // 增加系统显示模式
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // 应用可见性
        window.getDecorView().setSystemUiVisibility(visibility);
        // 更新状态栏颜色进行绘制
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
        StatusBarUtils.applyStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super so the cached views are released and do not outlive the activity.
        mCachedViews.clear();
    }

    /**
     * Activity.startActivity goes through this method, so every launch from these screens gets the
     * right-slide enter animation, not only launches that want a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.obtenia_right_in_activity, R.anim.obtenia_right_out_activity);
    }
}
