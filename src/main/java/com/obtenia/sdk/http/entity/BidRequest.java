/*
 * Models an outgoing bid request: app, site, device, user and privacy sections, the ad slots being
 * requested, SDK version data, request id, start timestamp, blocking lists and several Integer
 * flags. Apart from the https initializer, this class writes fields through static setters that
 * take the target request as their first argument. The nested Builder gathers values and hands
 * each one to those setters in build(). getAdSlotUrls is the one method with logic: it collects
 * the non-empty URLs of the configured slots. Lists and maps are stored by reference, so requests
 * built from one Builder share them with it.
 */
package com.obtenia.sdk.http.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The static setters are the write path, and each stores its argument as given, including null,
 * with no validation.
 */
@SuppressWarnings("unused")
public class BidRequest {
    /**
     * API版本号
     */
    private String apiVersion;
    /**
     * App应用信息
     */
    private App app;
    /**
     * AdSlot广告位信息
     */
    private List<AdSlot> adSlots;
    /**
     * Site站点信息
     */
    private Site site;
    /**
     * 设备信息
     */
    private DeviceInfo device;
    /**
     * 用户信息
     */
    private User user;
    /**
     * 隐私信息
     */
    private Privacy privacy;
    /**
     * 扩展字段
     */
    private Map<String, Object> ext;
    /**
     * 竞价token
     */
    private String bidToken;
    /**
     * 请求时的时间戳
     */
    private Long startTimeMillis;
    /**
     * 请求id
     */
    private String requestId;
    /**
     * IPV4原始地址
     */
    private String ipv4;
    /**
     * Stored as given with no range check, so any Integer or null passes through.
     */
    private Integer personalized;
    private Integer deeplink;
    /**
     * Sdk版本码
     */
    private Integer sdkVersionCode;
    /**
     * 是否接收302
     */
    private Integer support302;
    /**
     * The 0 default holds only for a request created with new BidRequest() directly.
     * Builder.build() always calls setHttps with the Builder's value, which is null unless
     * Builder.setHttps was called.
     */
    private Integer https = 0;
    /**
     * Sdk版本名称
     */
    private String sdkVersionName;
    /**
     * Like the other collections, the blocking lists are kept by reference rather than copied.
     */
    private List<String> blockedCategories;
    private List<String> blockedDomains;
    private String ua;

    /**
     * Takes a raw List, so the compiler cannot check the element type. A non-AdSlot element fails
     * only later, with a ClassCastException, when getAdSlotUrls iterates the list.
     */
    public static void setAdSlots(BidRequest bidRequest, List adSlots) {
        bidRequest.adSlots = adSlots;
    }

    public static void setApiVersion(BidRequest bidRequest, String apiVersion) {
        bidRequest.apiVersion = apiVersion;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    /**
     * Builds a fresh list on each call, so callers may change the result without touching the
     * request. Order follows adSlots, and null slots and slots whose URL is null or empty are
     * skipped. For example, slots [A with "u1", null, B with "", C with null] give the list
     * ["u1"]. A null or empty adSlots gives an empty list, never null.
     */
    public List<String> getAdSlotUrls() {
        List<String> urls = new ArrayList<>();
        // The early return avoids iterating a null list, and the result is still a new, modifiable
        // ArrayList.
        if (adSlots == null || adSlots.isEmpty()) {
            return urls;
        }

        for (AdSlot adSlot : adSlots) {
            if (adSlot == null) {
                continue;
            }

            String url = adSlot.getUrl();
            // isEmpty tests only for zero length, so a whitespace-only URL such as " " is kept in
            // the result.
            if (url != null && !url.isEmpty()) {
                urls.add(url);
            }
        }

        return urls;
    }

    public static void setApp(BidRequest bidRequest, App app) {
        bidRequest.app = app;
    }

    public static void setBidToken(BidRequest bidRequest, String bidToken) {
        bidRequest.bidToken = bidToken;
    }

    public static void setBlockedCategories(BidRequest bidRequest, List blockedCategories) {
        bidRequest.blockedCategories = blockedCategories;
    }

    public static void setBlockedDomains(BidRequest bidRequest, List blockedDomains) {
        bidRequest.blockedDomains = blockedDomains;
    }

    public static void setDeeplink(BidRequest bidRequest, Integer deeplink) {
        bidRequest.deeplink = deeplink;
    }

    public static void setDevice(BidRequest bidRequest, DeviceInfo device) {
        bidRequest.device = device;
    }

    /**
     * Raw Map parameter: keys and values are not type-checked on assignment.
     */
    public static void setExt(BidRequest bidRequest, Map ext) {
        bidRequest.ext = ext;
    }

    public static void setHttps(BidRequest bidRequest, Integer https) {
        bidRequest.https = https;
    }

    public static void setIpv4(BidRequest bidRequest, String ipv4) {
        bidRequest.ipv4 = ipv4;
    }

    public static void setPersonalized(BidRequest bidRequest, Integer personalized) {
        bidRequest.personalized = personalized;
    }

    public static void setPrivacy(BidRequest bidRequest, Privacy privacy) {
        bidRequest.privacy = privacy;
    }

    public static void setRequestId(BidRequest bidRequest, String requestId) {
        bidRequest.requestId = requestId;
    }

    public static void setSdkVersionCode(BidRequest bidRequest, Integer sdkVersionCode) {
        bidRequest.sdkVersionCode = sdkVersionCode;
    }

    public static void setSdkVersionName(BidRequest bidRequest, String sdkVersionName) {
        bidRequest.sdkVersionName = sdkVersionName;
    }

    public static void setSite(BidRequest bidRequest, Site site) {
        bidRequest.site = site;
    }

    public static void setStartTimeMillis(BidRequest bidRequest, Long startTimeMillis) {
        bidRequest.startTimeMillis = startTimeMillis;
    }

    public static void setSupport302(BidRequest bidRequest, Integer support302) {
        bidRequest.support302 = support302;
    }

    public static void setUa(BidRequest bidRequest, String ua) {
        bidRequest.ua = ua;
    }

    public static void setUser(BidRequest bidRequest, User user) {
        bidRequest.user = user;
    }

    /**
     * Collects values through chained setters, each returning this, and turns them into a
     * BidRequest in build(). Fields without a Builder setter keep their null default and are
     * passed to the request as null.
     */
    public static final class Builder {
        private List<AdSlot> adSlots;
        private String apiVersion;
        private App app;
        private String bidToken;
        private List<String> blockedCategories;
        private List<String> blockedDomains;
        private Integer deeplink;
        private DeviceInfo device;
        private Map<String, Object> ext;
        private Integer https;
        private String ipv4;
        private Integer personalized;
        private Privacy privacy;
        private String requestId;
        private Integer sdkVersionCode;
        private String sdkVersionName;
        private Site site;
        private Long startTimeMillis;
        private Integer support302;
        private String ua;
        private User user;

        public Builder setApp(App app) {
            this.app = app;
            return this;
        }

        public Builder setHttps(Integer https) {
            this.https = https;
            return this;
        }

        public Builder setPersonalized(Integer personalized) {
            this.personalized = personalized;
            return this;
        }

        public Builder setSdkVersionCode(Integer sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public Builder setSupport302(Integer support302) {
            this.support302 = support302;
            return this;
        }

        public Builder setDevice(DeviceInfo device) {
            this.device = device;
            return this;
        }

        public Builder setIpv4(String ipv4) {
            this.ipv4 = ipv4;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
            return this;
        }

        public Builder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public Builder setDeeplink(Integer deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public Builder setStartTimeMillis(Long startTimeMillis) {
            this.startTimeMillis = startTimeMillis;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show in every request
         * already built from this Builder.
         */
        public Builder setAdSlots(List<AdSlot> adSlots) {
            this.adSlots = adSlots;
            return this;
        }

        public Builder setExt(Map<String, Object> ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Creates a new BidRequest on every call and copies each Builder field through the
         * matching static setter. The order of the calls does not matter because each one writes a
         * distinct field. Null Builder fields overwrite the request's initializers, which is how
         * https ends up null. The Builder can be reused: a second build() yields a separate
         * request that shares the same list and map references.
         */
        public BidRequest build() {
            BidRequest bidRequest = new BidRequest();

            BidRequest.setApiVersion(bidRequest, apiVersion);
            BidRequest.setSite(bidRequest, site);
            BidRequest.setPrivacy(bidRequest, privacy);
            BidRequest.setExt(bidRequest, ext);
            BidRequest.setAdSlots(bidRequest, adSlots);
            BidRequest.setUser(bidRequest, user);
            BidRequest.setStartTimeMillis(bidRequest, startTimeMillis);
            BidRequest.setBlockedCategories(bidRequest, blockedCategories);
            BidRequest.setDeeplink(bidRequest, deeplink);
            BidRequest.setApp(bidRequest, app);
            BidRequest.setDevice(bidRequest, device);
            BidRequest.setUa(bidRequest, ua);
            BidRequest.setRequestId(bidRequest, requestId);
            BidRequest.setSdkVersionCode(bidRequest, sdkVersionCode);
            BidRequest.setIpv4(bidRequest, ipv4);
            BidRequest.setSdkVersionName(bidRequest, sdkVersionName);
            BidRequest.setBlockedDomains(bidRequest, blockedDomains);
            BidRequest.setBidToken(bidRequest, bidToken);
            BidRequest.setHttps(bidRequest, https);
            BidRequest.setSupport302(bidRequest, support302);
            BidRequest.setPersonalized(bidRequest, personalized);

            return bidRequest;
        }
    }
}
