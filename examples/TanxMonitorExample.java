/*
 * Exercises the tracking-URL monitor TanxMonitorManager against a local tracking server. run()
 * inits the singleton, commits expose and click models whose callbacks append to outcomes, and
 * uses settle() to wait until callbacks stop. It then stops an activity to send the app to the
 * background and prints the two monitor files. restart() resets the manager's static fields by
 * reflection, so the next init starts from empty memory while the files stay. Each later click is
 * awaited on its own, so the retries it triggers show up in outcomes and in the server's per-path
 * counts.
 */
package examples;

import android.app.Activity;

import com.pririrex.monitor.TanxMonitorManager;
import com.pririrex.monitor.model.TanxMonitorCallback;
import com.pririrex.monitor.model.TanxMonitorConfig;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.utils.TanxFileUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.monitor.TrackingUrlServer;

/**
 * Tracking-URL monitor: init with -DmaxRetry (default 2) and -Doffline (default true), commit expose and click
 * URLs (one duplicate, one invalid) to a local tracking server that answers 500 for paths starting "/500/", send
 * the app to the background, start again and let successful URLs drive the queued retries.
 */
@RunWith(RobolectricTestRunner.class)
public class TanxMonitorExample {
    /**
     * Callbacks may arrive off the test thread. A copy-on-write list lets them append while
     * settle() reads the size and the final loop iterates, without locking.
     */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        // Integer.getInteger returns 2 when the property is absent or not a number.
        TanxMonitorConfig config = new TanxMonitorConfig(true, Integer.getInteger("maxRetry", 2),
                Boolean.parseBoolean(System.getProperty("offline", "true")));
        TanxMonitorManager monitor = TanxMonitorManager.INSTANCE;
        // Sends the monitor's log lines to stdout, interleaved with the printed steps.
        ShadowLog.stream = System.out;
        try (TrackingUrlServer server = new TrackingUrlServer()) {
            System.out.println("== init " + config);
            monitor.init(config);
            // Four URLs: two identical ones (the duplicate), one that is not a URL, and one under
            // /500/ that the server fails. setMacroArgs maps __TS__ to the current time.
            TanxMonitorModel expose = model(server.url("/expose/1?ts=__TS__"), server.url("/expose/1?ts=__TS__"),
                    "not a url", server.url("/500/expose/2"));
            expose.setMacroArgs(Collections.singletonMap("__TS__", String.valueOf(System.currentTimeMillis())));
            monitor.commitExposeEvent(expose);
            monitor.commitClickEvent(model(server.url("/click/1"), server.url("/500/click/2")));
            // Four outcomes are needed before waiting for quiet.
            settle(4);

            System.out.println("== the app goes to the background");
            Robolectric.buildActivity(Activity.class).setup().stop();
            // 0 means just wait until callbacks stop for half a second.
            settle(0);
            printFiles();

            System.out.println("== a new process: init again, then each successful URL starts one queued retry");
            restart();
            monitor.init(config);
            // Commits 2 × retries + 3 clicks, so the default of 2 gives 7. A negative retry count
            // is treated as 0, giving 3. Each commit waits for at least one more outcome than
            // before.
            for (int i = 1; i <= 2 * Math.max(0, config.getMaxRetryTimes()) + 3; i++) {
                int before = outcomes.size();
                monitor.commitClickEvent(model(server.url("/click/ping?n=" + i)));
                settle(before + 1);
            }
            printFiles();

            System.out.println("== outcomes (business callback)");
            outcomes.forEach(o -> System.out.println("  " + o));
            Map<String, Integer> counts = new TreeMap<>();
            // Strips the query, so /click/ping?n=1 through n=7 count under one path; the TreeMap
            // sorts the paths.
            server.requests.forEach(r -> counts.merge(r.replaceAll("\\?.*", ""), 1, Integer::sum));
            System.out.println("== requests the tracking server received, by path: " + counts);
        }
    }

    private TanxMonitorModel model(String... urls) {
        // Every model records each URL's outcome with its handled URL and retry flag; failures
        // also record the error code and remaining retries.
        TanxMonitorModel model = new TanxMonitorModel(Arrays.asList(urls));
        model.setCallback(new TanxMonitorCallback() {
            @Override
            public void onSuccess(TanxMonitorSingleUrlModel m) {
                outcomes.add("success " + m.getHandledUrl() + (m.isRetry() ? " (retry)" : ""));
            }

            @Override
            public void onFail(TanxMonitorSingleUrlModel m) {
                outcomes.add("fail " + m.getErrorCode() + " " + m.getHandledUrl() + (m.isRetry() ? " (retry)" : "")
                        + ", retries left " + m.getRetryTimes());
            }
        });
        return model;
    }

    /** Waits for at least that many callbacks, then until none came for half a second; stops after 30 s. */
    private void settle(int atLeast) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        int seen;
        // Each round samples the count, sleeps 500 ms and repeats while the count is below atLeast
        // or changed during the sleep. With atLeast 4: 3 loops again, while 4 and still 4 after
        // the sleep returns. The deadline is checked at the start of each round.
        do {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("no callback within 30 s: " + outcomes.size() + " of " + atLeast
                        + " outcomes arrived");
            }
            seen = outcomes.size();
            Thread.sleep(500);
        } while (seen < atLeast || seen != outcomes.size());
    }

    private static void printFiles() {
        for (String name : new String[]{"tanx_monitor_retry_cache", "tanx_monitor_success_url_hash"}) {
            // Prints each file's content as read through TanxFileUtil.
            System.out.println("  file " + name + ": " + TanxFileUtil.INSTANCE.readFromFile(name));
        }
    }

    /** The monitor is a process-wide object: a new process starts it empty. */
    private static void restart() throws Exception {
        set("isInit", false);
        set("lastRetryCount", 0);
        set("currentRetryModel", null);
        // Each of these static fields holds a Map or a Collection and is cleared in place. Files
        // on disk are left as they are.
        for (String name : new String[]{"successMap", "requestingMap", "successUrlHashSet", "retryQueue"}) {
            Field field = TanxMonitorManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        }
    }

    private static void set(String name, Object value) throws Exception {
        // The name must be a field declared on TanxMonitorManager itself; get(null) and set(null)
        // need it to be static.
        Field field = TanxMonitorManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
