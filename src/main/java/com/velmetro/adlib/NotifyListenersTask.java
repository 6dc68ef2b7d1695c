/*
 * Applies a new JSON state in the background and, when it differs from the current state,
 * publishes it to the matching ad sessions. doInBackground returns null when the state equals the
 * provider's current one, so onPostExecute skips notifying. Otherwise it stores the state and
 * returns its string form.
 */
package com.velmetro.adlib;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class NotifyListenersTask extends JsonStateTask {
    public NotifyListenersTask(StateTasks.StateProvider stateProvider, HashSet<String> sessionIds, JSONObject state, long timestamp) {
        super(stateProvider, sessionIds, state, timestamp);
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            notifyListeners(result);
        }
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Object... params) {
        if (JsonUtils.isSameState(this.state, stateProvider.getState())) {
            return null;
        }
        stateProvider.setState(this.state);
        return this.state.toString();
    }

    private void notifyListeners(String result) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            for (AdSession session : registry.getSessions()) {
                // Only sessions whose id is in sessionIds receive the state, each with the task's
                // timestamp. A null registry means no session is notified.
                if (this.sessionIds.contains(session.getSessionId())) {
                    session.getStatePublisher().publishState(result, this.timestamp);
                }
            }
        }
    }
}
