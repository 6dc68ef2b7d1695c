/*
 * Queries a fixed content provider for a device identifier through its getOAID call, and returns
 * the id only when the reply's code is 0.
 */
package com.velmetro.adlib;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;

public class OaidProvider {
    public Context context;

    public OaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        // Any exception, including the one raised when no provider exists and the client is null,
        // ends in a null return. Try-with-resources closes the client.
        try (ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(uri)) {
            BaseBundle bundle = providerClient.call("getOAID", null, null);

            int code = bundle.getInt("code", -1);
            if (code == 0) {
                return bundle.getString("id");
            }
            bundle.getString("message");
        } catch (Exception e) {
        }
        return null;
    }



}
