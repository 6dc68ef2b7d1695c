/*
 * Provides activities that declare a layout id with keyboard dismissal on blank taps, a
 * string-extra reader and a deferred post to the UI thread.
 */
package com.obtenia.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity 基类：onCreate 依次调用 initLayout、initView、initData。
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /**
     * 设置布局，子类可重写
     */
    public void initLayout() {
        // A layout id of zero or less sets no content view and no keyboard handler; a subclass
        // then sets its own content by overriding initLayout.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initSoftKeyboard();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * 点击布局空白处时隐藏软键盘
     */
    public void initSoftKeyboard() {
        View contentView = findViewById(android.R.id.content);
        // Only clicks that reach the content root count; child views that handle their own clicks
        // never trigger the hide.
        contentView.setOnClickListener(v -> {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        });
    }

    /**
     * 读取 Intent 中的字符串参数
     */
    public String getString(String extraKey) {
        // Takes a String key, unlike Context.getString(int), and returns null when the extra is
        // absent.
        return getIntent().getStringExtra(extraKey);
    }

    /**
     * 在主线程执行
     */
    public void post(Runnable runnable) {
        // The runnable is queued on the decor view, so it runs later even when called on the UI
        // thread.
        getWindow().getDecorView().post(runnable);
    }
}
