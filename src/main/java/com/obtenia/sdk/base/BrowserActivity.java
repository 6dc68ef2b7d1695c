/*
 * In-app web page screen opened with a URL: it loads the page in a BrowserView, puts the page
 * title in the toolbar and the load progress in a bar. When loading fails, it shows an error in
 * the status layout with a retry that reloads the page. The back key steps through the web history
 * before closing the screen. The inner client classes reach the activity's views and reload
 * through static accessors.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtenia.sdk.R;
import com.obtenia.widget.action.StatusAction;
import com.obtenia.widget.layout.StatusLayout;
import com.obtenia.widget.view.BrowserView;

public final class BrowserActivity extends AppActivity implements StatusAction {

    /**
     * Intent extra key under which start passes the page address.
     */
    public static final String URL = "url";

    private TextView mTitleView;
    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;
    private BrowserView mBrowserView;

    private void reload() {
        mBrowserView.reload();
    }

    public static TextView getTitleView(BrowserActivity activity) {
        return activity.mTitleView;
    }

    public static ProgressBar getProgressBar(BrowserActivity activity) {
        return activity.mProgressBar;
    }

    public static void reloadBrowserView(BrowserActivity activity) {
        activity.reload();
    }

    /**
     * An empty or null URL opens nothing. Android requires FLAG_ACTIVITY_NEW_TASK when an activity
     * is started from a context that is not an Activity.
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.obtenia_browser_activity;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void initData() {
        // The clients are set before loadUrl so the first page's start, progress and title events
        // are received; getString is given the same key that start stores the URL under.
        mBrowserView.setBrowserViewClient(new BrowserWebViewClient());
        mBrowserView.setBrowserChromeClient(new BrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl(getString(URL));
    }

    @Override
    public void initView() {
        mTitleView = findViewById(R.id.tv_activity_toolbar_title);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none left does it fall through
        // to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BrowserChromeClient extends BrowserView.ChromeClient {

        public BrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title keeps the text already shown in the toolbar.
            if (TextUtils.isEmpty(title)) return;

            getTitleView(BrowserActivity.this).setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, and it is passed to the bar unchanged.
            getProgressBar(BrowserActivity.this).setProgress(newProgress);
        }
    }

    public class BrowserWebViewClient extends BrowserView.ViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown at each page start and hidden again in onPageFinished.
            getProgressBar(BrowserActivity.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            getProgressBar(BrowserActivity.this).setVisibility(View.GONE);
            showComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is shown through post rather than directly, and its retry action
            // reloads the current page.
            post(this::showRetryError);
        }

        private void showRetryError() {
            showError(this::retryLoad);
        }

        /**
         * The clicked view is ignored; every retry simply reloads the browser view.
         */
        private void retryLoad(View view) {
            BrowserActivity.reloadBrowserView(BrowserActivity.this);
        }
    }
}
