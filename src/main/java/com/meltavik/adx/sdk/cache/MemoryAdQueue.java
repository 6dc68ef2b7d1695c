/*
 * Keeps ads in memory in two lists: ads offered before loading finishes wait in pending, and later
 * ones go to ready, which poll, peek, isEmpty and snapshot read under the ready lock. load fetches
 * once on a background task, marks the queue loaded, then appends the fetched ads and then the
 * pending ads to ready. Listeners get a fresh copy of ready after a later offer, after a poll that
 * removes an ad, and after a load that merged pending ads. A load that only brings fetched ads
 * notifies nobody.
 */
package com.meltavik.adx.sdk.cache;

import com.velmetro.adlib.AdRequestInfo;
import com.velmetro.adlib.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemoryAdQueue implements AdQueue {

    // Ads offered before loading has finished
    public final List<AdRequestInfo> pending = new ArrayList<>();

    public final List<AdRequestInfo> ready = new ArrayList<>();

    public final List<AdQueue.Listener> listeners = new ArrayList<>();

    /**
     * Flips to true once, either after the background fetch or at once when load gets no loader;
     * offer reads it to choose between pending and ready.
     */
    public final AtomicBoolean loaded = new AtomicBoolean();
    /**
     * Set before the fetch starts, so a repeated load returns early while loaded is still false.
     */
    public volatile boolean loadStarted = false;

    @Override
    public void offer(AdRequestInfo ad) {
        // Ads offered before loading do not notify listeners until load merges them. loaded is
        // read under the pending lock, so an ad is never added after load has drained pending.
        synchronized (pending) {
            if (!loaded.get()) {
                if (ad != null) pending.add(ad);
                return;
            }
        }
        if (ad != null) {
            synchronized (ready) {
                ready.add(ad);
            }
            notifyListeners();
        }
    }

    @Override
    public AdRequestInfo poll() {
        AdRequestInfo result = null;
        boolean removed = false;
        synchronized (ready) {
            if (!ready.isEmpty()) {
                // Taking index 0 consumes ready oldest first: fetched ads, then formerly pending
                // ones, then later offers.
                result = ready.remove(0);
                removed = true;
            }
        }
        // Listeners are notified after the ready lock is released, since notifyListeners takes
        // that lock itself.
        if (removed) notifyListeners();
        return result;
    }

    @Override
    public AdRequestInfo peek() {
        synchronized (ready) {
            return ready.isEmpty() ? null : ready.get(0);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (ready) {
            return ready.isEmpty();
        }
    }

    @Override
    public List<AdRequestInfo> snapshot() {
        List<AdRequestInfo> list = new ArrayList<>();
        synchronized (ready) {
            list.addAll(ready);
        }
        return list;
    }

    @Override
    public void load(final AdQueue.Loader loader) {
        if (loadStarted || loaded.get()) {
            return;
        }
        loadStarted = true;
        if (loader != null) {
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    List<AdRequestInfo> loadedAds = null;
                    try {
                        loadedAds = loader.fetch();
                    } catch (Exception e) {
                    }
                    // A fetch that throws leaves loadedAds null but still marks the queue loaded,
                    // so pending ads are released anyway.
                    boolean setSuccess = loaded.compareAndSet(false, true);
                    boolean needNotify = false;
                    if (setSuccess) {
                        synchronized (ready) {
                            if (loadedAds != null) ready.addAll(loadedAds);
                        }
                        synchronized (pending) {
                            if (!pending.isEmpty()) {
                                // Only here are the locks nested, pending then ready; the other
                                // methods take them one at a time.
                                synchronized (ready) {
                                    ready.addAll(pending);
                                }
                                needNotify = true;
                            }
                            pending.clear();
                        }
                    }
                    if (needNotify) {
                        notifyListeners();
                    }
                }
            });
        } else {
            // With no loader the queue is loaded at once, so every later offer goes straight to
            // ready and notifies.
            loaded.compareAndSet(false, true);
        }
    }

    @Override
    public void register(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void notifyListeners() {
        // Listeners and ads are copied under separate locks, so callbacks run with no lock held
        // and may register or unregister; all listeners receive the same copied list.
        List<AdQueue.Listener> targets = new ArrayList<>();
        synchronized (listeners) {
            targets.addAll(listeners);
        }
        List<AdRequestInfo> list = new ArrayList<>();
        synchronized (ready) {
            list.addAll(ready);
        }
        for (AdQueue.Listener listener : targets) {
            listener.onAdsLoaded(list);
        }
    }
}
