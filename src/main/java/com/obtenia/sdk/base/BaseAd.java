/*
 * Base for ad types: it checks the context, the SDK app id and the placement id, builds a bid
 * request, fetches a device OAID when the request lacks one, and sends the request through
 * FetchAdHelper. A response with bids is stored as the SeatBid and marks the ad ready. Listener
 * load callbacks are posted to the main thread through one Handler, and destroy clears that
 * Handler's queue along with the stored response and the listener. The accessors read app info,
 * price, expiry and click action from the first bid only, and they return defaults until a
 * response arrives.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.core.device.oaid.OaidCallback;
import com.obtenia.sdk.core.device.oaid.OaidHelper;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdRequestBuilder;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.http.entity.AppInfo;
import com.obtenia.sdk.http.entity.BidRequest;
import com.obtenia.sdk.http.entity.DeviceInfo;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AdViewRenderManager;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.DeviceIdUtils;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 广告基类
 *
 */
public class BaseAd<T extends BaseAdListener> {
    public static final String AD_HEIGHT = "ad_height";
    public static final String AD_WIDTH = "ad_width";

    /**
     * 默认优先级
     */
    public static final int DEFAULT_PRIORITY = -1;

    public static final int EVENT_TYPE_ON_AD_LOADED = 1;
    public static final int EVENT_TYPE_ON_VIDEO_CACHED = 2;
    public static final int EVENT_TYPE_ON_AD_SHOW = 3;
    public static final int EVENT_TYPE_ON_AD_EXPOSE = 4;
    public static final int EVENT_TYPE_ON_REWARD = 5;
    public static final int EVENT_TYPE_ON_AD_CLICK = 6;
    public static final int EVENT_TYPE_ON_VIDEO_COMPLETE = 7;
    public static final int EVENT_TYPE_ON_AD_CLOSE = 8;
    public static final int EVENT_TYPE_ON_ERROR = 9;

    private static final String TAG = "a";

    // 请求方法
    private final FetchAdHelper fetchAdHelper = new FetchAdHelper();
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whatever thread the
     * result arrives on; destroy empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final AdViewRenderManager mAdViewRenderManager = new AdViewRenderManager();
    /**
     * Checked for null in checkParams before any request is built.
     */
    protected Context mContext;
    // 广告位ID
    private final String mPlacementId;
    // 广告样式
    private final Integer mAdFormat;
    // 广告底价
    private Integer mBidFloor;
    // 扩展字段
    private Map<String, Object> mExt;
    // 服务端返回数据
    private SeatBid mSeatBid;
    // 广告尺寸
    private Integer mWidth, mHeight;
    // 广告是否准备好
    private boolean isReady;
    // 广告监听
    private T mAdListener;
    // 下载监听
    private AdDownloadListener mAdDownloadListener;

    /**
     * 构造器
     *
     * @param context     上下文对象
     * @param placementId 广告位ID
     * @param adFormat    广告样式
     */
    public BaseAd(Context context,
                  String placementId,
                  Integer adFormat) {
        // Stores the arguments without validation; a null context or an empty placement id is
        // reported only when loadAd calls checkParams.
        mContext = context;
        mPlacementId = placementId;
        mAdFormat = adFormat;
    }

    /**
     * 检查公共参数，上下文对象是否为空，appId是否为空，广告位ID是否为空
     *
     * @return boolean
     */
    public final boolean checkParams() {
        // Returns true when a check fails and false when all pass. Checks run in the order
        // context, app id, placement id and stop at the first failure, which is reported as one
        // AdError to the listener if one is set.
        if (mContext == null) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.CONTEXT_ERROR);
            }
            return true;
        }
        if (StringUtils.isEmpty(ObteniaAdSdk.getAdConfig().getAppId())) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.APP_ID_ERROR);
            }
            return true;
        }
        if (StringUtils.isEmpty(mPlacementId)) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.PLACEMENT_ID_ERROR);
            }
            return true;
        }
        return false;
    }

    /**
     * 检查广告是否准备好,有可展示的广告时为{@code true}
     *
     * @return boolean
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * 检查广告是否可以进行展示
     *
     * @return boolean
     */
    public boolean canShowAd() {
        // Stricter than isReady: it also needs a stored SeatBid with at least one bid.
        return isReady && ObjectUtils.isNotNull(mSeatBid) && CollectionUtils.isNotEmpty(mSeatBid.getBids());
    }

    /**
     * 自定义展示广告方法，根据不同的广告位进行重载定义
     *
     * @param activity 依附的activity对象
     */
    public void showAd(Activity activity) {

    }

    /**
     * 销毁广告资源
     */
    public void destroy() {
        // 置空广告参数
        isReady = false;
        mSeatBid = null;
        // With the listener gone, any load callback that still runs finds it null and does
        // nothing, and the Handler queue is emptied below as well.
        mAdListener = null;
        // 取消广告请求
        fetchAdHelper.cancelRequests();
        // 重置广告渲染管理
        mAdViewRenderManager.reset();
        // 清除异步线程任务
        mHandler.removeCallbacksAndMessages(null);
    }

    public T getAdListener() {
        return mAdListener;
    }

    public void setAdListener(T adListener) {
        mAdListener = adListener;
    }

    public AdDownloadListener getAdDownloadListener() {
        Logger.d(TAG, "getAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        return mAdDownloadListener;
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        Logger.d(TAG, "setAdDownloadListener: adDownloadListener = " + adDownloadListener);
        mAdDownloadListener = adDownloadListener;
    }

    public void post(Runnable runnable) {
        // A null runnable is logged and dropped; any other is queued on the main thread.
        if (runnable == null) {
            Logger.e(TAG, "post: runnable is null.");
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * The bid floor and the width and height stay null until set, and are passed to
     * AdRequestBuilder as they stand.
     */
    public void setBidFloor(int bidFloor) {
        mBidFloor = bidFloor;
    }

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setExt(Map<String, Object> ext) {
        mExt = ext;
    }

    public final void startRequest() {
        // Clearing the old response first makes isReady and canShowAd false while the new request
        // is in flight.
        mSeatBid = null;
        isReady = false;
        // 构建广告请求参数
        final BidRequest request = AdRequestBuilder.build(mContext, mPlacementId, mAdFormat,
                mWidth, mHeight, mBidFloor, mExt);
        // 添加OAID参数
        DeviceInfo device = request.getDevice();
        // An OAID already in the device info is sent as is, with no lookup.
        if (StringUtils.isNotEmpty(device.getOaid())) {
            sendRequest(request);
        } else {
            Context context = ObteniaAdSdk.getContext();
            // Per-device preference flag, default true, that allows the OAID lookup. It becomes
            // false only after a successful lookup, so later loads send straight away, while a
            // failed lookup is tried again on the next load.
            String key = ("oaid" + DeviceIdUtils.getDeviceId());
            boolean available = PreferenceUtils.getBoolean(context, key, true);
            if (available) {
                // The request is sent only from inside this callback, so loading waits until the
                // OAID lookup answers.
                OaidHelper.requestOaid(context, new OaidCallback() {
                    @Override
                    public void onSuccess(String oaid) {
                        Logger.d(getTag(), "oaid success: result = " + oaid);
                        if (StringUtils.isNotEmpty(oaid)) {
                            // A found OAID is saved under the "oaid" preference and written into
                            // the request together with its MD5.
                            PreferenceUtils.put(context, "oaid", oaid);
                            device.setOaid(oaid);
                            device.setOaidMd5(FileNameUtils.md5(oaid));
                        }
                        // An empty OAID still counts as success: the request goes out without it
                        // and the lookup flag is still cleared.
                        sendRequest(request);
                        PreferenceUtils.put(context, key, false);
                    }

                    @Override
                    public void onError(Exception error) {
                        Logger.d(getTag(), "oaid failed: error = " + error.getMessage());
                        // On failure the OAID supplied by the app's custom controller is used
                        // instead, if it is not empty; the flag stays true.
                        String oaid = ObteniaAdSdk.getAdConfig().getCustomController().getOaid();
                        if (StringUtils.isNotEmpty(oaid)) {
                            PreferenceUtils.put(context, "oaid", oaid);
                            device.setOaid(oaid);
                            device.setOaidMd5(FileNameUtils.md5(oaid));
                        }
                        sendRequest(request);
                    }
                });
            } else {
                // The lookup already succeeded earlier on this device, so the request goes out
                // with the OAID field still empty.
                sendRequest(request);
            }
        }
    }

    /**
     * 发送广告请求
     *
     * @param request 广告请求参数
     */
    public final void sendRequest(BidRequest request) {
        // State is updated inside the callback itself; only the calls to the listener are posted
        // to the main Handler.
        fetchAdHelper.requestAd(request, new FetchAdHelper.ResponseAdListener() {
            @Override
            public void onSuccess(SeatBid seatBid) {
                String tag = getTag();
                Logger.d(tag, "request success: seatBid = " + new Gson().toJson(seatBid));
                Integer code = seatBid.getCode();
                String message = seatBid.getMessage();
                // A response counts as filled only when it holds at least one bid; otherwise its
                // code and message become the load error.
                if (CollectionUtils.isNotEmpty(seatBid.getBids())) {
                    Logger.d(tag, "request success: bids is available.");
                    // Stored before notifying, so isReady and canShowAd already return true inside
                    // onAdLoaded.
                    setSeatBid(BaseAd.this, seatBid);
                    setReady(BaseAd.this, true);
                    // The listener is checked when the result arrives and checked again when the
                    // posted runnable runs on the main thread.
                    if (ObjectUtils.isNotNull(listenerOf(BaseAd.this))) {
                        Logger.d(tag, "request success: bids is available, ad listener is available.");
                        // Here this is the anonymous response listener, not the ad, so
                        // notifyAdLoaded is its private method.
                        handlerOf(BaseAd.this).post(this::notifyAdLoaded);
                    } else {
                        Logger.d(tag, "request success: bids is available, ad listener is null.");
                    }
                } else {
                    Logger.d(tag, "request success: bids is empty.");
                    if (ObjectUtils.nonNull(listenerOf(BaseAd.this))) {
                        // Empty bids leave the stored response untouched, and the server code and
                        // message are turned into an AdError.
                        handlerOf(BaseAd.this).post(() -> notifyEmptyError(code, message));
                    } else {
                        Logger.d(tag, "request success: bids is empty, ad listener is null.");
                    }
                }
            }

            private void notifyAdLoaded() {
                if (ObjectUtils.isNotNull(listenerOf(BaseAd.this))) {
                    listenerOf(BaseAd.this).onAdLoaded();
                }
            }

            private void notifyEmptyError(Integer code, String message) {
                Logger.d(getTag(), "request success: bids is empty, ad listener is available.");
                AdError error = AdError.getAdError(code, message);
                if (ObjectUtils.isNotNull(listenerOf(BaseAd.this))) {
                    listenerOf(BaseAd.this).onAdLoadError(error);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The failure leaves the stored response and ready flag as they were; the listener
                // gets an AdError built from the code and message.
                Logger.e(getTag(), "request failed: errorCode = " + code + ", errorMsg = " + message);
                if (ObjectUtils.nonNull(listenerOf(BaseAd.this))) {
                    handlerOf(BaseAd.this).post(() -> notifyLoadError(code, message));
                }
            }

            private void notifyLoadError(int code, String message) {
                AdError error = AdError.getAdError(code, message);
                if (ObjectUtils.isNotNull(listenerOf(BaseAd.this))) {
                    listenerOf(BaseAd.this).onAdLoadError(error);
                }
            }
        });
    }

    /**
     * Static, so every ad logs under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    public Integer getAdFormat() {
        return mAdFormat;
    }

    public Context getContext() {
        return mContext;
    }

    public SeatBid getSeatBid() {
        return mSeatBid;
    }

    /**
     * 广告ID
     */
    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * 获取广告对应应用名称字段的值
     */
    public String getAppName() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getName();
    }

    /**
     * 广告对应应用包名字段的值
     */
    public String getAppPackageName() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getBundleId();
    }

    /**
     * 广告对应应用大小字段的值
     */
    public long getAppPackageSize() {
        if (getAppInfo() == null) {
            return 0L;
        }
        return getAppInfo().getSize();
    }

    /**
     * 获取广告对应应用版本字段的值
     */
    public String getAppVersionName() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getVersionName();
    }

    /**
     * 获取广告对应开发者字段的值
     */
    public String getDeveloperName() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getDeveloper();
    }

    /**
     * Reads the first bid only. Returns null when there is no response, no bids, a null first bid
     * or no app info. The name, package, version, developer and link getters return null in those
     * cases, and the size getter returns 0.
     */
    public final AppInfo getAppInfo() {
        if (!ObjectUtils.isNull(mSeatBid) && !CollectionUtils.isEmpty(mSeatBid.getBids())
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0))
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0).getAppInfo())) {
            return mSeatBid.getBids().get(0).getAppInfo();
        }
        return null;
    }

    /**
     * 有可展示的广告时，获取广告对应cpm字段的值
     */
    public Integer getEcpm() {
        // Returns 0 when no price is present, so a missing price looks the same as a price of
        // zero.
        if (!ObjectUtils.isNull(mSeatBid) && !CollectionUtils.isEmpty(mSeatBid.getBids())
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0))
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0).getPrice())) {
            // bids列表只取第一个元素
            return mSeatBid.getBids().get(0).getPrice();
        }
        return 0;
    }

    /**
     * 广告对应广告过期时间字段的值
     */
    public Long getExpireTimestamp() {
        // Returns 0L when the first bid carries no expiration time.
        if (!ObjectUtils.isNull(mSeatBid) && !CollectionUtils.isEmpty(mSeatBid.getBids())
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0))
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0).getExpirationTime())) {
            // bids列表只取第一个元素
            return mSeatBid.getBids().get(0).getExpirationTime();
        }
        return 0L;
    }

    /**
     * 获取广告对应功能链接字段的值
     */
    public String getFunctionDescUrl() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getFunctionDescUrl();
    }

    /**
     * 获取广告跳转类型字段的值
     */
    public Integer getInteractionType() {
        if (!ObjectUtils.isNull(mSeatBid) && !CollectionUtils.isEmpty(mSeatBid.getBids())
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0))
                && !ObjectUtils.isNull(mSeatBid.getBids().get(0).getClickAction())) {
            // bids列表只取第一个元素
            return mSeatBid.getBids().get(0).getClickAction();
        }
        // With no bid or no click action, the deeplink action value is reported by default.
        return ClickActionEnum.DEEPLINK.getValue();
    }

    /**
     * 获取广告对应权限链接字段的值
     */
    public String getPermissionDescUrl() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getPermissionDescUrl();
    }

    /**
     * 获取广告对应隐私链接字段的值
     */
    public String getPrivacyPolicyUrl() {
        if (getAppInfo() == null) {
            return null;
        }
        return getAppInfo().getPrivacyPolicyUrl();
    }

    /**
     * Validates and then requests. A failed check has already reported its error, so loading just
     * stops; results arrive only through the listener.
     */
    public void loadAd() {
        // 检查公共参数
        if (checkParams()) return;
        // 发送广告请求
        startRequest();
    }

    /**
     * Static accessors used by the response callback in sendRequest. They take the raw BaseAd
     * type, so the listener comes back typed as BaseAdListener.
     */
    public static BaseAdListener listenerOf(BaseAd ad) {
        return ad.mAdListener;
    }

    public static Handler handlerOf(BaseAd ad) {
        return ad.mHandler;
    }

    public static void setReady(BaseAd baseAd, boolean isReady) {
        baseAd.isReady = isReady;
    }

    public static void setSeatBid(BaseAd baseAd, SeatBid seatBid) {
        baseAd.mSeatBid = seatBid;
    }
}
