package com.obtenia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.http.FetchAdHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.obtenia.ObteniaAdServer;

/** Starts the stand-in ad server and points the SDK at it. */
public abstract class ObteniaTestSupport {
    protected ObteniaAdServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ObteniaAdServer(ObteniaAdServer.DEFAULT_DATA);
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
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
