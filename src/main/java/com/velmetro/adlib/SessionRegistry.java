/*
 * Process-wide singleton list of AdSession objects that host code registers and unregisters, and
 * that publishers iterate through getSessions.
 */
package com.velmetro.adlib;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad sessions the host has registered; state changes are published to them. */
public final class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();
    /**
     * CopyOnWriteArrayList lets sessions join or leave while another thread iterates over a
     * snapshot. Duplicates are kept, and unregister removes one occurrence.
     */
    private final Collection<AdSession> sessions = new CopyOnWriteArrayList<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<AdSession> getSessions() {
        return sessions;
    }

    public void register(AdSession session) {
        sessions.add(session);
    }

    public void unregister(AdSession session) {
        sessions.remove(session);
    }
}
