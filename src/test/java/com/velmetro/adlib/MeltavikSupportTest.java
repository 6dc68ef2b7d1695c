/*
 * Robolectric tests for the ad SDK's support code, run against a local ad server that starts
 * before each test from a JSON data file and closes after it. setUp installs a fresh SdkConfig,
 * pointed at that server, as the static instance, so every source, tracker and uploader that reads
 * the shared config talks to it. Two helpers turn callbacks into values: await idles the main
 * looper and sleeps until a condition holds, and request asks a source for an ad and waits for its
 * success or error. The tests cover the ad pool, its saved cache and request strategies,
 * advertising-id lookup, the daily request limit, banner clicks, log upload, the event bus,
 * publishing state to sessions, intent launching and the Geo message.
 */
package com.velmetro.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;

import com.alimm.tanx.core.request.UploadLogRequest;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.meltavik.adx.sdk.cache.MemoryAdQueue;
import com.meltavik.adx.sdk.cache.SourceCache;
import com.meltavik.adx.sdk.cache.StrategyAdSource;
import com.meltavik.adx.sdk.device.id.DeviceIdProxy;
import com.meltavik.adx.sdk.event.AdEventType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.meltavik.MeltavikAdServer;

@RunWith(RobolectricTestRunner.class)
public class MeltavikSupportTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private MeltavikAdServer server;

    @Before
    public void setUp() throws Exception {
        server = MeltavikAdServer.start("stubs/data/meltavik-ads.json");
        SdkConfig config = new SdkConfig().setServerUrl(server.adUrl());
        config.context = context;
        // The static instance is replaced before every test, so settings changed by one test do
        // not reach the next.
        SdkConfig.instance = config;
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Up to 200 rounds, each idling the main looper before a 25 ms sleep, about five seconds in
     * all; idling first delivers callbacks that background work posted to the main thread, and a
     * false condition at the end fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Slot 0 takes the success and slot 1 the error; callers cast whichever they expect, and the
     * wait ends as soon as either one is set.
     */
    private static Object[] request(AdSource source, String slotId) throws InterruptedException {
        Object[] got = new Object[2];
        source.request(new AdSlot(slotId), new AdCallback<AdRequestInfo>() {
            @Override
            public void onSuccess(AdRequestInfo result) {
                got[0] = result;
            }

            @Override
            public void onError(AdError error) {
                got[1] = error;
            }
        });
        await(() -> got[0] != null || got[1] != null);
        return got;
    }

    /**
     * load fills the queue from the cache, and register makes the cache hear later batches, which
     * is how served ads reach the store; the helper returns only once the queue's loaded flag is
     * set.
     */
    private static MemoryAdQueue loadedQueue(SourceCache cache) throws InterruptedException {
        MemoryAdQueue queue = new MemoryAdQueue();
        queue.load(cache);
        queue.register(cache);
        await(queue.loaded::get);
        return queue;
    }

    @Test
    public void poolAndSourcesServeAdsAndTheSavedCacheServesThemAgain() throws Exception {
        // The time suffix makes the store key unique, so nothing saved by another test can be read
        // back here.
        String key = "cache-" + System.nanoTime();
        AdStore store = AdStore.getInstance(context);
        MemoryAdQueue first = loadedQueue(new SourceCache("scope", key));
        // RACE answers with the first success although another source failed first
        StrategyAdSource race = new StrategyAdSource(first, new StrategyAdSource(7, null), new ServerAdSource(context));
        // The mode-7 strategy fails with 50008, as checked at the end, so m-101 from the server's
        // data is the answer; waiting on the store proves the registered cache saved it in the
        // background.
        AdRequestInfo served = (AdRequestInfo) request(race, "feed-1")[0];
        assertEquals("m-101", served.getAds().get(0).getAdId());
        await(() -> store.read(key) != null);

        // a new queue loads the saved answer; SERIAL serves it though its only source has no fill
        SourceCache cache = new SourceCache("scope", key);
        MemoryAdQueue second = loadedQueue(cache);
        // One ad in the snapshot means the new queue read the saved answer back from the store;
        // the server has no fill for the slot "unknown", so the pooled ad must be what is served.
        await(() -> second.snapshot().size() == 1);
        StrategyAdSource serial = new StrategyAdSource(StrategyAdSource.MODE_SERIAL, second, new ServerAdSource(context));
        assertEquals(served.getAdId(), ((AdRequestInfo) request(serial, "unknown")[0]).getAdId());

        // ads already seen are not saved again and leave the store as it is
        String saved = store.read(key);
        // lastPutTime is cleared so a recent put cannot explain an unchanged store; the 200 ms
        // sleep gives a background save time to land before the comparison.
        cache.lastPutTime = 0;
        cache.onAdsLoaded(second.snapshot());
        Thread.sleep(200);
        assertEquals(saved, store.read(key));

        // more than MAX_SAVED_ADS new ads: the newest 10 are saved and only they count as seen
        List<AdRequestInfo> many = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            many.add(new AdRequestInfo("r" + i, Collections.<AdItem>emptyList(),
                    "{\"code\":0,\"requestId\":\"r" + i + "\"}", System.currentTimeMillis()));
        }
        // an answer older than the time limit is not cached at all
        String old = "{\"code\":0,\"requestId\":\"old\"}";
        // Its timestamp is exactly DEFAULT_TTL_MS old, so it is already at the limit.
        many.add(new AdRequestInfo("old", Collections.<AdItem>emptyList(), old, System.currentTimeMillis() - SourceCache.DEFAULT_TTL_MS));
        SourceCache fresh = new SourceCache("scope", key + "-many");
        fresh.onAdsLoaded(many);
        // Of 13 answers the old one is dropped by age and the 12 fresh ones are cut to the newest
        // 10, r2 to r11; r0 and r1 are lost, and the saved array is oldest first, so index 0 holds
        // r2.
        assertEquals(10, fresh.seenKeys.size());
        assertFalse(fresh.memoryCache.containsKey(fresh.hashKey(old)));
        await(() -> store.read(key + "-many") != null);
        JSONArray arr = new JSONArray(store.read(key + "-many"));
        assertEquals(10, arr.length());
        assertTrue(arr.getString(0).contains("\"r2\""));

        // later batches join the saved ads, also one the save interval held back
        await(() -> fresh.lastPutTime != 0);
        AdRequestInfo held = new AdRequestInfo("held", Collections.<AdItem>emptyList(), "{\"requestId\":\"held\"}", System.currentTimeMillis());
        AdRequestInfo next = new AdRequestInfo("next", Collections.<AdItem>emptyList(), "{\"requestId\":\"next\"}", System.currentTimeMillis());
        fresh.lastPutTime = 0;
        fresh.onAdsLoaded(Collections.singletonList(held));
        fresh.lastSaveTime = 0;
        fresh.onAdsLoaded(Arrays.asList(held, next));
        await(() -> store.read(key + "-many").contains("next"));
        arr = new JSONArray(store.read(key + "-many"));
        assertTrue(arr.getString(7).contains("\"r11\"") && arr.getString(8).contains("\"held\""));

        // SERIAL answers once when one source answers while the other one's ad enters the pool
        AdCallback<AdRequestInfo>[] later = new AdCallback[1];
        AdSource source = new AdSource() {
            public String getName() {
                return "both";
            }

            public boolean request(AdSlot slot, AdCallback<AdRequestInfo> callback) {
                // The first request only parks its callback; the second answers next at once.
                if (later[0] == null) later[0] = callback; else callback.onSuccess(next);
                return true;
            }
        };
        MemoryAdQueue pool = new MemoryAdQueue();
        // Loading with no cache leaves the pool empty; its listener fires the parked callback with
        // an error when an ad enters the pool, so one request meets both a success and a late
        // error and must be answered only once.
        pool.load(null);
        pool.register(ads -> later[0].onError(new AdError(1, "late")));
        List<Object> answers = new ArrayList<>();
        new StrategyAdSource(StrategyAdSource.MODE_SERIAL, pool, source, source).request(new AdSlot("feed-1"), new AdCallback<AdRequestInfo>() {
            public void onSuccess(AdRequestInfo result) {
                answers.add(result);
            }

            public void onError(AdError error) {
                answers.add(error);
            }
        });
        assertEquals(Collections.singletonList(next), answers);

        // empty pool: SERIAL reports the source's error, an unknown mode 50008
        StrategyAdSource empty = new StrategyAdSource(StrategyAdSource.MODE_SERIAL, null, new ServerAdSource(context));
        assertEquals(MeltavikAdServer.NO_FILL, ((AdError) request(empty, "unknown")[1]).getCode());
        assertEquals(50008, ((AdError) request(new StrategyAdSource(7, null), "feed-1")[1]).getCode());
    }

    @Test
    public void savedAnswersExpireAfterAReload() throws Exception {
        String key = "ttl-" + System.nanoTime();
        // The third argument sets a 1000 ms limit in place of the default, so the 1100 ms sleep
        // below puts the saved answer past it.
        MemoryAdQueue pool = loadedQueue(new SourceCache("scope", key, 1000));
        request(new StrategyAdSource(pool, new ServerAdSource(context)), "feed-1");
        await(() -> AdStore.getInstance(context).read(key) != null);
        Thread.sleep(1100);
        // the reload's loader finds the saved answer past its time limit
        assertTrue(new SourceCache("scope", key, 1000).fetch().isEmpty());
    }

    @Test
    public void anAnswerWithoutAdsIsTheNoAdErrorAndIsNotPooled() throws Exception {
        MemoryAdQueue pool = new MemoryAdQueue();
        pool.load(null);
        // The server answers the slot "empty-1" with no ads; that becomes ERROR_NO_AD, and nothing
        // enters the pool.
        AdError error = (AdError) request(new StrategyAdSource(pool, new ServerAdSource(context)), "empty-1")[1];
        assertEquals(AdParser.ERROR_NO_AD, error.getCode());
        assertTrue(pool.isEmpty());
    }

    @Test
    public void advertisingIdComesFromThePrefsOrTheDeviceServiceOrNot() throws Exception {
        List<String> ids = new ArrayList<>();
        // These statics outlive each call, so every step resets what it depends on; with an
        // encrypted id in the prefs, fetchAid answers before returning, which is why the list is
        // checked without waiting.
        AidProvider.cachedAid = "";
        AidProvider.lastFetchTime = 0;
        PrefsProvider.getPreferences().edit().putString("o_aid_encrypt", AidCipher.encrypt("pref-aid")).commit();
        AidProvider.fetchAid(context, ids::add);
        assertEquals(Arrays.asList("pref-aid"), ids);

        // nothing stored, no device service: the request ends with no id
        AidProvider.cachedAid = "";
        PrefsProvider.getPreferences().edit().clear().commit();
        // A short timeout makes the failed device query end quickly; the callback then gets an
        // empty string.
        OaidRequester.TIMEOUT_MS = 300;
        AidProvider.fetchAid(context, ids::add);
        await(() -> ids.size() == 2);
        assertEquals("", ids.get(1));
        // within the hour no second request is made
        AidProvider.fetchAid(context, ids::add);
        // 500 ms is longer than the 300 ms timeout, so a request, had one been made, would have
        // answered by now.
        Thread.sleep(500);
        assertEquals(2, ids.size());

        // the device's id service answers through its binder: the id is cached and stored encrypted
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                new Binder() {
                    // enforceInterface throws unless the caller wrote DeviceIdProxy.DESCRIPTOR as
                    // its interface token; the reply is laid out as the proxy reads it, an
                    // exception header first and then the id string.
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface(DeviceIdProxy.DESCRIPTOR);
                        reply.writeNoException();
                        reply.writeString("device-aid");
                        return true;
                    }
                });
        // Clearing the fetch time allows a new request, and the 5 s timeout leaves the bind time
        // to answer; the answer is also written encrypted to the prefs, checked by decrypting it.
        AidProvider.lastFetchTime = 0;
        OaidRequester.TIMEOUT_MS = 5000;
        AidProvider.fetchAid(context, ids::add);
        await(() -> ids.size() == 3);
        assertEquals("device-aid", ids.get(2));
        assertEquals("device-aid", AidCipher.decrypt(PrefsProvider.getPreferences().getString("o_aid_encrypt", "")));

        // with the service's package installed its first bind answers too
        PackageInfo service = new PackageInfo();
        // Cached id, fetch time and prefs are all cleared again, so only the bind to the installed
        // service can supply the id.
        service.packageName = "com.samsung.android.deviceidservice";
        shadowOf(context.getPackageManager()).installPackage(service);
        AidProvider.cachedAid = "";
        AidProvider.lastFetchTime = 0;
        PrefsProvider.getPreferences().edit().clear().commit();
        AidProvider.fetchAid(context, ids::add);
        await(() -> ids.size() == 4);
        assertEquals("device-aid", ids.get(3));
    }

    @Test
    public void dailyLimitCountsRequestsAndForgetsYesterday() {
        RequestLimitConfig config = new RequestLimitConfig();
        config.maxCount = 2;
        config.minInterval = 1000;
        config.maxInterval = 2000;
        // the framework's clock (DateUtils.isToday) reads the real date the limiter stores
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AdRequestLimiter limiter = new AdRequestLimiter(config);
        // One increment leaves the count below maxCount 2, so requests are still allowed; the
        // second increment reaches the limit.
        limiter.increment();
        assertTrue(limiter.canRequest());
        limiter.increment();
        assertFalse(limiter.canRequest());
        // A new limiter on the same config is also blocked, so the count is read from stored
        // state, not kept per object.
        assertFalse(new AdRequestLimiter(config).canRequest());
        long wait = limiter.nextInterval();
        assertTrue(wait >= 1000 && wait < 2000);

        // The stored request time is moved two days back; a limiter built afterwards starts at 0
        // because that day is not today.
        PrefsHelper.putLong(context, "meltavik_sdk_config1", "fk_request_resources_time",
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertEquals(0, new AdRequestLimiter(config).getCount());
    }

    @Test
    public void visibleBannerClickIsReportedTrackedAndForwarded() throws Exception {
        List<AdEvent> events = new ArrayList<>();
        // EventDispatcher is a singleton, so the subscriber is removed in finally to keep it from
        // collecting events of later tests.
        EventDispatcher.Subscriber subscriber = events::add;
        EventDispatcher.getInstance().subscribe(subscriber);
        try {
            BannerAd banner = new BannerAd();
            banner.adInfo = new BannerAd.Info();
            banner.adInfo.ad = new AdItem();
            banner.adInfo.ad.setAdId("b-1");
            banner.adInfo.ad.trackClkUrls = Arrays.asList(server.baseUrl() + "/track/click?ad=b-1");
            banner.bannerView = new View(context);
            int[] clicks = {0};
            banner.listener = () -> clicks[0]++;

            // While the view is invisible a click neither calls the listener nor sends an event.
            banner.bannerView.setVisibility(View.INVISIBLE);
            new BannerClickListener(banner).onClick();
            assertEquals(0, clicks[0] + events.size());

            banner.bannerView.setVisibility(View.VISIBLE);
            new BannerClickListener(banner).onClick();
            assertEquals(1, clicks[0]);
            assertEquals(AdEventType.AD_CLICK, events.get(0).type);
            assertEquals("1", events.get(0).extras.get("clickState"));
            assertSame(banner.adInfo.ad, events.get(0).ad);
            // The click URL goes to the server in the background, so the test waits for the server
            // to log it.
            await(() -> server.hits.contains("/track/click?ad=b-1"));
        } finally {
            EventDispatcher.getInstance().unsubscribe(subscriber);
        }

        AdResponse response = new AdResponse();
        // An empty response gives the default 120 s; "30" gives 30 with refresh on, while "0"
        // turns refresh off and the seconds fall back to 120.
        assertEquals(120, BannerUtil.getRefreshSeconds(response));
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.bannerConfig = new AdResponse.BannerConfig();
        response.adConfig.bannerConfig.placement = new PlacementSettings();
        response.adConfig.bannerConfig.placement.refreshSeconds = "30";
        assertEquals(30, BannerUtil.getRefreshSeconds(response));
        assertTrue(BannerUtil.isRefreshEnabled(response));
        response.adConfig.bannerConfig.placement.refreshSeconds = "0";
        assertEquals(120, BannerUtil.getRefreshSeconds(response));
        assertFalse(BannerUtil.isRefreshEnabled(response));
    }

    @Test
    public void uploadLogTaskSendsEveryLogFile() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        Files.write(new File(dir, "a.log").toPath(), "first".getBytes());
        Files.write(new File(dir, "b.log").toPath(), "second!".getBytes());
        UploadLogRequest.uploadUrl = server.baseUrl() + "/track/log";
        // The upload URL is static, so it is reset in finally; run works before returning, so the
        // hits are read at once, each carrying the file name and byte count (5 for "first", 7 for
        // "second!"), and sorting makes the check independent of upload order.
        try {
            new UploadLogTask(new LogStore(dir)).run();
        } finally {
            UploadLogRequest.uploadUrl = null;
        }
        List<String> hits = new ArrayList<>(server.hits);
        Collections.sort(hits);
        assertEquals(Arrays.asList("/track/log?name=a.log&size=5", "/track/log?name=b.log&size=7"), hits);
    }

    /**
     * onEvent throws for "bad" to test error routing; onConcurrent carries AllowConcurrentEvents,
     * so its subscriber is not synchronized and may be called from several threads, hence the
     * synchronized list.
     */
    public static class Listener {
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(String event) {
            if (event.equals("bad")) {
                throw new IllegalStateException(event);
            }
            got.add(event);
        }

        @AllowConcurrentEvents
        public void onConcurrent(Integer event) {
            got.add("int " + event);
        }
    }

    public static class Reposter {
        /**
         * While it handles "outer", it dispatches "inner" to next through the same dispatcher.
         */
        SubscriberDispatcher dispatcher;
        EventSubscriber next;

        public void onEvent(String event) {
            if (event.equals("outer")) {
                dispatcher.dispatch("inner", Collections.singletonList(next).iterator());
            }
        }
    }

    @Test
    public void eventBusDeliversInOrderAndRoutesSubscriberErrors() throws Exception {
        List<Object> errors = new ArrayList<>();
        // Runnable::run delivers on the posting thread, so results are visible right after each
        // dispatch; the handler records event, method name and message.
        MessageBus bus = new MessageBus(Runnable::run) {
            @Override
            public void handleSubscriberException(Throwable e, SubscriberErrorContext context) {
                errors.add(context.event + " " + context.method.getName() + " " + e.getMessage());
            }
        };
        Listener listener = new Listener();
        EventSubscriber plain = EventSubscriber.create(bus, listener, Listener.class.getMethod("onEvent", String.class));
        EventSubscriber concurrent = EventSubscriber.create(bus, listener, Listener.class.getMethod("onConcurrent", Integer.class));
        assertTrue(plain instanceof EventSubscriber.SynchronizedSubscriber);
        assertFalse(concurrent instanceof EventSubscriber.SynchronizedSubscriber);

        // an event posted from a subscriber waits until the current one reached every subscriber
        SubscriberDispatcher dispatcher = SubscriberDispatcher.getPerThreadDispatcher();
        Reposter reposter = new Reposter();
        reposter.dispatcher = dispatcher;
        reposter.next = plain;
        EventSubscriber nested = EventSubscriber.create(bus, reposter, Reposter.class.getMethod("onEvent", String.class));
        // "outer" goes to nested, whose dispatch of "inner" is queued, then to plain, which
        // records "outer"; only then does "inner" reach plain. "bad" throws inside onEvent and
        // goes to the error handler instead of the list, and the blocking dispatcher delivers 5 as
        // "int 5".
        dispatcher.dispatch("outer", Arrays.asList(nested, plain).iterator());
        dispatcher.dispatch("bad", Collections.singletonList(plain).iterator());
        SubscriberDispatcher.getBlockingDispatcher().dispatch(5, Collections.singletonList(concurrent).iterator());
        assertEquals(Arrays.asList("outer", "inner", "int 5"), listener.got);
        assertEquals(Arrays.asList("bad onEvent bad"), errors);
    }

    @Test
    public void changedStateIsPublishedToTheListedSessionsOnly() throws Exception {
        List<String> published = new ArrayList<>();
        AdSession s1 = session("s1", published);
        AdSession s2 = session("s2", published);
        SessionRegistry.getInstance().register(s1);
        SessionRegistry.getInstance().register(s2);
        JSONObject[] held = {null};
        // held is the provider's only storage: it starts null and is what the tasks get and set
        // from one run to the next.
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
        try {
            HashSet<String> ids = new HashSet<>(Arrays.asList("s1"));
            // Only s1 is listed, so s2 never publishes; each publish carries the state and the
            // task's timestamp.
            new NotifyListenersTask(provider, ids, new JSONObject("{\"a\":1,\"b\":{\"c\":2}}"), 7L).execute();
            await(() -> published.size() == 1);
            assertEquals("s1 {\"a\":1,\"b\":{\"c\":2}} 7", published.get(0));
            // the same state in another key order is no change
            new NotifyListenersTask(provider, ids, new JSONObject("{\"b\":{\"c\":2},\"a\":1}"), 8L).execute();
            // The reordered state at 8 publishes nothing, so the next publish is this changed one,
            // with timestamp 9; a size of exactly 2 shows 8 was skipped.
            new NotifyListenersTask(provider, ids, new JSONObject("{\"a\":2,\"b\":{\"c\":2}}"), 9L).execute();
            await(() -> published.size() == 2);
            assertEquals("s1 {\"a\":2,\"b\":{\"c\":2}} 9", published.get(1));
        } finally {
            SessionRegistry.getInstance().unregister(s1);
            SessionRegistry.getInstance().unregister(s2);
        }
    }

    private static AdSession session(String id, List<String> published) {
        return new AdSession() {
            @Override
            public Session getSession() {
                // The tests use only the id and the publisher; getSession returns null.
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
                return (state, timestamp) -> published.add(id + " " + state + " " + timestamp);
            }
        };
    }

    @Test
    public void intentsStartOrFailWithIntentException() throws Exception {
        // The VIEW intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-activity context such as the application.
        IntentLauncher.openUri(context, Uri.parse("https://example.test/page"));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Context failing = new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                throw new SecurityException("denied");
            }
        };
        // no activity handles it: the SDK context starts it, not the caller's
        Intent unknown = new Intent("com.example.NOTHING");
        // The SecurityException from the failing context is not thrown on; the same intent is then
        // started through the application context instead.
        IntentLauncher.startIntent(failing, unknown);
        assertEquals("com.example.NOTHING", shadowOf(context).getNextStartedActivity().getAction());

        try {
            // The message is the given text, a newline and then the cause's text; reaching the
            // assertTrue after the call means nothing was thrown.
            IntentLauncher.startIntentWithMessage(failing, new Intent("x"), "Unable to open");
            assertTrue("no exception", false);
        } catch (IntentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to open\n") && e.getMessage().contains("denied"));
        }
    }

    @Test
    public void geoEncodesDecodesAndParcels() throws Exception {
        Geo geo = new Geo(31.2, 121.5, 1700000000000L, 2, ByteString.EMPTY);
        Geo partial = new Geo(1.5, null, null, null, ByteString.EMPTY);
        assertEquals("Geo{lat=31.2, lon=121.5, time=1700000000000, type=2}", geo.toString());
        // toString leaves out null fields, so only lat is shown for partial.
        assertEquals("Geo{lat=1.5}", partial.toString());

        // An encode–decode round trip gives an equal value with an equal hash, and a missing lon
        // stays null instead of becoming a default.
        Geo decoded = Geo.ADAPTER.decode(Geo.ADAPTER.encode(geo));
        assertEquals(geo, decoded);
        assertEquals(geo.hashCode(), decoded.hashCode());
        assertNotEquals(geo, partial);
        Geo partialBack = Geo.ADAPTER.decode(partial.encode());
        assertEquals(partial, partialBack);
        assertNull(partialBack.lon);

        Parcel parcel = Parcel.obtain();
        geo.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, because writing left it at the end;
        // recycle hands it back to the parcel pool.
        parcel.setDataPosition(0);
        assertEquals(geo, Geo.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
