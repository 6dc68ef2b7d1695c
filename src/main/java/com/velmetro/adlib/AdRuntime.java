/*
 * Process-wide singleton state. The download manager and reward listener are last-write-wins
 * fields. Each show session is stored under a random UUID until it is taken. A caller creates the
 * session id before starting a show and passes the id along; the receiver takes it, which removes
 * the entry, so a second take of the same id returns null.
 */
package com.velmetro.adlib;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行时状态 shared between RewardVideoAdManager and MeltavikRewardVideoActivity: the registered
 * download manager and reward listener, and the ad behind each show session id.
 */
public final class AdRuntime {
    private static final AdRuntime INSTANCE = new AdRuntime();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /**
     * Volatile so that a value registered on one thread is seen by the thread that later reads it,
     * without locking.
     */
    private volatile AdDownloadManager downloadManager;
    private volatile RewardVideoAd.RewardVideoAdListener listener;

    public static AdRuntime getInstance() {
        return INSTANCE;
    }

    public void registerAdData(AdDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public AdDownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void registerListener(RewardVideoAd.RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardVideoAd.RewardVideoAdListener getListener() {
        return listener;
    }

    public String createSessionId(AdRequestInfo requestInfo, AdItem ad, AdSlot adSlot) {
        // A random UUID, so the ids of concurrent sessions do not collide in practice.
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session(requestInfo, ad, adSlot));
        return id;
    }

    /** The session's ad, or null for an unknown id; a session is read once. */
    public Session takeSession(String sessionId) {
        // remove reads and deletes in one step, so two threads taking the same id cannot both get
        // the session. The null check is needed because ConcurrentHashMap rejects null keys.
        return sessionId == null ? null : sessions.remove(sessionId);
    }

    public static final class Session {
        /** The answer as the AdData the click and show trackers take; null if it is not one. */
        public final AdData adData;
        public final AdItem ad;
        public final AdSlot adSlot;

        Session(AdRequestInfo requestInfo, AdItem ad, AdSlot adSlot) {
            this.adData = requestInfo instanceof AdData ? (AdData) requestInfo : null;
            this.ad = ad;
            this.adSlot = adSlot;
        }
    }
}
