/*
 * Carries the inputs for one background state comparison: the provider, the target session ids,
 * the new JSON state and its timestamp. All are final and set once in the constructor, so a
 * subclass's background work sees them as they were when the task was created.
 */
package com.velmetro.adlib;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * Compares a new JSON state with the provider's in the background; the subclass publishes the
 * result to the sessions whose ids it holds.
 */
public abstract class JsonStateTask extends AsyncTask<Object, Void, String> {
    public final StateTasks.StateProvider stateProvider;
    public final HashSet<String> sessionIds;
    public final JSONObject state;
    public final long timestamp;

    public JsonStateTask(StateTasks.StateProvider stateProvider, HashSet<String> sessionIds, JSONObject state, long timestamp) {
        this.stateProvider = stateProvider;
        this.sessionIds = sessionIds;
        this.state = state;
        this.timestamp = timestamp;
    }
}
