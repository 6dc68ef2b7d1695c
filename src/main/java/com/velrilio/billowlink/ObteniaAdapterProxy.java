/*
 * Starts the Obtenia SDK for the WindMill mediation layer. initializeADN reads the app id from the
 * server parameters and resolves the app label. It keeps WindMill's custom privacy controller and
 * builds an ObteniaAdConfig whose controller sends each privacy and device-id query on to it, then
 * calls ObteniaAdSdk.init. The outcome comes back through the InitialListener and is reported to
 * WindMill with callInitSuccess or callInitFail. Any Throwable raised along the way is also
 * reported through callInitFail. The customController field is the state shared between
 * initializeADN and the anonymous controller's methods.
 */
package com.velrilio.billowlink;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.InitialListener;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

/**
 * Registers the Obtenia network with the WindMill mediation layer and starts its SDK, reporting the
 * outcome through callInitSuccess or callInitFail.
 */
public class ObteniaAdapterProxy extends WMCustomAdapterProxy {

    /**
     * Assigned only inside initializeADN, and only when WindMill supplies a non-null controller.
     * The anonymous ObteniaCustomController reads it each time Obtenia asks a question. While it
     * stays null, every permission query answers true and every identifier query answers an empty
     * string.
     */
    private WMCustomController customController;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return ObteniaAdSdk.getSdkVersionName();
    }

    @Override
    public int getAdapterSdkVersion() {
        return 39000;
    }

    /**
     * Looks up the label of the context's own package. Any failure, including a label that is not
     * a String and so fails the cast, yields the fixed name "unknown" instead of propagating.
     */
    private static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(),
                            0));
        } catch (Throwable e) {
            appName = "unknown";
        }
        return appName;
    }

    @Override
    public void initializeADN(final Context context, Map<String, Object> serverParams) {
        try {
            // A missing appId gives null here, which goes to the builder as is. A non-String value
            // throws ClassCastException, which the outer catch turns into callInitFail.
            final String appId = (String) serverParams.get("appId");
            SigmobLog.i(getClass().getSimpleName() + " initializeADN:" + appId);
            String appName = getAppName(context);

            // The field is assigned only when a non-null controller is found, so a later call
            // whose config has none keeps the controller from an earlier call.
            WMAdConfig windMillAdConfig = WindMillAd.sharedAds().getAdConfig();
            if (windMillAdConfig != null && windMillAdConfig.getCustomController() != null) {
                customController = windMillAdConfig.getCustomController();
            }

            // ObteniaAdSdk.init takes an Application, so an Activity or any other context fails
            // here rather than at the cast below.
            if (!(context instanceof Application)) {
                callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context requires application type.");
                return;
            }

            // Debug off and notifications allowed are fixed settings. Only the controller's
            // answers vary with the host app's choices.
            ObteniaAdConfig adConfig = new ObteniaAdConfig.Builder()
                    .withAppId(appId)
                    .withAppName(appName)
                    .withDebug(false)
                    .withAllowNotify(true)
                    .withCustomController(new ObteniaCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            // Each permission query follows one rule: defer to the WindMill
                            // controller when one was captured, otherwise allow by returning true.
                            if (customController != null) {
                                return customController.isCanUseLocation();
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public boolean isDownloadConfirmation() {
                            // Download confirmation is always requested, whatever the WindMill
                            // controller says.
                            return true;
                        }

                        @Override
                        public String getImei() {
                            // Identifier queries fall back to an empty string when no controller
                            // exists. With a controller, whatever it returns, including null, is
                            // passed straight through.
                            if (customController != null) {
                                return customController.getDevImei();
                            } else {
                                return "";
                            }
                        }

                        @Override
                        public boolean isPersonalizedAd() {
                            // This answer does not depend on the captured controller: WindMill's
                            // shared personalized-ads flag is read again on every query, so a
                            // later change is seen at Obtenia's next query.
                            return WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            if (customController != null) {
                                return customController.isCanUsePhoneState();
                            } else {
                                return true;
                            }
                        }


                        @Override
                        public String getAndroidId() {
                            if (customController != null) {
                                return customController.getAndroidId();
                            } else {
                                return "";
                            }
                        }


                        @Override
                        public boolean isCanUseWifiState() {
                            if (customController != null) {
                                return customController.isCanUseWifiState();
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public String getMacAddress() {
                            if (customController != null) {
                                return customController.getMacAddress();
                            } else {
                                return "";
                            }
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            if (customController != null) {
                                return customController.isCanUseWriteExternal();
                            } else {
                                return true;
                            }
                        }


                        @Override
                        public String getOaid() {
                            if (customController != null) {
                                return customController.getDevOaid();
                            } else {
                                return "";
                            }
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            if (customController != null) {
                                return customController.isCanUseAndroidId();
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public boolean allowQueryAppList() {
                            if (customController != null) {
                                // App-list access maps to the controller's isCanUseAppList even
                                // though the two interfaces name the method differently.
                                return customController.isCanUseAppList();
                            } else {
                                return true;
                            }
                        }
                    })
                    .build();

            // The cast is guaranteed by the instanceof check above. WindMill learns the result of
            // init only through this listener, not from initializeADN's return.
            ObteniaAdSdk.init((Application) context, adConfig, new InitialListener() {
                @Override
                public void onSucceed() {
                    SigmobLog.i(ObteniaAdapterProxy.this.getClass().getSimpleName() + " onSuccess");
                    callInitSuccess();
                }

                @Override
                public void onError(String msg) {
                    SigmobLog.i(ObteniaAdapterProxy.this.getClass().getSimpleName() + " onError:" + msg);
                    callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), msg);
                }
            });


        } catch (Throwable e) {
            // Because Throwable is caught, errors as well as exceptions end in callInitFail with
            // the throwable's message, which may be null.
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }


    @Override
    public void notifyPrivacyStatusChange() {
        // Only logs. The personalized-ads answer still follows later changes because it is read on
        // every query, while the other answers keep following the controller captured at init.
        SigmobLog.i(getClass().getSimpleName() + " notifyPrivacyStatusChange");
    }

}
