// Stand-in for the outside ad SDK's manager (com.mcto.sspsdk): started once per process with an app id,
// it hands out the splash loader. No ad network behind it.
package com.mcto.sspsdk;

import android.content.Context;
import android.text.TextUtils;

public class QySdk {
    private final Context context;
    private final String appId;

    private QySdk(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static QySdk init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new QySdk(context.getApplicationContext(), appId);
    }

    public IQYNative createAdNative(Context context) {
        return new IQYNative(context == null ? this.context : context);
    }

    public String getAppId() {
        return appId;
    }

    public static String getSdkVersion() {
        return "1.0.0-standin";
    }
}
