package com.velmetro.adlib;

import javax.annotation.Nullable;

public interface AdSession {
    /**
     * The session can be null. isActive is a separate check.
     */
    @Nullable
    Session getSession();

    boolean isActive();

    String getSessionId();

    StatePublisher getStatePublisher();

    /** Receives the session's ad state, as JSON, with the time it changed. */
    interface StatePublisher {
        void publishState(String state, long timestamp);
    }
}
