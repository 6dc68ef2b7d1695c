/*
 * Fans one ad request out to several AdSource instances and gathers their answers in a shared
 * AdQueue. Each request builds a callback wrapper that counts the sources. Serial mode waits for
 * every answer and hands the caller the pool's head without removing it. Race mode delivers at the
 * first success by polling the pool, and reports an error only when the last source fails with no
 * success before it. Every non-null ad a source returns is offered to the pool, so ads not
 * delivered stay queued for later requests.
 */
package com.meltavik.adx.sdk.cache;

import com.velmetro.adlib.AdCallback;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdParser;
import com.velmetro.adlib.AdRequestInfo;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.AdSource;
import com.velmetro.adlib.SdkError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategyAdSource implements AdSource {

    public static final int MODE_SERIAL = 0;
    public static final int MODE_RACE = 1;

    public List<AdSource> sources = new ArrayList<>();
    public AdQueue pool;
    /**
     * Any value other than MODE_SERIAL or MODE_RACE makes request report error 50008 and contact
     * no source.
     */
    public int mode;
    public String name = "unknown";

    public StrategyAdSource(AdQueue pool, AdSource... sources) {
        this(MODE_RACE, pool, sources);
    }

    public StrategyAdSource(int mode, AdQueue pool, AdSource... sources) {
        this.mode = mode;
        this.pool = pool;
        if (pool == null) {
            this.pool = new MemoryAdQueue();
            // load(null) marks the queue loaded at once, so ads from sources go straight to ready
            // instead of waiting in pending.
            this.pool.load(null);
        }
        if (sources != null) {
            for (AdSource s : sources) this.sources.add(s);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean request(final AdSlot slot, AdCallback<AdRequestInfo> callback) {
        AdCallback<AdRequestInfo> wrapper = null;
        if (mode == MODE_SERIAL) {
            wrapper = new SerialCallback(pool, sources.size(), callback);
        } else if (mode == MODE_RACE) {
            wrapper = new RaceCallback(pool, sources.size(), callback);
        } else {
            if (callback != null) {
                callback.onError(new SdkError(50008, "AdSource 必须配置 Source strategy 信息"));
            }
        }
        if (wrapper != null) {
            // Each call makes a fresh wrapper counting sources.size(). With zero sources no source
            // answers, so the callback gets the default no-ad error at once.
            if (sources.isEmpty() && callback != null) {
                callback.onError(SdkError.defaultError());
            }
            for (AdSource src : sources) {
                src.request(slot, wrapper);
            }
        }
        // Returns true in every case, including the invalid-mode and no-source errors; outcomes
        // reach the caller only through callback.
        return true;
    }

    /** Waits for every source to answer, then delivers the head of the pool without removing it. */
    public class SerialCallback implements AdCallback<AdRequestInfo> {
        public final AtomicInteger remaining;
        public final AdQueue pool;
        public AdCallback<AdRequestInfo> callback;
        /**
         * Errors are kept in arrival order, and the first one is reported when the pool ends up
         * empty.
         */
        public final List<AdError> results = Collections.synchronizedList(new ArrayList<AdError>());

        public SerialCallback(AdQueue pool, int total, AdCallback<AdRequestInfo> callback) {
            this.pool = pool;
            this.remaining = new AtomicInteger(total);
            this.callback = callback;
        }

        @Override
        public void onSuccess(AdRequestInfo ad) {
            if (ad != null) {
                pool.offer(ad);
            }
            // Counted after the ad is pooled; only the answer that brings the count to zero
            // delivers, even when sources answer on different threads.
            if (remaining.decrementAndGet() == 0) checkDone();
        }

        @Override
        public void onError(AdError error) {
            if (error != null) {
                results.add(error);
            }
            if (remaining.decrementAndGet() == 0) checkDone();
        }

        public final void checkDone() {
            if (remaining.get() == 0) {
                AdError finalError = null;
                // The check covers the whole pool, not just this request's answers: ads queued by
                // earlier requests make this call succeed even when every source failed.
                if (pool.isEmpty()) {
                    if (results.isEmpty()) {
                        // Reached when no source reported a non-null error, for example when every
                        // source succeeded with a null ad.
                        finalError = new SdkError(AdParser.ERROR_NO_AD, "No Ad");
                    } else {
                        finalError = results.get(0);
                    }
                }
                deliver(pool, finalError);
            }
        }

        public void deliver(AdQueue pool, AdError error) {
            if (error == null) {
                // peek leaves the ad in the pool, so a later request can receive the same ad
                // again.
                if (callback != null) callback.onSuccess(pool.peek());
            } else {
                if (callback != null) callback.onError(error);
            }
        }
    }

    /** Delivers on the first ad; an error is reported only once every source has failed. */
    public class RaceCallback implements AdCallback<AdRequestInfo> {
        /**
         * Counts answers of both kinds, so a last error is delivered only if no success has
         * already set finished.
         */
        public AtomicInteger remaining;
        public final AdQueue pool;
        public AdCallback<AdRequestInfo> callback;
        public AtomicBoolean finished = new AtomicBoolean();

        public RaceCallback(AdQueue pool, int total, AdCallback<AdRequestInfo> callback) {
            this.pool = pool;
            this.remaining = new AtomicInteger(total);
            this.callback = callback;
        }

        @Override
        public void onSuccess(AdRequestInfo ad) {
            remaining.decrementAndGet();
            if (ad != null) {
                pool.offer(ad);
            }
            // The first success wins even with a null ad. The caller then gets the pool's oldest
            // ad, which may come from an earlier request, or null if the pool is empty.
            if (finished.compareAndSet(false, true)) {
                deliver(pool, null);
            }
        }

        @Override
        public void onError(AdError error) {
            boolean isLast = (remaining.decrementAndGet() == 0);
            if (isLast && finished.compareAndSet(false, true)) {
                // Only the error of the last source to answer is forwarded, not the first; a null
                // error becomes the default error.
                deliver(pool, error != null ? error : SdkError.defaultError());
            }
        }

        public void deliver(AdQueue pool, AdError error) {
            if (error == null) {
                // Unlike serial mode, poll removes the delivered ad from the pool.
                if (callback != null) callback.onSuccess(pool.poll());
            } else {
                if (callback != null) callback.onError(error);
            }
        }
    }
}
