/*
 * Starts activities from intents and registers broadcast receivers. openUri builds a VIEW intent
 * for a URI and starts it. startIntent asks the package manager whether any activity resolves the
 * intent; if one does, it starts the intent through the caller's context, otherwise through
 * SdkConfig's context and ignores failures. startIntentWithMessage adds task flags, starts the
 * activity and turns any failure into an IntentException.
 */
package com.velmetro.adlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.common.base.Preconditions;

public abstract class IntentLauncher {

    public static void openUri(Context context, Uri uri) throws IntentException {
        // A null context or uri throws NullPointerException before any intent is built.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(uri);
        if (!TextUtils.isEmpty(null)) {
            intent.setPackage(null);
        }
        startIntentWithMessage(context, intent, "Unable to open intent: " + intent);
    }

    public static void startIntent(Context context, Intent intent) throws IntentException {
        Preconditions.checkNotNull(context);
        boolean canHandle = false;
        // If the query itself fails, the error is logged and treated as "no matching activity", so
        // the intent takes the fallback path.
        try {
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                canHandle = true;
            }
        } catch (Throwable throwable) {
            SdkLog.error("deviceCanHandleIntent error: ", throwable);
        }
        if (canHandle) {
            startIntentWithMessage(context, intent, "Unable to open intent: " + intent);
            return;
        }
        // No resolvable activity: fall back to the SDK's application context
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any exception here is dropped, so this path never throws IntentException to the
            // caller.
            SdkConfig.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds flags to the caller's own intent object. Any Throwable from startActivity, errors
     * included, ends as an IntentException whose message is the given text, a newline, then the
     * message of an IntentException built around the cause.
     */
    public static void startIntentWithMessage(Context context, Intent intent, String message) throws IntentException {
        Preconditions.checkNotNull(context);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            try {
                throw new IntentException(throwable);
            } catch (Throwable wrapped) {
                throw new IntentException(message + "\n" + wrapped.getMessage());
            }
        }
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // From Android 14, an app targeting that level must say whether a runtime receiver is
        // exported. The flag form is used only when both the device and the app's target are 14 or
        // above; otherwise the two-argument call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

}
