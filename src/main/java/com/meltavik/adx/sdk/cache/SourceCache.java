/*
 * Persists ads for one cache key and serves them back as an AdQueue loader: fetch returns the
 * in-memory LRU map when it has entries, and otherwise parses the JSON array kept in AdStore. As a
 * listener it takes the queue's ad lists and defers a batch that arrives within REFRESH_DELAY_MS
 * of the last save to a single delayed task. Otherwise it filters the batch by TTL, non-empty
 * payload and seenKeys, adds it to memory and queues an asynchronous save. lock serializes
 * incoming batches, the delayed refresh and the read-append-trim-write of each save. seenKeys is
 * seeded from storage by a background task started in the constructor, so it may still be empty
 * when the first batch arrives.
 */
package com.meltavik.adx.sdk.cache;

import android.text.TextUtils;

import com.velmetro.adlib.AdParser;
import com.velmetro.adlib.AdRequestInfo;
import com.velmetro.adlib.AdStore;
import com.velmetro.adlib.PrefsHelper;
import com.velmetro.adlib.SdkConfig;
import com.velmetro.adlib.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceCache implements AdQueue.Loader, AdQueue.Listener {

    public static final int SAVE_INTERVAL_MS = 30000;
    public static final int MAX_SAVED_ADS = 10;
    public static final int MAX_MEMORY_ENTRIES = 50;

    public static final long REFRESH_DELAY_MS = 5000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product fits in int before it is widened
     * to long.
     */
    public static final long DEFAULT_TTL_MS = 24 * 60 * 60 * 1000;

    /**
     * Access-ordered map: put and get move an entry to the end, and removeEldestEntry drops the
     * least recently used one once a put makes the size exceed MAX_MEMORY_ENTRIES. Keys come from
     * hashKey, and every access synchronizes on the map itself.
     */
    public final Map<String, AdRequestInfo> memoryCache =
            new LinkedHashMap<String, AdRequestInfo>(16, 0.75f, true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<String, AdRequestInfo> eldest) {
                    return size() > MAX_MEMORY_ENTRIES;
                }
            };

    /**
     * Holds hash keys of raw payloads already saved, so the same payload is not stored twice.
     * Keys leave this set only in evictExpired.
     */
    public final Set<String> seenKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * True while a delayed refresh is scheduled or sleeping; the compareAndSet in scheduleRefresh
     * lets only one such task exist at a time.
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(false);

    public final String cacheKey;
    public final String scopeKey;
    public final String sourceKeyName;
    public final long ttlMs;

    public SourceCache(String scopeKey, String cacheKey) {
        this(scopeKey, cacheKey, 0);
    }

    public SourceCache(String scopeKey, String cacheKey, long ttlMs) {
        // A ttlMs of zero or less, as passed by the two-argument constructor, falls back to
        // DEFAULT_TTL_MS.
        this.ttlMs = ttlMs > 0 ? ttlMs : DEFAULT_TTL_MS;
        this.sourceKeyName = cacheKey + "_source";
        this.cacheKey = cacheKey;
        this.scopeKey = scopeKey;
        // Seeding runs on a background task, so the constructor returns before seenKeys holds the
        // stored keys.
        loadSavedKeys();
    }

    @Override
    public void onAdsLoaded(List<AdRequestInfo> ads) {
        if (ads == null || ads.isEmpty()) return;
        synchronized (lock) {
            // Only the latest batch is kept, so a delayed refresh caches whichever batch arrived
            // last rather than a merge of the deferred ones.
            pendingAds = new ArrayList<>(ads);
            long now = System.currentTimeMillis();
            // Batches arriving within REFRESH_DELAY_MS of the last write are deferred
            if (now - lastPutTime < REFRESH_DELAY_MS && !refreshing.get()) {
                // Example: lastPutTime 10,000 and now 12,000 give 2,000 < 5,000, so the batch
                // waits for the delayed task. If a refresh is already waiting, the batch is not
                // deferred again and falls through to cacheAds now.
                scheduleRefresh();
                return;
            }
            cacheAds(ads, now);
        }
    }

    /**
     * Set only after a save completes, to the now of the batch it saved; it starts at 0, so the
     * first batch is never deferred.
     */
    public volatile long lastPutTime = 0;

    /**
     * Runs under lock when called from onAdsLoaded and from the delayed refresh.
     */
    public final void cacheAds(List<AdRequestInfo> ads, long now) {
        Set<String> newKeys = new HashSet<>();
        String newJson;
        try {
            JSONArray arr = new JSONArray();
            List<AdRequestInfo> validAds = new ArrayList<>();
            for (AdRequestInfo ad : ads) {
                // Math.abs also drops ads stamped ttlMs or more in the future, not just old ones.
                if (Math.abs(now - ad.getTimestamp()) >= ttlMs) continue;
                if (TextUtils.isEmpty(ad.getRawData())) continue;
                String key = hashKey(ad.getRawData());
                if (seenKeys.contains(key)) continue;
                newKeys.add(key);
                validAds.add(ad);
                // saved with the time it first arrived, which AdParser reads back on a reload
                arr.put(new JSONObject(ad.getRawData()).put("timestamp", ad.getTimestamp()).toString());
                synchronized (memoryCache) {
                    memoryCache.put(key, ad);
                }
            }
            // Only the newest MAX_SAVED_ADS entries are persisted
            if (arr.length() > MAX_SAVED_ADS) {
                JSONArray limited = new JSONArray();
                // Example: 13 accepted ads give start 3, so entries 3 to 12 are kept and validAds
                // is cut to the same range, keeping it aligned with arr.
                int start = arr.length() - MAX_SAVED_ADS;
                for (int i = start; i < arr.length(); i++) limited.put(arr.get(i));
                arr = limited;
                validAds = validAds.subList(start, validAds.size());
                // Only the saved ads count as seen
                newKeys.clear();
                for (AdRequestInfo ad : validAds) newKeys.add(hashKey(ad.getRawData()));
            }
            newJson = arr.toString();
        } catch (Exception e) {
            return;
        }
        // Saves at most once per SAVE_INTERVAL_MS, unless the store holds nothing for cacheKey.
        // This reads the store on the calling thread. seenKeys grows only here, so ads held back
        // by the interval are saved when a later batch brings them again; an exception returns
        // before this, even though memoryCache was already filled.
        if (now - lastSaveTime >= SAVE_INTERVAL_MS || TextUtils.isEmpty(readSavedJson())) {
            // An empty batch queues no save. Keys are marked seen before the background write
            // runs, so a later batch carrying them is filtered out whether or not the write
            // succeeds.
            if (!newKeys.isEmpty()) {
                seenKeys.addAll(newKeys);
                saveAsync(newJson, now);
            }
        }
    }

    /**
     * Updated by saveAsync only after a successful write, so batches that arrive while a save is
     * still running compare against the previous value.
     */
    public volatile long lastSaveTime = 0;

    /**
     * The write runs on a background task and takes the same lock as onAdsLoaded, so a save and a
     * batch being cached never interleave.
     */
    public final void saveAsync(String json, long now) {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds the batch after the ads already saved; the newest MAX_SAVED_ADS stay.
                    synchronized (lock) {
                        String savedJson = readSavedJson();
                        JSONArray saved = new JSONArray(TextUtils.isEmpty(savedJson) ? "[]" : savedJson);
                        JSONArray batch = new JSONArray(json);
                        // Example: 8 saved entries plus a batch of 5 make 13, so the loop below
                        // drops index 0 three times and the newest 10 are written.
                        for (int i = 0; i < batch.length(); i++) saved.put(batch.get(i));
                        while (saved.length() > MAX_SAVED_ADS) saved.remove(0);
                        AdStore.getInstance(SdkConfig.getContext()).write(cacheKey, saved.toString());
                    }
                    // Both times get the batch's now, not the moment the write finished.
                    lastPutTime = now;
                    lastSaveTime = now;
                } catch (Exception e) {
                }
            }
        });
    }

    public long getLong(String key) {
        return PrefsHelper.getLong(SdkConfig.getContext(), cacheKey, key);
    }

    /**
     * Values are grouped under cacheKey. Writes with an empty key are ignored, while reads pass
     * the key through as given.
     */
    public void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) return;
        PrefsHelper.putLong(SdkConfig.getContext(), cacheKey, key, value);
    }

    public String getString(String key) {
        return PrefsHelper.getString(SdkConfig.getContext(), cacheKey, key);
    }

    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        PrefsHelper.putString(SdkConfig.getContext(), cacheKey, key, value);
    }

    /**
     * Reads from the scopeKey group instead of cacheKey; the put counterpart likewise ignores
     * empty keys.
     */
    public String getScopedString(String key) {
        return PrefsHelper.getString(SdkConfig.getContext(), scopeKey, key);
    }

    public void putScopedString(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        PrefsHelper.putString(SdkConfig.getContext(), scopeKey, key, value);
    }

    /**
     * Returns the whole stored array. It is called from cacheAds on the caller's thread and from
     * saveAsync under lock.
     */
    public final String readSavedJson() {
        return AdStore.getInstance(SdkConfig.getContext()).read(cacheKey);
    }

    /**
     * Written by onAdsLoaded and read by the delayed refresh, both under lock.
     */
    public volatile List<AdRequestInfo> pendingAds = new ArrayList<>();
    /**
     * Guards pendingAds, the cacheAds calls from onAdsLoaded and the refresh, and the
     * read-append-write in saveAsync.
     */
    public final Object lock = new Object();

    /**
     * Every stored string is hashed as is; a malformed stored array stops seeding at the failing
     * entry, and keys added before it remain.
     */
    public final void loadSavedKeys() {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                String json = AdStore.getInstance(SdkConfig.getContext()).read(cacheKey);
                if (TextUtils.isEmpty(json)) return;
                try {
                    JSONArray arr = new JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        String item = arr.getString(i);
                        if (TextUtils.isEmpty(item)) continue;
                        String key = hashKey(item);
                        seenKeys.add(key);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Memory wins whenever it holds any entry, and its values come back from least to most
     * recently used. When memory and the store are both empty, an empty list is returned.
     */
    @Override
    public List<AdRequestInfo> fetch() {
        List<AdRequestInfo> list = new ArrayList<>();
        synchronized (memoryCache) {
            if (!memoryCache.isEmpty()) {
                list.addAll(memoryCache.values());
                memoryHits++;
                return list;
            }
        }
        String json = AdStore.getInstance(SdkConfig.getContext()).read(cacheKey);
        if (!TextUtils.isEmpty(json)) {
            list = parseSavedAds(json);
            diskHits++;
        }
        return list;
    }

    public volatile int memoryHits = 0;
    public volatile int diskHits = 0;

    /**
     * Entries that fail to parse or carry no ad are skipped. A payload that is not a JSON array
     * yields an empty list, and a later failure returns what was gathered so far.
     */
    public final List<AdRequestInfo> parseSavedAds(String json) {
        List<AdRequestInfo> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            long now = System.currentTimeMillis();
            boolean hasExpired = false;
            for (int i = 0; i < arr.length(); i++) {
                String apiStr = arr.getString(i);
                if (TextUtils.isEmpty(apiStr)) continue;
                AdParser.ParseResult parsed = AdParser.parse(apiStr);
                if (!parsed.success || parsed.ad == null) continue;
                // The timestamp read back here is the one cacheAds wrote into each saved entry.
                if (Math.abs(now - parsed.ad.getTimestamp()) >= ttlMs) {
                    hasExpired = true;
                    continue;
                }
                result.add(parsed.ad);
                String key = hashKey(apiStr);
                synchronized (memoryCache) {
                    memoryCache.put(key, parsed.ad);
                }
                seenKeys.add(key);
            }
            // Expired entries were skipped; pass the remaining ads back through onAdsLoaded
            if (hasExpired && !result.isEmpty()) {
                // The survivors go through onAdsLoaded on a background task, the same path a queue
                // batch takes; the list returned below is not affected.
                final List<AdRequestInfo> filtered = result;
                TaskRunner.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        onAdsLoaded(filtered);
                    }
                });
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final void logStats() {}

    /**
     * Sleeps REFRESH_DELAY_MS on a background thread, then caches whatever pendingAds holds at
     * that moment, under lock. refreshing is cleared in finally, even after an interrupt, so a
     * later deferred batch can schedule again.
     */
    public final void scheduleRefresh() {
        if (!refreshing.compareAndSet(false, true)) return;
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(REFRESH_DELAY_MS);
                    synchronized (lock) {
                        if (!pendingAds.isEmpty()) {
                            // A fresh now is used, so TTL and the save interval are measured from
                            // when the task wakes.
                            cacheAds(pendingAds, System.currentTimeMillis());
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    refreshing.set(false);
                }
            }
        });
    }

    /**
     * Drops expired entries from memory and their keys from seenKeys under the map lock, so a
     * payload that arrives again afterwards can be saved once more.
     */
    public void evictExpired() {
        synchronized (memoryCache) {
            long now = System.currentTimeMillis();
            List<String> expired = new ArrayList<>();
            for (Map.Entry<String, AdRequestInfo> entry : memoryCache.entrySet()) {
                if (Math.abs(now - entry.getValue().getTimestamp()) >= ttlMs) {
                    expired.add(entry.getKey());
                }
            }
            for (String key : expired) {
                memoryCache.remove(key);
                seenKeys.remove(key);
            }
        }
    }

    /**
     * The key is String.hashCode in decimal, a 32-bit value, so two different payloads can share a
     * key and the second is then taken as already seen. Null or empty input maps to the empty
     * string.
     */
    public final String hashKey(String apiJson) {
        if (TextUtils.isEmpty(apiJson)) return "";
        return String.valueOf(apiJson.hashCode());
    }
}
