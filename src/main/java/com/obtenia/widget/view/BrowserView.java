/*
 * A WebView with JavaScript and DOM storage turned on, which can tie its pause, resume and
 * teardown to one Activity's lifecycle. The client setters only narrow the accepted types to the
 * nested ViewClient and ChromeClient subclasses. Each call to setLifecycleOwner registers another
 * callback set, and every registered set acts on this view.
 */
package com.obtenia.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浏览器控件：跟随宿主 Activity 的生命周期暂停、恢复和销毁
 */
public class BrowserView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setBrowserViewClient(ViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(ChromeClient client) {
        setWebChromeClient(client);
    }

    /**
     * 绑定宿主 Activity 的生命周期
     */
    public void setLifecycleOwner(Activity owner) {
        // Registering on the Activity rather than the Application delivers only that Activity's
        // events.
        owner.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onResume();
                // resumeTimers and pauseTimers affect every WebView in the process, not only this
                // one, so pausing here also stops JavaScript timers in other web views.
                resumeTimers();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onPause();
                pauseTimers();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                stopLoading();
                // stopLoading first halts any page load in progress. After destroy() this view
                // must not be used again.
                destroy();
            }
        });
    }

    public static class ViewClient extends WebViewClient {
    }

    public static class ChromeClient extends WebChromeClient {

        /**
         * 与所在的 BrowserView 一起创建
         */
        public ChromeClient(BrowserView view) {
        }
    }
}
