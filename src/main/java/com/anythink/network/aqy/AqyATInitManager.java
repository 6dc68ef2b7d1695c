/*
 * A process-wide singleton: getInstance creates it lazily with double-checked locking, and initSDK
 * builds the QySdk under the instance's lock the first time. get returns that QySdk, and getPrice
 * reads the bid price that AqyATBiddingNotice posts.
 */
package com.anythink.network.aqy;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.mcto.sspsdk.QySdk;

import java.util.Map;

/**
 * Starts the ad SDK once per process with the app_id of the server extras, and reads the bidding
 * price of a loaded ad.
 */
public class AqyATInitManager extends ATInitMediation {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile AqyATInitManager sInstance;
    /**
     * Null until an init succeeds, so get returns null before that.
     */
    private QySdk qySdk;

    private AqyATInitManager() {
    }

    public static AqyATInitManager getInstance() {
        if (sInstance == null) {
            synchronized (AqyATInitManager.class) {
                if (sInstance == null) {
                    sInstance = new AqyATInitManager();
                }
            }
        }
        return sInstance;
    }

    public QySdk get() {
        return qySdk;
    }

    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        try {
            synchronized (this) {
                // Only the first successful call creates the QySdk; later calls skip it and still
                // report onSuccess. A failed init leaves the field null, so a later call tries
                // again.
                if (qySdk == null) {
                    qySdk = QySdk.init(context, getStringFromMap(serviceExtras, "app_id"));
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The price (RMB cents) carried under "price" in the ad's extra; 0 when absent or not a number.
     */
    public int getPrice(Map<String, Object> adExtra) {
        try {
            // The string is parsed as a double and truncated, so "12.9" gives 12; a non-numeric
            // string gives 0.
            return (int) Double.parseDouble(getStringFromMap(adExtra, "price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getAdapterBridgeVersion() {
        return 1;
    }

    public String getNetworkName() {
        return "Aqy";
    }

    public String getNetworkVersion() {
        return QySdk.getSdkVersion();
    }
}
