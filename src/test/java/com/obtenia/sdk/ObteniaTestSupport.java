/*
 * Base class that runs every Obtenia test against a fresh local server. Before each test it clears
 * FileProvider's root cache, starts the server and stores its URL in the static
 * FetchAdHelper.BASE_URL; afterwards it clears the URL and closes the server. Helpers start the
 * SDK and poll for background results while running main-thread posts. record builds listener
 * proxies that write each callback into the shared events list, where loadAndAwait and tests read
 * them. assignedBridge plays the page's part by handing the bridge its first bid.
 */
package com.obtenia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.http.FetchAdHelper;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.obtenia.ObteniaAdServer;

/** Starts the stand-in ad server and points the SDK at it. */
public abstract class ObteniaTestSupport {
    protected ObteniaAdServer server;
    protected Application app;
    /** Callbacks that listeners made by {@link #record} received: method name, then AdError codes and numbers. */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the file roots of the first test's (temporary) data folder in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be made accessible before the cache map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = new ObteniaAdServer(ObteniaAdServer.DEFAULT_DATA);
        // Static, so every request in the SDK goes to this test's server. stopServer sets it back
        // to null.
        FetchAdHelper.BASE_URL = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        FetchAdHelper.BASE_URL = null;
        server.close();
    }

    protected void init(String appId, ObteniaCustomController controller, InitialListener listener) {
        ObteniaAdSdk.init(app, new ObteniaAdConfig.Builder().withAppId(appId).withAppName("Test App")
                .withCustomController(controller).build(), listener);
    }

    /** Waits for background HTTP work, running main-thread posts meanwhile. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Sets a ten-second deadline. The assert fails with "timed out" once it has passed and the
        // condition still does not hold.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Main-thread posts run before each sleep, so callbacks posted by background work can
            // change the condition.
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main-thread posts that are due. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Inits the SDK with the default controller and waits until the four templates are downloaded. */
    protected void initWithTemplates() throws Exception {
        init("app-1", null, null);
        String[] names = {"obtenia_template", "obtenia_interstitial", "obtenia_rewarded", "obtenia_native"};
        // Format numbers run from 1 to 4, in the same order as the names, so format 1 is the
        // obtenia_template file.
        for (int format = 1; format <= names.length; format++) {
            File served = new File("stubs/data/obtenia/templates/" + names[format - 1] + ".html");
            // Copied into a variable that is not reassigned, because the lambda cannot capture the
            // loop counter.
            int adFormat = format;
            // A null template means it is not loaded yet. Comparing lengths with the served file
            // waits until the download is complete.
            await(() -> AdWebView.getTemplate(adFormat) != null && AdWebView.getTemplate(adFormat).length() == served.length());
        }
    }

    /** A listener of the given type that records each call in {@link #events}. */
    @SuppressWarnings("unchecked")
    protected <T> T record(Class<T> type) {
        // Object's own methods are answered directly, so the proxy works in logs and collections:
        // equals compares identity and hashCode is always 0.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString": return type.getSimpleName();
                case "hashCode": return 0;
                case "equals": return proxy == args[0];
                default:
                    StringBuilder event = new StringBuilder(method.getName());
                    // A call with no arguments has a null args array. For other calls, only
                    // AdError codes and numbers are kept, so m(errorWithCode7, 2, "x") records "m
                    // 7 2".
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof AdError || arg instanceof Number) {
                            event.append(' ').append(arg instanceof AdError ? ((AdError) arg).getErrorCode() : arg);
                        }
                    }
                    events.add(event.toString());
                    // Every recorded call returns null.
                    return null;
            }
        });
    }

    protected void loadAndAwait(BaseAd<?> ad) throws InterruptedException {
        // The size is taken before loading, so any new callback, success or failure, ends the
        // wait.
        int before = events.size();
        ad.loadAd();
        await(() -> events.size() > before);
        // The events list is the failure message, so a load error shows which callback arrived.
        assertTrue(events.toString(), ad.isReady());
    }

    /** The page's part: the bridge registered on the ad view, after the page handed it its bid. */
    protected static JavascriptVelmeTro assignedBridge(WebView view) {
        // Reads the bridge object registered on the web view under AdWebView.JS_OBJECT_NAME.
        JavascriptVelmeTro js = (JavascriptVelmeTro) shadowOf(view).getJavascriptInterface(AdWebView.JS_OBJECT_NAME);
        // Parses the ads JSON, takes the first entry of its bids array and passes it back as JSON
        // text, the way the page would assign a bid.
        js.onJsAdAssignAction(new Gson().toJson(JsonParser.parseString(js.getAdsJson())
                .getAsJsonObject().getAsJsonArray("bids").get(0)));
        return js;
    }
}
