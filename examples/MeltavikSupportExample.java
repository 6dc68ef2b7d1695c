/*
 * Exercises SDK support pieces one at a time, chosen by the comma-separated -Dformat property,
 * against a local ad server that run() starts and passes to init. Each piece builds its inputs
 * from system properties, drives the piece directly and prints what came back. await polls a
 * condition while draining the main looper, so callbacks posted there get delivered. State is
 * shared through singletons and the server's hit list: banner waits for any hit and logs clears
 * the list, so output depends on the order of the formats.
 */
package examples;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;

import com.alimm.tanx.core.request.UploadLogRequest;
import com.meltavik.adx.sdk.MeltavikSDK;
import com.meltavik.adx.sdk.cache.MemoryAdQueue;
import com.meltavik.adx.sdk.cache.SourceCache;
import com.meltavik.adx.sdk.cache.StrategyAdSource;
import com.meltavik.adx.sdk.device.id.DeviceIdProxy;
import com.velmetro.adlib.AdCallback;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdRequestInfo;
import com.velmetro.adlib.AdRequestLimiter;
import com.velmetro.adlib.AdResponse;
import com.velmetro.adlib.AdSession;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.AdSource;
import com.velmetro.adlib.AdStore;
import com.velmetro.adlib.AidCipher;
import com.velmetro.adlib.AidProvider;
import com.velmetro.adlib.BannerAd;
import com.velmetro.adlib.BannerClickListener;
import com.velmetro.adlib.BannerUtil;
import com.velmetro.adlib.EventDispatcher;
import com.velmetro.adlib.EventSubscriber;
import com.velmetro.adlib.LogStore;
import com.velmetro.adlib.MessageBus;
import com.velmetro.adlib.NotifyListenersTask;
import com.velmetro.adlib.OaidRequester;
import com.velmetro.adlib.PlacementSettings;
import com.velmetro.adlib.PrefsProvider;
import com.velmetro.adlib.RequestLimitConfig;
import com.velmetro.adlib.SdkConfig;
import com.velmetro.adlib.ServerAdSource;
import com.velmetro.adlib.Session;
import com.velmetro.adlib.SessionRegistry;
import com.velmetro.adlib.StateTasks;
import com.velmetro.adlib.SubscriberDispatcher;
import com.velmetro.adlib.SubscriberErrorContext;
import com.velmetro.adlib.UploadLogTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.meltavik.MeltavikAdServer;

/**
 * Meltavik SDK support parts against the stand-in ad server, one per -Dformat (comma list, default
 * all): cache, ids, limit, banner, logs, bus, state. Inputs: -Dslot=feed-1 -Dmode=race|serial
 * (cache); -Daid= (ids: a stored id, empty for a device request; -Ddevice=samsung-id answers it
 * through the device service binder); -DmaxCount=3 -Drequests=5 (limit); -Dvisible=true
 * -DrefreshSeconds=30 (banner); -Dlogs=<folder> (logs); -Devents=a,b,bad (bus);
 * -Dstates={"a":1};{"a":1};{"a":2} -Dsessions=s1 (state); -Dads=stubs/data/meltavik-ads.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MeltavikSupportExample {
    /**
     * Robolectric's application, used for SDK init, the stores and service binding.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private MeltavikAdServer server;

    @Test
    public void run() throws Exception {
        try (MeltavikAdServer s = MeltavikAdServer.start(System.getProperty("ads", "stubs/data/meltavik-ads.json"))) {
            server = s;
            MeltavikSDK.init(context, new SdkConfig().setServerUrl(server.adUrl()));
            // Entries are trimmed only for the switch, so an unknown entry is printed as given,
            // spaces included.
            for (String format : System.getProperty("format", "cache,ids,limit,banner,logs,bus,state").split(",")) {
                System.out.println("== " + format);
                switch (format.trim()) {
                    case "cache": cache(); break;
                    case "ids": ids(); break;
                    case "limit": limit(); break;
                    case "banner": banner(); break;
                    case "logs": logs(); break;
                    case "bus": bus(); break;
                    case "state": state(); break;
                    default: System.out.println("  unknown format " + format);
                }
            }
        }
    }

    /**
     * Bounded by wall-clock time: it stops when done holds or ms milliseconds have passed. Each
     * round drains the main looper and then sleeps 25 ms, and a condition that is already true
     * returns at once.
     */
    private static void await(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * The callback is reduced to one string so await can stop on the first answer of either kind;
     * with no answer within 15 s, null is printed.
     */
    private static void request(AdSource source, String slotId) throws InterruptedException {
        Object[] got = {null};
        source.request(new AdSlot(slotId), new AdCallback<AdRequestInfo>() {
            @Override
            public void onSuccess(AdRequestInfo info) {
                // For example, an answer with ad id x and two ads whose first is y prints
                // "onSuccess x ads=2 first=y"; a null or empty list counts as 0 and omits first.
                got[0] = info == null ? "onSuccess(null)" : "onSuccess " + info.getAdId() + " ads="
                        + (info.getAds() == null ? 0 : info.getAds().size())
                        + (info.getAds() == null || info.getAds().isEmpty() ? "" : " first=" + info.getAds().get(0).getAdId());
            }

            @Override
            public void onError(AdError error) {
                got[0] = "onError " + error;
            }
        });
        await(() -> got[0] != null, 15000);
        System.out.println("  slot " + slotId + ": " + got[0]);
    }

    /**
     * The queue is loaded from and registered with the same cache, then await waits up to 5 s for
     * its loaded flag; after a timeout the queue is returned anyway.
     */
    private static MemoryAdQueue queue(SourceCache cache) throws InterruptedException {
        MemoryAdQueue queue = new MemoryAdQueue();
        queue.load(cache);
        queue.register(cache);
        await(queue.loaded::get, 5000);
        return queue;
    }

    private void cache() throws Exception {
        String slot = System.getProperty("slot", "feed-1");
        // Any mode other than serial, including a misspelling, means race.
        int mode = "serial".equals(System.getProperty("mode", "race")) ? StrategyAdSource.MODE_SERIAL : StrategyAdSource.MODE_RACE;
        // The nanosecond suffix makes the store key unique per run, so a cache saved by an earlier
        // run can't satisfy the read below.
        String key = "example-" + System.nanoTime();
        MemoryAdQueue pool = queue(new SourceCache("example", key));
        request(new StrategyAdSource(mode, pool, new ServerAdSource(context)), slot);
        // Waits up to 3 s for something to be stored under key after the request.
        await(() -> AdStore.getInstance(context).read(key) != null, 3000);
        String saved = AdStore.getInstance(context).read(key);
        System.out.println("  saved cache: " + (saved == null ? "nothing" : saved.length() + " chars"));
        // A second queue on the same cache name and key shows whether the saved data can be read
        // back; the request for slot unknown then runs in serial mode against it.
        MemoryAdQueue reloaded = queue(new SourceCache("example", key));
        await(() -> !reloaded.isEmpty(), 1000);
        System.out.println("  a new pool loads " + reloaded.snapshot().size() + " ad answer(s) from the saved cache");
        request(new StrategyAdSource(StrategyAdSource.MODE_SERIAL, reloaded, new ServerAdSource(context)), "unknown");
    }

    private void ids() throws Exception {
        String aid = System.getProperty("aid", "");
        String device = System.getProperty("device", "");
        // Clears the in-memory id, its fetch time and all preferences so fetchAid starts from
        // nothing rather than a previous run's value.
        AidProvider.cachedAid = "";
        AidProvider.lastFetchTime = 0;
        PrefsProvider.getPreferences().edit().clear().commit();
        if (!aid.isEmpty()) {
            // The given id is stored encrypted under o_aid_encrypt, the same key that is printed
            // again after fetchAid.
            PrefsProvider.getPreferences().edit().putString("o_aid_encrypt", AidCipher.encrypt(aid)).commit();
            System.out.println("  stored encrypted: " + PrefsProvider.getPreferences().getString("o_aid_encrypt", ""));
        }
        if (!device.isEmpty()) {
            // Registers a binder for the device id service component so a bindService to that
            // component connects to this object.
            Shadows.shadowOf(context).setComponentNameAndServiceForBindService(
                    new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                    new Binder() {
                        @Override
                        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                            // enforceInterface throws SecurityException when the caller's
                            // interface token differs from DeviceIdProxy.DESCRIPTOR; otherwise the
                            // reply is "no exception" followed by the id string.
                            data.enforceInterface(DeviceIdProxy.DESCRIPTOR);
                            reply.writeNoException();
                            reply.writeString(device);
                            return true;
                        }
                    });
        }
        List<String> ids = new ArrayList<>();
        AidProvider.fetchAid(context, ids::add);
        // Waits the requester's own timeout plus 2 s so a request that times out still gets to
        // answer.
        await(() -> !ids.isEmpty(), OaidRequester.TIMEOUT_MS + 2000);
        // Three outcomes: no callback, an empty id, or the id itself.
        System.out.println("  aid: " + (ids.isEmpty() ? "(no answer)" : ids.get(0).isEmpty() ? "(no id)" : ids.get(0)));
        System.out.println("  stored now: " + PrefsProvider.getPreferences().getString("o_aid_encrypt", "(nothing)"));
    }

    private void limit() {
        // Sets Robolectric's clock to the real wall-clock time before the limiter reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        RequestLimitConfig config = new RequestLimitConfig();
        config.maxCount = Integer.parseInt(System.getProperty("maxCount", "3"));
        config.minInterval = 1000;
        config.maxInterval = 5000;
        AdRequestLimiter limiter = new AdRequestLimiter(config);
        int requests = Integer.parseInt(System.getProperty("requests", "5"));
        // With the defaults of 3 and 5 and a starting count of zero, requests 1 to 3 are allowed
        // and counted, and requests 4 and 5 are refused.
        for (int i = 1; i <= requests; i++) {
            if (limiter.canRequest()) {
                limiter.increment();
                System.out.println("  request " + i + ": allowed (" + limiter.getCount() + " today), next in " + limiter.nextInterval() + " ms");
            } else {
                System.out.println("  request " + i + ": refused, daily cap " + config.maxCount + " reached");
            }
        }
        // A fresh limiter with the same config prints the count it reads, showing whether the
        // count outlives the instance.
        System.out.println("  a new limiter reads " + new AdRequestLimiter(config).getCount() + " requests today");
    }

    private void banner() throws Exception {
        // Prints each dispatched event with its clickState extra; it is removed once a hit
        // arrives.
        EventDispatcher.Subscriber subscriber = event -> System.out.println("  event: " + event + " clickState=" + event.extras.get("clickState"));
        EventDispatcher.getInstance().subscribe(subscriber);
        BannerAd banner = new BannerAd();
        banner.adInfo = new BannerAd.Info();
        banner.adInfo.ad = new AdItem();
        banner.adInfo.ad.setAdId("banner-1");
        // The click tracking URL points at the server, so a tracked click shows up in server.hits.
        banner.adInfo.ad.trackClkUrls = Arrays.asList(server.baseUrl() + "/track/click?ad=banner-1");
        banner.bannerView = new View(context);
        // -Dvisible=false makes the view GONE, so the click runs against an invisible banner.
        banner.bannerView.setVisibility(Boolean.parseBoolean(System.getProperty("visible", "true")) ? View.VISIBLE : View.GONE);
        banner.listener = () -> System.out.println("  onBannerAdClick");
        new BannerClickListener(banner).onClick();
        // Waits up to 2 s for any hit. The list is not cleared first, so hits left by earlier
        // formats end the wait at once.
        await(() -> !server.hits.isEmpty(), 2000);
        EventDispatcher.getInstance().unsubscribe(subscriber);
        System.out.println("  server recorded: " + server.hits);
        AdResponse response = new AdResponse();
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.bannerConfig = new AdResponse.BannerConfig();
        response.adConfig.bannerConfig.placement = new PlacementSettings();
        // refreshSeconds is passed as a string; the next line prints whether BannerUtil treats
        // refresh as enabled and the interval it returns.
        response.adConfig.bannerConfig.placement.refreshSeconds = System.getProperty("refreshSeconds", "30");
        System.out.println("  refresh " + BannerUtil.isRefreshEnabled(response) + ", every " + BannerUtil.getRefreshSeconds(response) + " s");
    }

    private void logs() throws Exception {
        String folder = System.getProperty("logs", "");
        File dir;
        // Without -Dlogs, two sample log files are written to a new temporary folder.
        if (folder.isEmpty()) {
            dir = Files.createTempDirectory("meltavik-logs").toFile();
            Files.write(new File(dir, "sdk-1.log").toPath(), "load feed-1 ok\n".getBytes());
            Files.write(new File(dir, "sdk-2.log").toPath(), "click banner-1\nshow banner-1\n".getBytes());
        } else {
            dir = new File(folder);
        }
        // Cleared so the printed hits come only from the upload.
        server.hits.clear();
        // The static upload URL is pointed at the server's log endpoint and stays set for any
        // later code.
        UploadLogRequest.uploadUrl = server.baseUrl() + "/track/log";
        // run() is called directly on the test thread rather than scheduled.
        new UploadLogTask(new LogStore(dir)).run();
        System.out.println("  " + dir + " -> server recorded: " + server.hits);
    }

    /**
     * Subscriber whose onEvent throws for the event bad, so the bus's exception handler gets
     * something to report.
     */
    public static class Printer {
        public void onEvent(String event) {
            if (event.equals("bad")) {
                throw new IllegalArgumentException("subscriber refuses " + event);
            }
            System.out.println("  delivered: " + event);
        }
    }

    private void bus() throws Exception {
        // Runnable::run executes deliveries on the calling thread; the overridden handler prints
        // subscriber exceptions with the method and event.
        MessageBus bus = new MessageBus(Runnable::run) {
            @Override
            public void handleSubscriberException(Throwable e, SubscriberErrorContext context) {
                System.out.println("  error from " + context.method.getName() + " on " + context.event + ": " + e.getMessage());
            }
        };
        // Wraps Printer.onEvent as a subscriber; the printed class name shows which subscriber
        // type create returned.
        EventSubscriber subscriber = EventSubscriber.create(bus, new Printer(), Printer.class.getMethod("onEvent", String.class));
        System.out.println("  subscriber: " + subscriber.getClass().getSimpleName());
        // Each event goes to a one-element iterator; for bad, the thrown exception reaches
        // handleSubscriberException.
        SubscriberDispatcher dispatcher = SubscriberDispatcher.getPerThreadDispatcher();
        for (String event : System.getProperty("events", "a,b,bad").split(",")) {
            dispatcher.dispatch(event, Arrays.asList(subscriber).iterator());
        }
    }

    private void state() throws Exception {
        // Session ids to notify; by default only s1, so s2 is registered but not listed.
        HashSet<String> ids = new HashSet<>(Arrays.asList(System.getProperty("sessions", "s1").split(",")));
        List<AdSession> sessions = new ArrayList<>();
        int[] published = {0};
        // Two sessions are registered in the global registry; each one counts and prints the
        // states published to it.
        for (String id : new String[] {"s1", "s2"}) {
            AdSession session = new AdSession() {
                @Override
                public Session getSession() {
                    return null;
                }

                @Override
                public boolean isActive() {
                    return true;
                }

                @Override
                public String getSessionId() {
                    return id;
                }

                @Override
                public StatePublisher getStatePublisher() {
                    return (state, timestamp) -> {
                        published[0]++;
                        System.out.println("  " + id + " published " + state + " at " + timestamp);
                    };
                }
            };
            sessions.add(session);
            SessionRegistry.getInstance().register(session);
        }
        JSONObject[] held = {null};
        // Gives the task a place to read the previous state and store the new one.
        StateTasks.StateProvider provider = new StateTasks.StateProvider() {
            @Override
            public JSONObject getState() {
                return held[0];
            }

            @Override
            public void setState(JSONObject state) {
                held[0] = state;
            }
        };
        // Each state gets the next timestamp: 1, 2, 3 and so on.
        long ts = 1;
        // States are split on semicolons because the JSON contains commas; a state that publishes
        // nothing prints the message below.
        for (String state : System.getProperty("states", "{\"a\":1};{\"a\":1};{\"a\":2}").split(";")) {
            int before = published[0];
            new NotifyListenersTask(provider, ids, new JSONObject(state), ts++).execute();
            // Waits up to 1 s for the counter to rise above its value before this state.
            await(() -> published[0] > before, 1000);
            if (published[0] == before) {
                System.out.println("  " + state + ": unchanged or no listed session, nothing published");
            }
        }
        // Removes both sessions from the singleton registry so later code does not reach them.
        for (AdSession session : sessions) {
            SessionRegistry.getInstance().unregister(session);
        }
    }
}
