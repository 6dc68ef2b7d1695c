/*
 * Builds one JSON log record holding the message, tag, level byte, process name and process id
 * under the short keys m, t, l, p and pid.
 */
package com.velmetro.adlib;

import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogMessageBuilder {

    public final String buildLogJson(String tag, String message, byte level) {
        JSONObject logObj = new JSONObject();
        try {
            logObj.put("m", message);
            logObj.put("t", tag);
            logObj.put("l", level);
            logObj.put("p", ProcessInfo.getProcessName(ProcessInfo.getContext()));
            logObj.put("pid", Process.myPid());
        } catch (JSONException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            // On a JSONException the caller gets a plain string starting with "format exception:"
            // instead of JSON; the stack trace is printed only when DebugConfig.isDebug() is true.
            return "format exception:" + e.toString();
        }
        return logObj.toString();
    }
}
