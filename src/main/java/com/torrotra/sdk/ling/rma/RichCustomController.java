package com.torrotra.sdk.ling.rma;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 用户数据配置
 */
public abstract class RichCustomController {

    /**
     * 是否允许SDK主动使用地理位置信息
     *
     * @return true可以允许获取，false禁止获取。默认为true
     */
    public boolean isCanUseLocation() {
        // Location may be used unless this is overridden.
        return true;
    }

    /**
     * 当isCanUseLocation=false时，可传入地理位置信息，sdk使用您传入的地理位置信息
     *
     * @return 地理位置参数
     */
    @Nullable
    public RichLocationProvider getLocation() {
        // Null means the app supplies no location.
        return null;
    }

    /**
     * 是否允许SDK主动使用Android id 权限
     *
     * @return true可以允许获取，false禁止获取。默认为true
     */
    public boolean isCanUseAndroidId() {
        return true;
    }

    /**
     * 当isCanUseAndroidId=false时，可传入Android id，若传入该字段则无需调用isCanUseAndroidId()
     *
     * @return Android id
     */
    @Nullable
    public String getAndroidId() {
        return null;
    }

    /**
     * 可传入mac address
     *
     * @return mac address
     */
    @Nullable
    public String getMacAddress() {
        return null;
    }

    /**
     * 是否允许 SDK 使用 WIFI 列表
     *
     * @return true 可以使用，false 禁止使用，默认为 true
     */
    public boolean isCanUseWifiState() {
        return true;
    }

    /**
     * 是否允许 SDK 主动使用 WIFI SSID 权限
     *
     * @return true 可以使用，false 禁止使用，默认为 true
     */
    public boolean isCanUseWifiSsid() {
        return true;
    }

    /**
     * 当{@link RichCustomController#isCanUseWifiSsid()}为false时，可以传入WIFI SSID
     * 若传入该字段则无需调用 isCanUseWifiSsid()
     *
     * @return WIFI SSID
     */
    @Nullable
    public String getWifiSsid() {
        return null;
    }

    /**
     * 是否允许 SDK 使用 Oaid 方式
     *
     * @return true 可以使用，false 禁止使用，默认为 true
     */
    public boolean isCanUseOaid() {
        return true;
    }

    /**
     * 某些开发者采用的第三方 oaid 方式,不支持 oaid 方式
     *
     * @return 传入第三方 oaid
     */
    @Nullable
    public String getDevOaid() {
        return null;
    }

    /**
     * 是否允许 SDK 主动使用传感器信息
     *
     * @return true 可以使用，false 禁止使用，默认为 true
     */
    public boolean isCanUseSensor() {
        return true;
    }


    /**
     * 是否允许 SDK 主动使用手机基本信息和设备标识符
     * 检测到您需要获取设备信息的方式有：
     * IMEI & ICCID & MEID & SERIAL & IMSI
     *
     * @return true 可以使用，false 禁止使用，默认为 true
     */
    public boolean isCanUsePhoneState() {
        return true;
    }

    /**
     * @return 序列号 默认null
     */
    public @Nullable String getSerial() {
        return null;
    }

    /**
     * Pairs with getSerial.
     */
    public boolean isCanUseSerial() {
        return true;
    }

    /**
     * @return 国际移动用户识别码，默认返回null
     */
    public @Nullable String getImsi() {
        return null;
    }

    /**
     * Pairs with getImsi.
     */
    public boolean isCanUseImsi() {
        return true;
    }

    /**
     * @return 国际移动设备识别码，默认返回null
     */
    public @Nullable String getDevImei() {
        return null;
    }

    /**
     * ICCID and MEID have only permission switches. No value can be supplied for them here.
     */
    public boolean isCanUseIccid() {
        return true;
    }

    public boolean isCanUseMeid() {
        return true;
    }


    /**
     * 是否限制个性化广告推荐
     *
     * @return true 限制个性化广告。默认为false
     */
    public boolean isLimitPersonalAds() {
        // By default personalized ads are not limited.
        return false;
    }

    /**
     * 是否允许收集应用安装列表
     *
     * @return true可以收集，false禁止收集。默认为true
     */
    public boolean isCanUseAppList() {
        return true;
    }

    /***
     * 如果 {@link RichCustomController#isCanUseAppList()} 为false，可以传入应用安装列表
     */
    @Nullable
    public List<String> getCustomAppList() {
        // Null means no custom app list is supplied.
        return null ;
    }
}
