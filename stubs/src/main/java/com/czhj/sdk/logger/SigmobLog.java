// Stand-in for the com.czhj.sdk logging library's SigmobLog: logs through android.util.Log.
package com.czhj.sdk.logger;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "Sigmob";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
