/*
 * Tests TanxMonitorManager, a process-wide object that sends tracking URLs to a local
 * TrackingUrlServer, filters exposure URLs already sent by their MD5 hash, retries failed URLs
 * from a queue, and keeps the queue and the hashes in files. Because the manager's state is
 * static, restart resets its private fields by reflection and drain waits on its async executor,
 * so no test sees another's state or tasks. The callback turns every reported URL into a server
 * path, and tests compare those paths, the server's request log and the files.
 */
package com.pririrex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pririrex.monitor.model.TanxMonitorCallback;
import com.pririrex.monitor.model.TanxMonitorConfig;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.thread.KMPTaskExecutor;
import com.pririrex.monitor.utils.TanxFileUtil;
import com.pririrex.monitor.utils.TanxJsonUtil;
import com.pririrex.monitor.utils.TanxPlatformUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.monitor.TrackingUrlServer;

@RunWith(RobolectricTestRunner.class)
public class TanxMonitorManagerTest {
    /**
     * Names of the files the manager reads at init and writes later; tests write them first to act
     * as a previous process.
     */
    private static final String RETRY_FILE = "tanx_monitor_retry_cache";
    private static final String HASH_FILE = "tanx_monitor_success_url_hash";
    /**
     * Shared by every test; restart clears it before each one.
     */
    private static final TanxMonitorManager MONITOR = TanxMonitorManager.INSTANCE;
    private static final TanxFileUtil FILES = TanxFileUtil.INSTANCE;

    /**
     * Built after restart in setUp, so the callback can strip server.url("") from every reported
     * URL.
     */
    private TrackingUrlServer server;
    /** "ok <path>" or "<errorCode> <path>" per business callback */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    /**
     * Records only business outcomes; a duplicated or invalid URL gets no callback, as the
     * expected lists show.
     */
    private final TanxMonitorCallback callback = new TanxMonitorCallback() {
        @Override
        public void onSuccess(TanxMonitorSingleUrlModel model) {
            outcomes.add("ok " + model.getHandledUrl().replace(server.url(""), ""));
        }

        @Override
        public void onFail(TanxMonitorSingleUrlModel model) {
            // The error code comes first, e.g. "500 /500/expose/b" for a URL the server answers
            // with 500.
            outcomes.add(model.getErrorCode() + " " + model.getHandledUrl().replace(server.url(""), ""));
        }
    };

    @Before
    public void setUp() throws Exception {
        // restart drains first; before the first init the executor is missing and drain simply
        // returns.
        restart();
        server = new TrackingUrlServer();
    }

    @After
    public void tearDown() throws Exception {
        // Drains before closing the server so no queued send hits a closed server.
        drain();
        server.close();
    }

    @Test
    public void initReadsSavedHashesAndDropsCorruptQueueOnlyWithOffline() throws Exception {
        String saved = server.url("/expose/saved");
        // The hash file holds a JSON array of MD5 strings of full URLs.
        FILES.writeToFile(HASH_FILE, "[\"" + TanxPlatformUtil.INSTANCE.md5(saved) + "\"]");
        FILES.writeToFile(RETRY_FILE, "not json");

        MONITOR.init(new TanxMonitorConfig(true, 3, false));
        MONITOR.commitExposeEvent(model("/expose/saved"));
        await(() -> outcomes.contains("ok /expose/saved"));
        drain();
        assertEquals("not json", FILES.readFromFile(RETRY_FILE));

        restart();
        MONITOR.init(new TanxMonitorConfig(true, 3, true));
        drain();
        assertEquals("", FILES.readFromFile(RETRY_FILE));
        MONITOR.commitExposeEvent(model("/expose/saved", "/expose/new"));
        // /expose/saved gets no callback once filtered, so the new URL is the signal that the
        // commit was handled.
        await(() -> outcomes.contains("ok /expose/new"));
        assertEquals(1, server.count("/expose/saved"));
    }

    @Test
    public void commitSendsEachUrlOnceWithMacrosAndReportsEveryStep() throws Exception {
        MONITOR.init(new TanxMonitorConfig(false, 0, false));
        TanxMonitorModel expose = model("/expose/a", "/expose/a", "no-host", "/500/expose/b", "/expose/m?ts=__TS__");
        expose.setMacroArgs(Collections.singletonMap("__TS__", "123"));
        MONITOR.commitExposeEvent(expose);
        // an exposed URL is filtered once sent; click and interact URLs are not
        MONITOR.commitExposeEvent(model("/expose/a"));
        MONITOR.commitClickEvent(model("/expose/a"));
        MONITOR.commitInteractEvent(model("/expose/a"));
        MONITOR.commitExposeEvent(model());
        await(() -> outcomes.size() == 5);
        drain();

        assertEquals(Arrays.asList("ok /expose/a", "500 /500/expose/b", "ok /expose/m?ts=123",
                "ok /expose/a", "ok /expose/a"), outcomes);
        assertEquals(Arrays.asList("/expose/a", "/500/expose/b", "/expose/m?ts=123", "/expose/a", "/expose/a"),
                server.requests);
        List<String> events = new ArrayList<>();
        // Each log message starts with the event name and a colon; the substring keeps only the
        // name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TanxUtUtil")) {
            events.add(item.msg.substring(0, item.msg.indexOf(':')));
        }
        // One group per commit: the first model, the filtered repeat exposure, click, interact,
        // and the empty model.
        assertEquals(Arrays.asList(
                "invoke_success", "start_request", "request_success", "request_duplicated", "invalid_url",
                "start_request", "request_fail", "start_request", "request_success",
                "invoke_success", "request_duplicated",
                "invoke_success", "start_request", "request_success",
                "invoke_success", "start_request", "request_success",
                "invoke_error"), events);
    }

    @Test
    public void failedUrlIsRetriedUpToMaxRetryTimesAndNotAfterOneDay() throws Exception {
        TanxMonitorSingleUrlModel old = new TanxMonitorSingleUrlModel(server.url("/500/old"));
        old.setRetryTimes(2);
        // 25 hours before now, past the one-day limit.
        old.setCurrentDateMills(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        FILES.writeToFile(RETRY_FILE, TanxJsonUtil.INSTANCE.encodeMonitorModels(new ArrayList<>(Arrays.asList(old))));

        MONITOR.init(new TanxMonitorConfig(true, 2, true));
        MONITOR.commitClickEvent(model("/500/f"));
        await(() -> outcomes.contains("500 /500/f"));
        // each success starts the next queued retry
        for (int i = 1; i <= 6; i++) {
            MONITOR.commitClickEvent(model("/ok"));
            int sent = i;
            // A fresh effectively final copy of i for the lambda.
            await(() -> Collections.frequency(outcomes, "ok /ok") == sent);
        }
        drain();
        assertEquals(3, server.count("/500/f"));
        assertEquals(0, server.count("/500/old"));
        assertEquals("[]", FILES.readFromFile(RETRY_FILE));
    }

    @Test
    public void backgroundSavesRetryQueueAndSuccessHashesForTheNextInit() throws Exception {
        TanxMonitorConfig config = new TanxMonitorConfig(true, 3, true);
        MONITOR.init(config);
        MONITOR.commitExposeEvent(model("/expose/e1", "/500/expose/e2"));
        await(() -> outcomes.size() == 2);

        Robolectric.buildActivity(Activity.class).setup().stop();
        // The write is asynchronous, so the test polls the file.
        await(() -> FILES.readFromFile(RETRY_FILE).contains("e2"));
        drain();
        assertTrue(FILES.readFromFile(HASH_FILE).contains(TanxPlatformUtil.INSTANCE.md5(server.url("/expose/e1"))));

        restart();
        MONITOR.init(config);
        MONITOR.commitExposeEvent(model("/expose/e1"));
        MONITOR.commitClickEvent(model("/click/c"));
        await(() -> server.count("/500/expose/e2") == 2);
        assertEquals(1, server.count("/expose/e1"));
    }

    @Test
    public void successMapHoldsAtMostTheLatestHundredUrls() throws Exception {
        MONITOR.init(new TanxMonitorConfig(false, 0, false));
        String[] paths = new String[101];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "/click/" + i;
        }
        MONITOR.commitClickEvent(model(paths));
        await(() -> outcomes.size() == 101);
        drain();
        // Static field, so get takes null.
        Map<?, ?> successMap = (Map<?, ?>) field("successMap").get(null);
        assertEquals(100, successMap.size());
        assertFalse(successMap.containsKey(TanxPlatformUtil.INSTANCE.md5(server.url("/click/0"))));
    }

    /**
     * Paths starting with "/" become full server URLs; anything else, such as "no-host", is passed
     * as is.
     */
    private TanxMonitorModel model(String... paths) {
        List<String> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add(path.startsWith("/") ? server.url(path) : path);
        }
        TanxMonitorModel model = new TanxMonitorModel(urls);
        model.setCallback(callback);
        return model;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and fails the test after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        // Reads the manager's private static fields; callers pass null as the instance.
        Field field = TanxMonitorManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Waits until the monitor's task container has run what is queued, and what that queued. */
    private static void drain() throws Exception {
        // Each round queues a marker task that counts down a latch. Three rounds cover a task that
        // queues another, which queues a third.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            try {
                ((KMPTaskExecutor) field("asyncTaskExecutor").get(null)).startAsyncTask(() -> {
                    done.countDown();
                    // The task is a Kotlin function returning Unit.
                    return Unit.INSTANCE;
                });
            } catch (IllegalStateException notInitialized) {
                return;
            }
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    /** The monitor is a process-wide object: a new process starts it empty. */
    private static void restart() throws Exception {
        // Drains first so no pending task writes to the maps after they are cleared.
        drain();
        // Cleared so the next init runs again instead of being skipped.
        field("isInit").setBoolean(null, false);
        field("lastRetryCount").setInt(null, 0);
        field("currentRetryModel").set(null, null);
        ((Map<?, ?>) field("successMap").get(null)).clear();
        ((Map<?, ?>) field("requestingMap").get(null)).clear();
        ((Collection<?>) field("successUrlHashSet").get(null)).clear();
        ((Collection<?>) field("retryQueue").get(null)).clear();
    }
}
