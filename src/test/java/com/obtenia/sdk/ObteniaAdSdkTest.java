/*
 * Checks ObteniaAdSdk.init against the local server. It keeps the config, reports success
 * synchronously and fetches the remote config, the templates and the IP in the background. Static
 * flags are reset before each init, and the tests wait until background work has changed them. The
 * chunked-response test reuses initWithTemplates. The third test checks that a controller refusing
 * the app-list query leaves its timestamp preference unset.
 */
package com.obtenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.tools.AsyncExecutor;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ObteniaAdSdkTest extends ObteniaTestSupport {

    @Test
    public void initStoresConfigAndLoadsRemoteConfigTemplatesAndIp() throws Exception {
        // Both statics are set to values the remote config overwrites, so the await below can tell
        // when background fetching has finished.
        AdConstants.QUERY_WIFI_CONFIG = false;
        FetchAdHelper.IPV4 = "";
        // A local list that hides the inherited events field; it records only this listener's
        // callbacks.
        List<String> events = new ArrayList<>();
        init("app-1", null, new InitialListener() {
            @Override
            public void onSucceed() {
                events.add("succeed");
            }

            @Override
            public void onError(String msg) {
                events.add("error " + msg);
            }
        });
        // Asserted with no wait, so onSucceed runs synchronously within init.
        assertEquals("[succeed]", events.toString());
        assertSame(app, ObteniaAdSdk.getContext());
        assertEquals("app-1", ObteniaAdSdk.getAdConfig().getAppId());

        File template = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, "obtenia_template.html");
        byte[] served = Files.readAllBytes(Paths.get("stubs/data/obtenia/templates/obtenia_template.html"));
        // The template counts as complete only when its size on disk equals the served file's
        // size, since a partial download would be shorter.
        await(() -> AdConstants.QUERY_WIFI_CONFIG && "127.0.0.1".equals(FetchAdHelper.IPV4)
                && template.length() == served.length);
        // These values come from the served config.
        assertEquals(0.5, AdConstants.INTERVAL_DAY_CONFIG, 0);
        assertEquals(2, AdConstants.INTERVAL_DAY_APPS);
        assertEquals("[com.tencent.mm]", AdConstants.PKG_NAMES_CONFIG.toString());
        assertTrue(server.received().contains("POST /api/v3/sdk/config"));
    }

    @Test
    public void templatesOfUnknownLengthAreDownloaded() throws Exception {
        // A chunked answer has no content length, so the download has to run to the end of the
        // stream without a known size.
        server.setChunked(true);
        initWithTemplates();
    }

    @Test
    public void appListIsNotQueriedWhenTheHostForbidsIt() throws Exception {
        AdConstants.QUERY_WIFI_CONFIG = false;
        init("app-1", new ObteniaCustomController() {
            @Override
            public boolean allowQueryAppList() {
                return false;
            }
        }, null);
        // The cast assumes the shared executor is a ThreadPoolExecutor. Waiting for zero active
        // tasks lets any app-list query that might have started finish before the preference is
        // read.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncExecutor.getExecutor();
        await(() -> AdConstants.QUERY_WIFI_CONFIG && executor.getActiveCount() == 0);
        // A timestamp that is still 0 shows the query never ran.
        assertEquals(0L, PreferenceUtils.getLong(app, "last_query_apps_time", 0L));
    }
}
