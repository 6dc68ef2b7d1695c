/*
 * Namespace class that cannot be instantiated and only groups the StateProvider interface for
 * reading and writing a JSON state.
 */
package com.velmetro.adlib;

import org.json.JSONObject;

/** Types the state tasks share. */
public final class StateTasks {
    private StateTasks() {
    }

    /** Holds the last published JSON state. */
    public interface StateProvider {
        JSONObject getState();

        void setState(JSONObject state);
    }
}
