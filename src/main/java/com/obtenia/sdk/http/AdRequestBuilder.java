/*
 * Assembles the BidRequest for one ad load: a single AdSlot keyed by placement ID, the host App
 * from the SDK config and package manager, a DeviceInfo and a User holding the installed-app list.
 * Device identifiers pass two gates, the host's ObteniaCustomController and the remote AdConstants
 * switches. Each identifier that is sent goes with its MD5. The OAID is never looked up here; it
 * is only read back from the "oaid" preference.
 */
package com.obtenia.sdk.http;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.entity.AdSlot;
import com.obtenia.sdk.http.entity.App;
import com.obtenia.sdk.http.entity.BidRequest;
import com.obtenia.sdk.http.entity.DeviceInfo;
import com.obtenia.sdk.http.entity.User;
import com.obtenia.sdk.tools.AppListCollector;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.PackageUtils;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.StringUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 构建广告请求：广告位（url 为广告位ID）、媒体应用、设备与用户信息。
 * 设备标识遵循媒体的 ObteniaCustomController 与远程配置开关（AdConstants）。
 */
public final class AdRequestBuilder {
    private static final String API_VERSION = "3";
    private static final int OS_ANDROID = 1;
    private static final int DEVICE_TYPE_PHONE = 1;

    private AdRequestBuilder() {
    }

    /**
     * placementId becomes the AdSlot url field, and a null width, height or bidFloor is passed
     * through as null. Each call gets a fresh random request ID and start time, so repeated builds
     * for the same slot are distinct requests.
     */
    public static BidRequest build(Context context, String placementId, Integer adFormat, Integer width,
                                   Integer height, Integer bidFloor, Map<String, Object> ext) {
        ObteniaAdConfig adConfig = ObteniaAdSdk.getAdConfig();
        String packageName = context.getPackageName();
        App app = new App(adConfig.getAppId(), adConfig.getAppName(), packageName,
                PackageUtils.getVersionName(context, packageName));
        ObteniaCustomController controller = adConfig.getCustomController();
        User user = new User.Builder().setApps(AppListCollector.getInstance().getApps(context)).build();

        // Deeplink, HTTPS and 302 support are always declared as 1, while personalization is 1 or
        // 0 from the controller. FetchAdHelper.IPV4 is read as it stands at build time, both here
        // and in the device block.
        return new BidRequest.Builder()
                .setApiVersion(API_VERSION)
                .setRequestId(UUID.randomUUID().toString())
                .setStartTimeMillis(System.currentTimeMillis())
                .setSdkVersionName(ObteniaAdSdk.getSdkVersionName())
                .setSdkVersionCode(ObteniaAdSdk.getSdkVersionCode())
                .setAdSlots(Collections.singletonList(new AdSlot(placementId, adFormat, width, height, bidFloor)))
                .setApp(app)
                .setDevice(buildDevice(context, controller))
                .setUser(user)
                .setIpv4(FetchAdHelper.IPV4)
                .setUa(System.getProperty("http.agent"))
                .setPersonalized(controller.isPersonalizedAd() ? 1 : 0)
                .setDeeplink(1)
                .setHttps(1)
                .setSupport302(1)
                .setExt(ext)
                .build();
    }

    /**
     * Fills the screen, locale and OS fields unconditionally, then adds each identifier only when
     * it is non-empty and its checks pass.
     */
    private static DeviceInfo buildDevice(Context context, ObteniaCustomController controller) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // BaseAd 获取成功后保存的 OAID
        String oaid = PreferenceUtils.getString(context, "oaid", "");
        // Orientation is encoded as 2 for landscape and 1 for anything else, including portrait
        // and undefined.
        DeviceInfo.Builder builder = new DeviceInfo.Builder()
                .setOs(OS_ANDROID)
                .setOsv(Build.VERSION.RELEASE)
                .setMake(Build.MANUFACTURER)
                .setModel(Build.MODEL)
                .setDeviceType(DEVICE_TYPE_PHONE)
                .setScreenWidth(metrics.widthPixels)
                .setScreenHeight(metrics.heightPixels)
                .setDensity(metrics.density)
                .setOrientation(context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1)
                .setLanguage(Locale.getDefault().getLanguage())
                .setCountry(Locale.getDefault().getCountry())
                .setUa(System.getProperty("http.agent"))
                .setIpv4(FetchAdHelper.IPV4);
        // The OAID is not gated by the controller or the remote switches, and an empty stored
        // value leaves both OAID fields unset.
        if (StringUtils.isNotEmpty(oaid)) {
            builder.setOaid(oaid).setOaidMd5(FileNameUtils.md5(oaid));
        }

        // A host-supplied Android ID is sent even when isCanUseAndroidId is false. The system
        // value is read only when the host gave none, the host allows it, and
        // QUERY_ANDROID_ID_CONFIG is on (it defaults to off).
        String androidId = controller.getAndroidId();
        if (StringUtils.isEmpty(androidId) && controller.isCanUseAndroidId() && AdConstants.QUERY_ANDROID_ID_CONFIG) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (StringUtils.isNotEmpty(androidId)) {
            builder.setAndroidId(androidId).setAndroidIdMd5(FileNameUtils.md5(androidId));
        }
        // Unlike the Android ID, the IMEI is never read from the system. It is sent only if the
        // host supplies one and both isCanUsePhoneState and QUERY_IMEI_CONFIG are true.
        String imei = controller.getImei();
        if (StringUtils.isNotEmpty(imei) && controller.isCanUsePhoneState() && AdConstants.QUERY_IMEI_CONFIG) {
            builder.setImei(imei).setImeiMd5(FileNameUtils.md5(imei));
        }
        // The MAC follows the same rule with isCanUseWifiState and QUERY_WIFI_CONFIG, but it is
        // sent without an MD5.
        String mac = controller.getMacAddress();
        if (StringUtils.isNotEmpty(mac) && controller.isCanUseWifiState() && AdConstants.QUERY_WIFI_CONFIG) {
            builder.setMac(mac);
        }
        return builder.build();
    }
}
