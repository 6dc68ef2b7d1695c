/*
 * Drives BrowserActivity through Robolectric shadows, covering the static start helper, the web
 * view clients it installs, the status layout shown on load errors, back-key history handling and
 * lifecycle forwarding. ShadowWebView loads no pages, so the test calls the WebViewClient and
 * WebChromeClient callbacks itself. Where the activity posts updates, the test idles the main
 * looper before asserting.
 */
package com.obtenia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtenia.sdk.R;
import com.obtenia.widget.layout.StatusLayout;
import com.obtenia.widget.view.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String URL = "https://page.test/a";

    @Test
    public void showsPageWithTitleProgressRetryErrorAndWalksHistoryBack() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty URL starts nothing.
        BrowserActivity.start(app, "");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        BrowserActivity.start(app, URL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Started from an Application context, so the intent must carry FLAG_ACTIVITY_NEW_TASK;
        // the mask isolates that bit.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // setup runs create through resume, after which the browser has loaded the intent's URL.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity activity = controller.get();
        BrowserView browser = activity.findViewById(R.id.wv_browser_view);
        ShadowWebView web = shadowOf(browser);
        assertEquals(URL, web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        WebChromeClient chrome = web.getWebChromeClient();
        TextView title = activity.findViewById(R.id.tv_activity_toolbar_title);
        ProgressBar progress = activity.findViewById(R.id.pb_browser_progress);

        client.onPageStarted(browser, URL, null);
        chrome.onProgressChanged(browser, 40);
        chrome.onReceivedTitle(browser, "Page A");
        // An empty title is ignored, so the toolbar keeps "Page A".
        chrome.onReceivedTitle(browser, "");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals("Page A", title.getText().toString());
        client.onPageFinished(browser, URL);
        // Finishing the page hides the progress bar.
        assertEquals(View.GONE, progress.getVisibility());

        // 加载失败：有网络时提示请求失败，点击重试；没有网络时提示网络错误
        StatusLayout status = activity.findViewById(R.id.hl_browser_hint);
        // While a network is active, a load error shows the request-failed hint.
        client.onReceivedError(browser, -2, "failed", URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.isShow());
        assertEquals(activity.getString(R.string.obtenia_status_layout_error_request), hint(status));
        // Clicking the hint reloads the page exactly once.
        hintView(status).performClick();
        assertEquals(1, web.getReloadInvocations());
        // With no active network, the next error shows the network hint instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onReceivedError(browser, -2, "failed", URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.obtenia_status_layout_error_network), hint(status));
        // A later page finish hides the status layout.
        client.onPageFinished(browser, URL);
        assertFalse(status.isShow());

        // 返回键先后退网页历史，没有历史时交给 Activity
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://page.test/b");
        // With history present, back goes back in the web view and the key is consumed, returning
        // true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getGoBackInvocations());
        // After one step back there is no earlier entry, so the key goes to the activity and
        // goBack is not called again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());

        // 网页跟随 Activity 的生命周期
        controller.pause().stop().destroy();
        assertTrue(web.wasOnPauseCalled());
        assertTrue(web.wasDestroyCalled());
    }

    /**
     * The hint view is the status layout's last child.
     */
    private static View hintView(StatusLayout status) {
        return status.getChildAt(status.getChildCount() - 1);
    }

    private static String hint(StatusLayout status) {
        // The hint text is that view's second child; the casts assume this layout.
        return ((TextView) ((ViewGroup) hintView(status)).getChildAt(1)).getText().toString();
    }
}
