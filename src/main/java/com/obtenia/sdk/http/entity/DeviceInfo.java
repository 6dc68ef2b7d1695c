/*
 * Models the device section of a request: hardware, OS, screen, battery, network, carrier and
 * locale data, device identifiers with separately stored digest-named variants, installed store
 * apps, a Geo location and an extension map. Values are written through static setters that take
 * the target DeviceInfo first, plus two instance setters for the oaid pair. They are read back
 * only through getOaid. The nested Builder collects a subset of these values with chained setters
 * and copies every one of its fields into a new DeviceInfo in build().
 */
package com.obtenia.sdk.http.entity;

import java.util.List;
import java.util.Map;

/**
 * Every setter stores its argument unchanged, accepting null anywhere. Nothing trims, validates,
 * hashes or range-checks a value.
 */
@SuppressWarnings("unused")
public class DeviceInfo {
    private String androidId;
    /**
     * androidIdMd5 and androidIdSha1 are independent strings. Nothing here derives them from
     * androidId, so each must be supplied by the caller, and the three can disagree.
     */
    private String androidIdMd5;
    private String androidIdSha1;
    private String bssid;
    private String carrier;
    private String country;
    /**
     * Boxed numeric types let null mark a value that was never set, as distinct from zero.
     */
    private Double cpuFrequency;
    private Integer cpuNumber;
    private Float density;
    /**
     * This and the boot and update times are stored as given, with no unit conversion or clock
     * read in this class.
     */
    private Long deviceInitializeTime;
    private String deviceName;
    private String deviceNameMd5;
    private Integer deviceType;
    private Long diskSize;
    private String hmsVersion;
    private String hwv;
    /**
     * The digest-named idfa, imei, mac and oaid fields follow the same rule as the androidId pair:
     * each is set on its own and is never computed from its raw counterpart.
     */
    private String idfaMd5;
    private String idfaSha1;
    private String imeiMd5;
    private String imeiSha1;
    private String ipv4;
    private String ipv6;
    private String idfa;
    private String oaid;
    private String oaidMd5;
    private String language;
    private String macMd5;
    /**
     * lmt and dnt are Integers passed through untouched, with no allowed range enforced here.
     */
    private Integer lmt;
    private Float pxRatio;
    private Integer dnt;
    private String mac;
    private String make;
    private String model;
    private String osv;
    private String ssid;
    private String storeBundleId;
    private String storeVersion;
    /**
     * Holds App entries by reference. setStores takes a raw List, so the element type is not
     * checked when the list is stored.
     */
    private List<App> stores;
    /**
     * Stored as a String rather than a number, so any formatting is up to whoever sets it.
     */
    private String timeZoneFromGmpSec;
    private String ua;

    private String aaid;
    private String gpid;
    private String idfv;
    private Integer os;
    private String miToken;
    private String modelCode;
    private String romVersion;
    /**
     * Screen height and width are independent Integers, and no check ties them to orientation,
     * density or pxRatio.
     */
    private Integer screenHeight;
    private Integer screenWidth;
    private String imsi;
    private String imei;
    private Long memorySize;
    private Integer orientation;
    private Integer batteryPower;
    private Long osUpdateTimeSec;
    private Long osBootTimeSec;
    private Integer connection;
    private Integer batteryStatus;
    private Integer dpi;
    /**
     * geo and ext are kept by reference, so later changes to the passed objects show in this
     * DeviceInfo.
     */
    private Geo geo;
    private Map<String, Object> ext;

    public static void setAaid(DeviceInfo deviceInfo, String aaid) {
        deviceInfo.aaid = aaid;
    }

    public static void setAndroidId(DeviceInfo deviceInfo, String androidId) {
        deviceInfo.androidId = androidId;
    }

    /**
     * Returns the oaid field as last written by either the static or the instance setOaid.
     */
    public String getOaid() {
        return oaid;
    }

    /**
     * Writes the same field as the static setOaidMd5, so whichever call runs last decides the
     * value.
     */
    public void setOaidMd5(String oaidMd5) {
        this.oaidMd5 = oaidMd5;
    }

    /**
     * Writes the same field as the static setOaid, and the last call decides what getOaid returns.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public static void setIdfaMd5(DeviceInfo deviceInfo, String idfaMd5) {
        deviceInfo.idfaMd5 = idfaMd5;
    }

    public static void setIdfaSha1(DeviceInfo deviceInfo, String idfaSha1) {
        deviceInfo.idfaSha1 = idfaSha1;
    }

    public static void setIdfv(DeviceInfo deviceInfo, String idfv) {
        deviceInfo.idfv = idfv;
    }

    /**
     * Raw identifier, stored next to imeiMd5 and imeiSha1 but not linked to them.
     */
    public static void setImei(DeviceInfo deviceInfo, String imei) {
        deviceInfo.imei = imei;
    }

    public static void setImeiMd5(DeviceInfo deviceInfo, String imeiMd5) {
        deviceInfo.imeiMd5 = imeiMd5;
    }

    public static void setImeiSha1(DeviceInfo deviceInfo, String imeiSha1) {
        deviceInfo.imeiSha1 = imeiSha1;
    }

    public static void setImsi(DeviceInfo deviceInfo, String imsi) {
        deviceInfo.imsi = imsi;
    }

    public static void setIpv4(DeviceInfo deviceInfo, String ipv4) {
        deviceInfo.ipv4 = ipv4;
    }

    public static void setIpv6(DeviceInfo deviceInfo, String ipv6) {
        deviceInfo.ipv6 = ipv6;
    }

    public static void setLanguage(DeviceInfo deviceInfo, String language) {
        deviceInfo.language = language;
    }

    public static void setLmt(DeviceInfo deviceInfo, Integer lmt) {
        deviceInfo.lmt = lmt;
    }

    public static void setMac(DeviceInfo deviceInfo, String mac) {
        deviceInfo.mac = mac;
    }

    public static void setMacMd5(DeviceInfo deviceInfo, String macMd5) {
        deviceInfo.macMd5 = macMd5;
    }

    public static void setMake(DeviceInfo deviceInfo, String make) {
        deviceInfo.make = make;
    }

    public static void setMemorySize(DeviceInfo deviceInfo, Long memorySize) {
        deviceInfo.memorySize = memorySize;
    }

    public static void setMiToken(DeviceInfo deviceInfo, String miToken) {
        deviceInfo.miToken = miToken;
    }

    public static void setModel(DeviceInfo deviceInfo, String model) {
        deviceInfo.model = model;
    }

    public static void setModelCode(DeviceInfo deviceInfo, String modelCode) {
        deviceInfo.modelCode = modelCode;
    }

    public static void setOaid(DeviceInfo deviceInfo, String oaid) {
        deviceInfo.oaid = oaid;
    }

    public static void setOaidMd5(DeviceInfo deviceInfo, String oaidMd5) {
        deviceInfo.oaidMd5 = oaidMd5;
    }

    public static void setOrientation(DeviceInfo deviceInfo, Integer orientation) {
        deviceInfo.orientation = orientation;
    }

    public static void setOs(DeviceInfo deviceInfo, Integer os) {
        deviceInfo.os = os;
    }

    public static void setOsBootTimeSec(DeviceInfo deviceInfo, Long osBootTimeSec) {
        deviceInfo.osBootTimeSec = osBootTimeSec;
    }

    public static void setOsUpdateTimeSec(DeviceInfo deviceInfo, Long osUpdateTimeSec) {
        deviceInfo.osUpdateTimeSec = osUpdateTimeSec;
    }

    public static void setOsv(DeviceInfo deviceInfo, String osv) {
        deviceInfo.osv = osv;
    }

    public static void setPxRatio(DeviceInfo deviceInfo, Float pxRatio) {
        deviceInfo.pxRatio = pxRatio;
    }

    public static void setRomVersion(DeviceInfo deviceInfo, String romVersion) {
        deviceInfo.romVersion = romVersion;
    }

    public static void setScreenHeight(DeviceInfo deviceInfo, Integer screenHeight) {
        deviceInfo.screenHeight = screenHeight;
    }

    public static void setAndroidIdMd5(DeviceInfo deviceInfo, String androidIdMd5) {
        deviceInfo.androidIdMd5 = androidIdMd5;
    }

    public static void setScreenWidth(DeviceInfo deviceInfo, Integer screenWidth) {
        deviceInfo.screenWidth = screenWidth;
    }

    public static void setAndroidIdSha1(DeviceInfo deviceInfo, String androidIdSha1) {
        deviceInfo.androidIdSha1 = androidIdSha1;
    }

    public static void setSsid(DeviceInfo deviceInfo, String ssid) {
        deviceInfo.ssid = ssid;
    }

    public static void setBatteryPower(DeviceInfo deviceInfo, Integer batteryPower) {
        deviceInfo.batteryPower = batteryPower;
    }

    public static void setStoreBundleId(DeviceInfo deviceInfo, String storeBundleId) {
        deviceInfo.storeBundleId = storeBundleId;
    }

    public static void setBatteryStatus(DeviceInfo deviceInfo, Integer batteryStatus) {
        deviceInfo.batteryStatus = batteryStatus;
    }

    public static void setStoreVersion(DeviceInfo deviceInfo, String storeVersion) {
        deviceInfo.storeVersion = storeVersion;
    }

    public static void setBssid(DeviceInfo deviceInfo, String bssid) {
        deviceInfo.bssid = bssid;
    }

    /**
     * Raw List parameter, so any element type is accepted here. A non-App element fails only where
     * the list is later read as List<App>.
     */
    public static void setStores(DeviceInfo deviceInfo, List stores) {
        deviceInfo.stores = stores;
    }

    public static void setCarrier(DeviceInfo deviceInfo, String carrier) {
        deviceInfo.carrier = carrier;
    }

    public static void setTimeZoneFromGmpSec(DeviceInfo deviceInfo, String timeZoneFromGmpSec) {
        deviceInfo.timeZoneFromGmpSec = timeZoneFromGmpSec;
    }

    public static void setConnection(DeviceInfo deviceInfo, Integer connection) {
        deviceInfo.connection = connection;
    }

    public static void setUa(DeviceInfo deviceInfo, String ua) {
        deviceInfo.ua = ua;
    }

    public static void setCountry(DeviceInfo deviceInfo, String country) {
        deviceInfo.country = country;
    }

    public static void setCpuFrequency(DeviceInfo deviceInfo, Double cpuFrequency) {
        deviceInfo.cpuFrequency = cpuFrequency;
    }

    public static void setCpuNumber(DeviceInfo deviceInfo, Integer cpuNumber) {
        deviceInfo.cpuNumber = cpuNumber;
    }

    public static void setDensity(DeviceInfo deviceInfo, Float density) {
        deviceInfo.density = density;
    }

    public static void setDeviceInitializeTime(DeviceInfo deviceInfo, Long deviceInitializeTime) {
        deviceInfo.deviceInitializeTime = deviceInitializeTime;
    }

    public static void setDeviceName(DeviceInfo deviceInfo, String deviceName) {
        deviceInfo.deviceName = deviceName;
    }

    public static void setDeviceNameMd5(DeviceInfo deviceInfo, String deviceNameMd5) {
        deviceInfo.deviceNameMd5 = deviceNameMd5;
    }

    public static void setDeviceType(DeviceInfo deviceInfo, Integer deviceType) {
        deviceInfo.deviceType = deviceType;
    }

    public static void setDiskSize(DeviceInfo deviceInfo, Long diskSize) {
        deviceInfo.diskSize = diskSize;
    }

    public static void setDnt(DeviceInfo deviceInfo, Integer dnt) {
        deviceInfo.dnt = dnt;
    }

    public static void setDpi(DeviceInfo deviceInfo, Integer dpi) {
        deviceInfo.dpi = dpi;
    }

    /**
     * Raw Map parameter stored by reference; keys and values are not checked.
     */
    public static void setExt(DeviceInfo deviceInfo, Map ext) {
        deviceInfo.ext = ext;
    }

    /**
     * A null Geo is accepted and leaves the location empty.
     */
    public static void setGeo(DeviceInfo deviceInfo, Geo geo) {
        deviceInfo.geo = geo;
    }

    public static void setGpid(DeviceInfo deviceInfo, String gpid) {
        deviceInfo.gpid = gpid;
    }

    public static void setHmsVersion(DeviceInfo deviceInfo, String hmsVersion) {
        deviceInfo.hmsVersion = hmsVersion;
    }

    public static void setHwv(DeviceInfo deviceInfo, String hwv) {
        deviceInfo.hwv = hwv;
    }

    public static void setIdfa(DeviceInfo deviceInfo, String idfa) {
        deviceInfo.idfa = idfa;
    }

    /**
     * Chained setters each return this, and only a subset of DeviceInfo fields has one here. A
     * Builder field that is never set stays null, and build() passes that null on, so the result
     * carries null rather than a default.
     */
    public static final class Builder {
        private String androidId;
        private String androidIdMd5;
        private String androidIdSha1;
        private String bssid;
        private String carrier;
        private String country;
        private Double cpuFrequency;
        private Integer cpuNumber;
        private Float density;
        private Long deviceInitializeTime;
        private String deviceName;
        private String deviceNameMd5;
        private Integer deviceType;
        private Long diskSize;
        private Integer dnt;
        private Integer dpi;
        private Map<String, Object> ext;
        private Geo geo;
        private String gpid;
        private String hmsVersion;
        private String hwv;
        private String idfa;
        private String idfaMd5;
        private String idfaSha1;
        private String idfv;
        private String imei;
        private String imeiMd5;
        private String imeiSha1;
        private String imsi;
        private String ipv4;
        private String ipv6;
        private String language;
        private Integer lmt;
        private String mac;
        private String macMd5;
        private String make;
        private Long memorySize;
        private String miToken;
        private String model;
        private String modelCode;
        private String oaid;
        private String oaidMd5;
        private Integer orientation;
        private Integer os;
        private Long osBootTimeSec;
        private Long osUpdateTimeSec;
        private String osv;
        private Float pxRatio;
        private String romVersion;
        private Integer screenHeight;
        private Integer screenWidth;
        private String ssid;
        private String storeBundleId;
        private String storeVersion;
        private List<App> stores;
        private String timeZoneFromGmpSec;
        private String ua;
        private String aaid;
        private Integer batteryPower;
        private Integer batteryStatus;
        private Integer connection;

        /**
         * No range check is made here, and passing null resets any earlier value to null.
         */
        public Builder setDensity(Float density) {
            this.density = density;
            return this;
        }

        public Builder setBatteryStatus(Integer batteryStatus) {
            this.batteryStatus = batteryStatus;
            return this;
        }

        public Builder setConnection(Integer connection) {
            this.connection = connection;
            return this;
        }

        public Builder setDeviceType(Integer deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setOrientation(Integer orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setOs(Integer os) {
            this.os = os;
            return this;
        }

        public Builder setScreenHeight(Integer screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public Builder setScreenWidth(Integer screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder setBatteryPower(Integer batteryPower) {
            this.batteryPower = batteryPower;
            return this;
        }

        public Builder setOsBootTimeSec(Long osBootTimeSec) {
            this.osBootTimeSec = osBootTimeSec;
            return this;
        }

        /**
         * Sets the digest-named string directly; it is not computed from the value given to
         * setAndroidId.
         */
        public Builder setAndroidIdMd5(String androidIdMd5) {
            this.androidIdMd5 = androidIdMd5;
            return this;
        }

        public Builder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setHmsVersion(String hmsVersion) {
            this.hmsVersion = hmsVersion;
            return this;
        }

        public Builder setMemorySize(Long memorySize) {
            this.memorySize = memorySize;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setAaid(String aaid) {
            this.aaid = aaid;
            return this;
        }

        /**
         * Keeps the caller's list, not a copy, so every DeviceInfo built afterwards shares it.
         */
        public Builder setStores(List<App> stores) {
            this.stores = stores;
            return this;
        }

        /**
         * The map is shared by reference with each DeviceInfo built afterwards.
         */
        public Builder setExt(Map<String, Object> ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Makes a new DeviceInfo on every call and copies each Builder field through the matching
         * static setter. The sequence has no dependencies, since each setter touches a distinct
         * field, so reordering the calls changes nothing. Calling build() twice yields two objects
         * that share the stores list and the ext map.
         */
        public DeviceInfo build() {
            DeviceInfo deviceInfo = new DeviceInfo();

            DeviceInfo.setDeviceType(deviceInfo, deviceType);
            DeviceInfo.setIpv6(deviceInfo, ipv6);
            DeviceInfo.setLanguage(deviceInfo, language);
            DeviceInfo.setDeviceNameMd5(deviceInfo, deviceNameMd5);
            DeviceInfo.setOsv(deviceInfo, osv);
            DeviceInfo.setCarrier(deviceInfo, carrier);
            DeviceInfo.setModelCode(deviceInfo, modelCode);
            DeviceInfo.setDiskSize(deviceInfo, diskSize);
            DeviceInfo.setMake(deviceInfo, make);
            DeviceInfo.setExt(deviceInfo, ext);
            DeviceInfo.setRomVersion(deviceInfo, romVersion);
            DeviceInfo.setGeo(deviceInfo, geo);
            DeviceInfo.setIdfa(deviceInfo, idfa);
            // Only oaid is copied here. oaidMd5 is copied separately near the end and is not
            // derived from oaid.
            DeviceInfo.setOaid(deviceInfo, oaid);
            DeviceInfo.setIpv4(deviceInfo, ipv4);
            DeviceInfo.setImei(deviceInfo, imei);
            DeviceInfo.setMac(deviceInfo, mac);
            DeviceInfo.setAaid(deviceInfo, aaid);
            DeviceInfo.setImeiMd5(deviceInfo, imeiMd5);
            DeviceInfo.setMemorySize(deviceInfo, memorySize);
            DeviceInfo.setUa(deviceInfo, ua);
            DeviceInfo.setAndroidIdMd5(deviceInfo, androidIdMd5);
            DeviceInfo.setLmt(deviceInfo, lmt);
            DeviceInfo.setTimeZoneFromGmpSec(deviceInfo, timeZoneFromGmpSec);
            DeviceInfo.setScreenWidth(deviceInfo, screenWidth);
            DeviceInfo.setImsi(deviceInfo, imsi);
            DeviceInfo.setSsid(deviceInfo, ssid);
            DeviceInfo.setPxRatio(deviceInfo, pxRatio);
            DeviceInfo.setHwv(deviceInfo, hwv);
            DeviceInfo.setCpuNumber(deviceInfo, cpuNumber);
            DeviceInfo.setBatteryPower(deviceInfo, batteryPower);
            DeviceInfo.setOrientation(deviceInfo, orientation);
            DeviceInfo.setDeviceName(deviceInfo, deviceName);
            DeviceInfo.setDeviceInitializeTime(deviceInfo, deviceInitializeTime);
            DeviceInfo.setScreenHeight(deviceInfo, screenHeight);
            DeviceInfo.setImeiSha1(deviceInfo, imeiSha1);
            DeviceInfo.setIdfaMd5(deviceInfo, idfaMd5);
            DeviceInfo.setBssid(deviceInfo, bssid);
            DeviceInfo.setModel(deviceInfo, model);
            DeviceInfo.setCountry(deviceInfo, country);
            DeviceInfo.setStoreBundleId(deviceInfo, storeBundleId);
            DeviceInfo.setOsBootTimeSec(deviceInfo, osBootTimeSec);
            DeviceInfo.setConnection(deviceInfo, connection);
            DeviceInfo.setGpid(deviceInfo, gpid);
            DeviceInfo.setAndroidId(deviceInfo, androidId);
            DeviceInfo.setIdfv(deviceInfo, idfv);
            DeviceInfo.setOsUpdateTimeSec(deviceInfo, osUpdateTimeSec);
            DeviceInfo.setAndroidIdSha1(deviceInfo, androidIdSha1);
            DeviceInfo.setBatteryStatus(deviceInfo, batteryStatus);
            DeviceInfo.setDpi(deviceInfo, dpi);
            DeviceInfo.setStoreVersion(deviceInfo, storeVersion);
            DeviceInfo.setMacMd5(deviceInfo, macMd5);
            DeviceInfo.setStores(deviceInfo, stores);
            DeviceInfo.setDnt(deviceInfo, dnt);
            DeviceInfo.setIdfaSha1(deviceInfo, idfaSha1);
            DeviceInfo.setCpuFrequency(deviceInfo, cpuFrequency);
            DeviceInfo.setHmsVersion(deviceInfo, hmsVersion);
            DeviceInfo.setMiToken(deviceInfo, miToken);
            DeviceInfo.setDensity(deviceInfo, density);
            DeviceInfo.setOaidMd5(deviceInfo, oaidMd5);
            DeviceInfo.setOs(deviceInfo, os);

            return deviceInfo;
        }

        public Builder setHwv(String hwv) {
            this.hwv = hwv;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImeiMd5(String imeiMd5) {
            this.imeiMd5 = imeiMd5;
            return this;
        }

        public Builder setIpv4(String ipv4) {
            this.ipv4 = ipv4;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setMake(String make) {
            this.make = make;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        /**
         * Sets oaid alone; oaidMd5 needs its own call to setOaidMd5.
         */
        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setOaidMd5(String oaidMd5) {
            this.oaidMd5 = oaidMd5;
            return this;
        }

        public Builder setOsv(String osv) {
            this.osv = osv;
            return this;
        }

        public Builder setRomVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setStoreBundleId(String storeBundleId) {
            this.storeBundleId = storeBundleId;
            return this;
        }

        public Builder setStoreVersion(String storeVersion) {
            this.storeVersion = storeVersion;
            return this;
        }

        /**
         * As with every Builder setter, the last value set wins, because build() reads the fields
         * only when it is called.
         */
        public Builder setUa(String ua) {
            this.ua = ua;
            return this;
        }
    }
}
