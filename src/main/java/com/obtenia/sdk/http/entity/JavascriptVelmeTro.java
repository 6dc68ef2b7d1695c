/*
 * Connects an ad creative running in a WebView to native code. JavaScript calls the
 * @JavascriptInterface methods to hand over the bid JSON, report touch coordinates, playback
 * progress and show, click, close, reward and error events. The parsed bid (mBid), its tracker
 * lists (mEventTrack) and the shared macro table are state that every later step reads, so
 * onJsAdAssignAction must run before clicks or tracking can do anything. A click fills the macros,
 * reports click trackers and then branches into an APK download (optionally behind a confirmation
 * dialog), a deeplink with landing-page fallback, the app market, or a WeChat mini program.
 * Downloads update the dialog button and listener, then install the APK and wait for a
 * package-added broadcast before launching the app. Bridge calls arrive on a WebView thread rather
 * than the main thread, so UI work and listener callbacks are posted to mHandler.
 */
package com.obtenia.sdk.http.entity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obtenia.base.BaseDialog;
import com.obtenia.base.action.AnimAction;
import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.R;
import com.obtenia.sdk.base.AdCallback;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.tools.ActivityManager;
import com.obtenia.sdk.tools.ApkUtils;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.FileSizeFormatter;
import com.obtenia.sdk.tools.FileUtils;
import com.obtenia.sdk.tools.IntentUtils;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PackageUtils;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.obtenia.sdk.track.AdTrackHelper;
import com.obtenia.sdk.track.MacroReplacer;
import com.obtenia.sdk.track.TrackEvent;
import com.obtenia.widget.dialog.ObteniaDownloadDialog;
import com.obtenia.widget.dialog.DownloadListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: JavaScript 嵌入处理广告相关逻辑
 */
public final class JavascriptVelmeTro {

    /**
     * Log tag shared by every message in this class; it is package-private and not final.
     */
    String TAG = "ObteniaJavaScriptObj";

    /**
     * Carries every tracker report; release() cancels its pending requests. It is separate from
     * the download client held inside mFetchAdHelper.
     */
    private final HttpUtils mHttpUtils = new HttpUtils();
    /**
     * One macro table shared by click reporting, deeplink and landing URL substitution, and the
     * JavaScript addMacro entry, so values added from the page also reach later tracker and URL
     * replacements.
     */
    private final MacroReplacer macroCommon = new MacroReplacer();
    /**
     * 广告应用内部监听
     */
    private AdCallback mInternalAdListener;

    /**
     * Fallback host for the confirmation dialog, used only when ActivityManager reports no top
     * activity.
     */
    private Activity mActivity;
    private BaseAdListener mBaseAdListener;
    private AdDownloadListener mAdDownloadListener;
    private WebView mWebView;

    /**
     * 版本名称和 packageName
     */
    private String mVersionName, mPackageName;

    /**
     * 百分号字符串值 " %"
     */
    private final String mPercentSymbol = " %";

    /**
     * 下载进度
     */
    private int mDownloadProgress;

    /**
     * Set only by onJsAdAssignAction from page JSON; while null, handleAdClick returns at once and
     * nothing is reported.
     */
    private Ad mBid;
    /**
     * Tracker lists taken from mBid; every report checks it for null, so a bid without event
     * tracking reports nothing.
     */
    private AdTrackEvents mEventTrack;
    /**
     * "-999" is what the click macros receive for any coordinate the page never sent through
     * setCoordinates.
     */
    private String mDownX = "-999";
    private String mDownY = "-999";
    private String mUpX = "-999";
    private String mUpY = "-999";
    /**
     * Source of getAdsJson output and of the BID_ID macro; set from outside through setSeatBid.
     */
    private SeatBid mSeatBid;
    /**
     * Runs the APK download; the confirm button pauses it through its httpUtils field.
     */
    private final FetchAdHelper mFetchAdHelper = new FetchAdHelper();
    /**
     * Bound to the main looper, so posted work runs on the UI thread; release() removes everything
     * still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Drops listener and activity references and cancels tracker requests, downloads and queued
     * tasks. mWebView, mBid and mEventTrack are kept, so later bridge calls still report trackers,
     * while listener callbacks become no-ops through their null checks.
     */
    public void release() {
        mActivity = null;
        mBaseAdListener = null;
        mAdDownloadListener = null;
        mInternalAdListener = null;
        mHttpUtils.cancelAll();
        mFetchAdHelper.cancelRequests();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the reply strings handed back to JavaScript. For example code 300 with "key or value
     * is empty" and null data yields {"code":300,"message":"key or value is empty"}; an empty
     * message and null data are left out. If building fails, the exception message is returned
     * instead of JSON.
     */
    public String buildJsonResult(int code, String message, Object data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            if (!StringUtils.isEmpty(message)) {
                jsonObject.put("message", message);
            }
            if (data != null) {
                jsonObject.put("data", data);
            }
            return jsonObject.toString();
        } catch (Throwable throwable) {
            return throwable.getMessage();
        }
    }

    /**
     * 执行广告行为
     */
    public final void handleAdClick() {
        // Reached on the main thread through onJsAdClickedAction; a click before any bid was
        // assigned is only logged.
        if (ObjectUtils.isNull(mBid)) {
            Logger.debug(TAG, "handleAdClick: bid is null.");
            return;
        }

        // 设置宏参数
        macroCommon.init();
        // Coordinates, price and bid id are stored only when init() left the replacer initialized;
        // otherwise click trackers are sent with whatever the replacer already holds.
        if (macroCommon.isInitialized()) {
            macroCommon.putMacro(MacroReplacer.DOWN_X, mDownX);
            macroCommon.putMacro(MacroReplacer.DOWN_Y, mDownY);
            macroCommon.putMacro(MacroReplacer.UP_X, mUpX);
            macroCommon.putMacro(MacroReplacer.UP_Y, mUpY);
            // The same price string goes under both price keys. The mBid check is already
            // guaranteed by the early return above.
            if (ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getPrice())) {
                String price = String.valueOf(mBid.getPrice());
                macroCommon.putMacro(MacroReplacer.BID_PRICE, price);
                macroCommon.putMacro(MacroReplacer.BID_PRICE_PLAIN, price);
            }
            // BID_ID comes from the seat bid set from outside, not from the bid parsed from
            // JavaScript.
            if (ObjectUtils.isNotNull(mSeatBid) && ObjectUtils.isNotNull(mSeatBid.getBidId())) {
                macroCommon.putMacro(MacroReplacer.BID_ID, mSeatBid.getBidId());
            }
        }
        // 点击宏就绪后上报点击
        if (ObjectUtils.isNotNull(mEventTrack)) {
            // Click trackers go out before the branch on click action, so a click is counted even
            // when the action turns out null or unmatched and nothing else happens.
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getClickTrackers(), TrackEvent.CLICK);
        }

        // clickAction is boxed; the null return below keeps the == comparisons, which unbox it,
        // from throwing.
        final Integer clickAction = mBid.getClickAction();
        if (ObjectUtils.isNull(clickAction)) {
            return;
        }

        if (clickAction == ClickActionEnum.DOWNLOAD.getValue()) {
            final Context context = ObteniaAdSdk.getContext();
            final String downloadUrl = mBid.getDownloadUrl();
            // Global SDK setting that decides whether a download waits for the confirmation
            // dialog.
            boolean isAdDownloadConfirm = ObteniaAdSdk.getAdConfig().getCustomController().isDownloadConfirmation();
            Logger.debug(TAG, "handleAdClick: downloadUrl = " + downloadUrl);
            Logger.debug(TAG, "handleAdClick: isAdDownloadConfirm = " + isAdDownloadConfirm);
            AppInfo appInfo = mBid.getAppInfo();
            // Package and version are overwritten only when both are present; otherwise values
            // left by an earlier click stay in the fields.
            if (ObjectUtils.isNotNull(appInfo)
                    && ObjectUtils.isNotNull(appInfo.getBundleId()) && ObjectUtils.isNotNull(appInfo.getVersionName())) {
                mVersionName = appInfo.getVersionName();
                mPackageName = appInfo.getBundleId();
            }

            // 已安装且版本一致时直接启动应用
            boolean isPackageExist = StringUtils.isNotEmpty(mPackageName) && PackageUtils.isInstalled(context, mPackageName);
            // The app counts as present only when the installed version name matches the bid's
            // exactly. For example installed "2.0" against bid "2.1" goes on to the download path
            // instead of launching.
            boolean isAppExist = isPackageExist && StringUtils.isNotEmpty(mVersionName)
                    && mVersionName.equals(PackageUtils.getVersionName(context, mPackageName));
            if (isAppExist) {
                String launcherText = context.getString(R.string.obtenia_ad_action_launcher);
                showCta(launcherText);
                // The page's CTA text changes first, then the app launches on a later main-thread
                // turn using mPackageName.
                mHandler.post(() -> launchInstalledApp(context));
                return;
            }

            // 是否下载确认配置
            if (isAdDownloadConfirm) {
                // Returns after showing the dialog; the download starts only from its confirm
                // button or from the ext "confirm" shortcut inside.
                showDownloadConfirm(mBid);
                return;
            }
            // No dialog builder is passed, so progress reaches only mAdDownloadListener and no
            // button text changes.
            startDownload(downloadUrl, null);
        } else if (clickAction == ClickActionEnum.DEEPLINK.getValue()) {
            // landing & deeplink
            String deeplinkUrl = mBid.getDeeplinkUrl();
            String landingUrl = mBid.getLandingUrl();
            // The landing URL is used only when the deeplink is empty or fails to open.
            openDeeplink(deeplinkUrl, landingUrl);
            Logger.debug(TAG, "handleAdClick: openDeeplink");
        } else if (clickAction == ClickActionEnum.APPSTORE.getValue()) {
            // open app store by bundle.
            Logger.debug(TAG, "handleAdClick: openAppStore");
            AppInfo appInfo = mBid.getAppInfo();
            if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(appInfo.getBundleId())) {
                // launchApp opens the market page for the bundle id; nothing happens without app
                // info or bundle id.
                launchApp(appInfo.getBundleId());
            }
        } else if (clickAction == ClickActionEnum.WECHAT_MINI_PROGRAM.getValue()) {
            // open wechat mini program
            Logger.debug(TAG, "handleAdClick: openWechatMiniProgram");
            // Needs the bid's mini program block; every missing piece makes the call return
            // silently.
            launchMiniProgram(mBid);
        }
    }

    /**
     * 启动微信小程序
     */
    private void launchMiniProgram(Ad bid) {
        // Returns silently unless the bid carries mini program info with non-empty appId and
        // userName and WeChat is available; path may stay empty.
        if (bid == null) {
            return;
        }

        Context context = ObteniaAdSdk.getContext();
        MiniProgramInfo miniProgramInfo = bid.getMiniProgram();
        if (ObjectUtils.isNull(miniProgramInfo)) {
            return;
        }

        String appId = miniProgramInfo.getAppId();
        String userName = miniProgramInfo.getUserName();
        String path = miniProgramInfo.getPath();
        if (!StringUtils.isNotEmpty(appId) || !StringUtils.isNotEmpty(userName)) {
            return;
        }
        if (!FileUtils.isWechatAvailable()) {
            return;
        }

        try {
            // A WeChat API object is created per launch with the bid's own appId. Any exception
            // from creating or sending is only logged, so the click just does nothing.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // 拉起小程序页面的 ID
            req.userName = userName;
            // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            req.path = path;
            /**
             * WXMiniProgram.WXMiniProgramTypeRelease
             * WXMiniProgram.WXMiniProgramTypeTest
             * 预览版暂不支持
             */
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } catch (Exception exception) {
            Logger.debug(TAG, "handleAdClick miniProgram: error = " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * 显示下载确认
     */
    public final void showDownloadConfirm(Ad bid) {
        // App info is required because the dialog fills its title, version, size, developer and
        // icon from it.
        if (bid == null || bid.getAppInfo() == null) {
            Logger.debug(TAG, "showConfirm: bid is unavailable.");
            return;
        }

        final Context context = ObteniaAdSdk.getContext();
        final String downloadUrl = bid.getDownloadUrl();

        // confirm字段是否为false，则直接下载APK
        Map<String, Object> extMap = bid.getExt();
        if (CollectionUtils.isNotEmpty(extMap)) {
            Object confirm = extMap.get("confirm");
            // Only a Boolean false under "confirm" skips the dialog, even when the SDK
            // configuration asks for confirmation. A string "false" or any other value still shows
            // it.
            if (ObjectUtils.isNotNull(confirm) && (confirm instanceof Boolean) && !((boolean) confirm)) {
                startDownload(downloadUrl, null);
                return;
            }
        }

        // Get Context
        Activity dialogActivity = ActivityManager.getInstance().getTopActivity();
        Logger.debug(TAG, "showConfirm: topActivity = " + dialogActivity);
        if (dialogActivity == null) {
            dialogActivity = mActivity;
        }
        Logger.debug(TAG, "showConfirm: dialogActivity = " + dialogActivity);

        if (dialogActivity == null) {
            startDownload(downloadUrl, null);
            return;
        }

        final AppInfo appInfo = bid.getAppInfo();
        Long appSize = appInfo.getSize();
        // A missing size is shown as 0 rather than failing.
        String appSizeStr = FileSizeFormatter.format(appSize == null ? 0 : appSize);
        final ObteniaDownloadDialog.Builder builder = new ObteniaDownloadDialog.Builder(dialogActivity);
        builder.setAnimStyle(AnimAction.ANIM_BOTTOM)
                .setGravity(Gravity.BOTTOM)
                .setTitle(appInfo.getName())
                .setVersion(context.getString(R.string.obtenia_ad_version) + appInfo.getVersionName())
                .setSize(context.getString(R.string.obtenia_ad_file_size) + appSizeStr)
                .setDeveloper(appInfo.getDeveloper())
                .setImageUrl(appInfo.getIconUrl())
                .setFunction(R.string.obtenia_ad_function_desc)
                .setPermission(R.string.obtenia_ad_permission_desc)
                .setPrivacy(R.string.obtenia_ad_privacy_policy)
                .setConfirm(R.string.obtenia_ad_action_download)
                .setCancel(R.string.obtenia_ad_action_download_cancel)
                .setListener(new DownloadListener() {
                    @Override
                    public void onFunction(BaseDialog dialog) {
                        // 功能介绍
                        String functionDescUrl = appInfo.getFunctionDescUrl();
                        Logger.debug(TAG, "showConfirm onFunction: functionDescUrl = " + functionDescUrl);
                        try {
                            // The function, permission and privacy buttons each open their URL in
                            // BrowserActivity; a failure to start it is logged and the dialog
                            // stays open.
                            BrowserActivity.start(context, functionDescUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onFunction: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermission(BaseDialog dialog) {
                        // 权限说明
                        String permissionDescUrl = appInfo.getPermissionDescUrl();
                        Logger.debug(TAG, "showConfirm onPermission: permissionDescUrl = " + permissionDescUrl);
                        try {
                            BrowserActivity.start(context, permissionDescUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onPermission: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPrivacy(BaseDialog dialog) {
                        // 隐私协议
                        String privacyPolicyUrl = appInfo.getPrivacyPolicyUrl();
                        Logger.debug(TAG, "showConfirm onPrivacy: privacyPolicyUrl = " + privacyPolicyUrl);
                        try {
                            BrowserActivity.start(context, privacyPolicyUrl);
                        } catch (Exception e) {
                            Logger.error(TAG, "showConfirm onPrivacy: error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancel only dismisses the dialog; nothing here stops a download that is
                        // already running.
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // 启动下载
                        String confirmButtonText = String.valueOf(builder.getConfirmText());
                        if (confirmButtonText.contains(mPercentSymbol)) {
                            builder.setConfirm(context.getString(R.string.obtenia_track_event_download_continue));
                            mFetchAdHelper.httpUtils.pause();
                            return;
                        }

                        startDownload(downloadUrl, builder);
                    }
                }).show();
    }

    /**
     * 启动下载
     */
    public void startDownload(final String downloadUrl, final ObteniaDownloadDialog.Builder builder) {
        // Only URLs beginning with "http" (which also covers https) are downloaded; anything else
        // returns without download-start tracking.
        if (StringUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
            return;
        }

        final Context context = ObteniaAdSdk.getContext();
        // Download callbacks may arrive off the main thread, so every change to the dialog builder
        // is posted to mHandler.
        mFetchAdHelper.downloadFile(downloadUrl, new HttpUtils.DownloadCallback() {
            @Override
            public void onStart(long totalBytes, long currBytes, String fileName) {
                // percent turns the byte counts into an integer percentage; mDownloadProgress
                // keeps the last one so repeated values can be skipped.
                int progress = HttpUtils.percent(currBytes, totalBytes);
                Logger.debug(TAG, "onStart: progress = " + progress);
                Logger.debug(TAG, "onStart: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onStart(totalBytes, currBytes, fileName);
                }
                // In onStart a repeated percentage only skips updating the field; the listener has
                // already been told.
                if (mDownloadProgress == progress) {
                    Logger.debug(TAG, "onStart: repeat progress value.");
                    return;
                }
                mDownloadProgress = progress;
            }

            @Override
            public void onPaused(long totalBytes, long currBytes, String fileName) {
                int progress = HttpUtils.percent(currBytes, totalBytes);
                Logger.debug(TAG, "onPaused: progress = " + progress);
                Logger.debug(TAG, "onPaused: adDownloadListener = " + mAdDownloadListener);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onPaused(totalBytes, currBytes, fileName);
                }
                if (mDownloadProgress == progress) {
                    Logger.debug(TAG, "onPaused: repeat progress value.");
                    return;
                }
                mDownloadProgress = progress;
                // The pause label is set only when a dialog exists, so direct downloads change no
                // UI.
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirm(context.getString(R.string.obtenia_track_event_download_pause));
                    }
                });
            }

            @Override
            public void onProgress(long totalBytes, long currBytes, String fileName) {
                int progress = HttpUtils.percent(currBytes, totalBytes);
                // Callbacks that leave the integer percentage unchanged are dropped before
                // logging, listener and button, so each of those sees at most one update per
                // percent value.
                if (mDownloadProgress == progress) {
                    return;
                }

                Logger.debug(TAG, "onProgress: totalBytes = " + totalBytes + ", currBytes = " + currBytes + ", progress = " + progress);
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onProgress(totalBytes, currBytes, fileName);
                }
                mDownloadProgress = progress;
                // Total bytes are saved under the file name only when the computed percentage
                // equals exactly 1.
                if (progress == 1 && ObjectUtils.isNotNull(context)) {
                    PreferenceUtils.saveTotalBytes(context, fileName, totalBytes);
                }

                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder)) {
                        // Reads mDownloadProgress when the post runs, so the label can show a
                        // newer value than this callback computed.
                        builder.setConfirm(mDownloadProgress + mPercentSymbol);
                    }
                });
            }

            @Override
            public void onFailed(Exception e, String fileName) {
                Logger.debug(TAG, "onFailed: error = " + e.getMessage());
                if (ObjectUtils.isNotNull(mAdDownloadListener)) {
                    mAdDownloadListener.onFailed(e, fileName);
                }
                // Failure only relabels the button; pressing it afterwards starts startDownload
                // again.
                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirm(context.getString(R.string.obtenia_track_event_download_failed));
                    }
                });
            }

            @Override
            public void onCompleted(File file, String fileName) {
                long fileSize = file.length();
                String sizeText = FileSizeFormatter.format(fileSize);
                Logger.debug(TAG, "onCompleted: downloadFile = " + file.getAbsolutePath() + ", size = " + sizeText);

                // Completion order: download-finish trackers, listener onCompleted, install-start
                // trackers, then on the main thread the dialog closes and the installer starts.
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDownloadFinishTrackers(), TrackEvent.DOWNLOAD_FINISH);
                }

                // The listener hears about completion only when the bid still has app info.
                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                    mAdDownloadListener.onCompleted(file, fileName);
                }

                // 准备安装 APK
                Logger.debug(TAG, "onCompleted: ready to install apk.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getInstallStartTrackers(), TrackEvent.INSTALL_START);
                }

                mHandler.post(() -> {
                    if (ObjectUtils.isNotNull(builder) && ObjectUtils.isNotNull(context)) {
                        builder.setConfirm(context.getString(R.string.obtenia_track_event_install_start));
                        // The dialog is dismissed before the installer opens, and installApk runs
                        // whether or not a dialog existed.
                        builder.dismiss();
                    }
                    // 启动安装
                    installApk(file);
                });
            }
        });

        if (ObjectUtils.isNotNull(mEventTrack)) {
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDownloadStartTrackers(), TrackEvent.DOWNLOAD_START);
        }
    }

    /**
     * 执行 Deeplink
     */
    public void openDeeplink(String deeplinkUrl, String landingUrl) {
        Logger.debug(TAG, "openDeeplink: deeplinkUrl = " + deeplinkUrl + ", landingUrl = " + landingUrl);
        Context context = ObteniaAdSdk.getContext();
        if (StringUtils.isNotEmpty(deeplinkUrl)) {
            if (ObjectUtils.isNotNull(mEventTrack)) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDeeplinkTryTrackers(), TrackEvent.DEEPLINK_TRY);
            }

            deeplinkUrl = macroCommon.replaceMacros(deeplinkUrl);
            Logger.debug(TAG, "openDeeplink: deeplinkUrlOfMacro = " + deeplinkUrl);
            boolean result = IntentUtils.openDeeplink(context, deeplinkUrl);
            Logger.debug(TAG, "openDeeplink: result = " + result);
            if (result) {
                Logger.debug(TAG, "openDeeplink: deeplink is succeed.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDeeplinkSucceedTrackers(), TrackEvent.DEEPLINK_SUCCEED);
                }
                return;
            } else {
                Logger.debug(TAG, "openDeeplink: deeplink is failed.");
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDeeplinkFailedTrackers(), TrackEvent.DEEPLINK_FAILED);
                }
            }
        }

        openLandingPage(landingUrl);
    }

    /**
     * 打开广告详情
     */
    public void openLandingPage(String landingUrl) {
        Logger.debug(TAG, "openLandingPage: landingUrl = " + landingUrl);
        if (StringUtils.isEmpty(landingUrl)) {
            return;
        }

        if (ObjectUtils.isNotNull(mEventTrack)) {
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getFallbackTrackers(), TrackEvent.FALLBACK);
        }

        // 替换宏参数
        landingUrl = macroCommon.replaceMacros(landingUrl);

        Context context = ObteniaAdSdk.getContext();
        Logger.debug(TAG, "openLandingPage: result = " + IntentUtils.openUrl(context, landingUrl));
    }

    /**
     * 启动应用
     */
    public void launchApp(String bundle) {
        Context context = ObteniaAdSdk.getContext();
        IntentUtils.openMarket(context, bundle);
    }

    /**
     * 安装 APK
     */
    public final void installApk(final File apkFile) {
        // The listener gets the bid's bundle id and name, which may differ from the package read
        // from the APK below; it is told before the archive is checked.
        if (ObjectUtils.isNotNull(mAdDownloadListener)
                && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
            String packageName = mBid.getAppInfo().getBundleId();
            String appName = mBid.getAppInfo().getName();
            mAdDownloadListener.onInstallStart(packageName, appName);
        }

        final Context context = ObteniaAdSdk.getContext();

        // The file is prepared before its package info is read and before it is handed to the
        // installer.
        FileUtils.prepareFile(apkFile);

        // If the archive cannot be parsed, the install stops here after onInstallStart was already
        // sent, and no receiver is registered.
        final PackageInfo apkInfo = ApkUtils.getPackageArchiveInfo(context, apkFile.getAbsolutePath());
        if (apkInfo == null) {
            Logger.debug(TAG, "installApk: apkInfo is null.");
            return;
        }

        // 获取包名和版本号
        final String packageName = apkInfo.packageName;
        final String versionName = apkInfo.versionName;
        Logger.debug(TAG, "installApk: appName = "
                + ", packageName = " + packageName + ", versionName = " + versionName);

        // Register the broadcast receiver.
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String action = intent.getAction();
                String dataString = intent.getDataString();
                Logger.debug(TAG, "installApk: action = " + action + ", dataString = " + dataString);

                Uri uri = intent.getData();
                if (StringUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)
                        && ObjectUtils.isNotNull(uri)) {
                    String schemeSpecificPart = uri.getSchemeSpecificPart();
                    Logger.debug(TAG, "installApk: schemeSpecificPart = " + schemeSpecificPart);
                    // Other packages installed in the meantime are only logged and leave the
                    // receiver registered.
                    boolean result = StringUtils.equals(packageName, schemeSpecificPart);
                    if (result) {
                        // 统计安装完成
                        if (ObjectUtils.isNotNull(mEventTrack)) {
                            // Install-finish trackers go out before the listener's onInstalled and
                            // the CTA change.
                            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getInstallFinishTrackers(), TrackEvent.INSTALL_FINISH);
                        }

                        Logger.debug(TAG, "installApk: app finished installing.");
                        if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                            String appName = mBid.getAppInfo().getName();
                            mAdDownloadListener.onInstalled(packageName, appName);
                        }

                        String launcherText = receiverContext.getString(R.string.obtenia_ad_action_launcher);
                        showCta(launcherText);

                        // Launch waits 1.5 s on mHandler; the receiver unregisters itself right
                        // after scheduling, so one install is handled once.
                        mHandler.postDelayed(() -> {
                            launchInstalled(receiverContext, packageName);
                        }, 1500);
                        // unregister the broadcast receiver
                        receiverContext.unregisterReceiver(this);
                    } else {
                        Logger.debug(TAG, "installApk: app didn't finish installing.");
                    }
                }
            }

            private void launchInstalled(Context receiverContext, String packageName) {
                // After launching, the deeplink-succeed trackers are reported again, the same list
                // a successful deeplink uses, and then the listener's onAppOpen.
                IntentUtils.launchApp(receiverContext, packageName);
                // 统计Deeplink安装唤醒成功
                if (ObjectUtils.isNotNull(mEventTrack)) {
                    AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getDeeplinkSucceedTrackers(), TrackEvent.DEEPLINK_SUCCEED);
                }
                if (ObjectUtils.isNotNull(mAdDownloadListener) && ObjectUtils.isNotNull(mBid) && ObjectUtils.isNotNull(mBid.getAppInfo())) {
                    String appName = mBid.getAppInfo().getName();
                    mAdDownloadListener.onAppOpen(packageName, appName);
                }
            }
        };

        // 注册广播，监听安装事件
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry "package:" data URIs, and a filter without this scheme
        // would not match them.
        intentFilter.addDataScheme("package");
        // Registered on the SDK context before the installer starts, so the broadcast cannot
        // arrive before the receiver exists.
        context.registerReceiver(broadcastReceiver, intentFilter);
        Logger.debug(TAG, "installApk: registerReceiver.");
        IntentUtils.installApk(context, apkFile);
    }

    /**
     * 通过cta控制html页面展示cta
     */
    public final void showCta(String text) {
        // Without a WebView the call does nothing; otherwise the change is posted to the main
        // thread, where WebView calls must run.
        if (ObjectUtils.isNotNull(mWebView)) {
            mHandler.post(() -> setCtaText(text));
        }
    }

    private void setCtaText(String text) {
        // Relies on the loaded page defining a global setCTA function; the text is placed between
        // single quotes in the script.
        mWebView.loadUrl("javascript:setCTA('" + text + "')");
    }

    /**
     * 启动已经安装的应用
     */
    private void launchInstalledApp(Context context) {
        // Uses mPackageName from the latest handleAdClick that had complete app info.
        IntentUtils.launchApp(context, mPackageName);
    }

    /**
     * Called from outside to report pause trackers; like every report, it does nothing until a bid
     * with trackers is assigned.
     */
    public void trackPause() {
        if (ObjectUtils.isNotNull(mEventTrack)) {
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getPauseTrackers(), TrackEvent.PAUSE);
        }
    }

    /**
     * Resume counterpart of trackPause, reporting the resume tracker list.
     */
    public void trackResume() {
        if (ObjectUtils.isNotNull(mEventTrack)) {
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getResumeTrackers(), TrackEvent.RESUME);
        }
    }

    /**
     * Externally Manager: Sets the WebView that activates the ad.
     */
    public void setWebView(WebView webView) {
        // Needed by showCta; until it is set, CTA changes from click and install are skipped.
        this.mWebView = webView;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.mBaseAdListener = adListener;
    }

    public void setInternalAdListener(AdCallback adListener) {
        this.mInternalAdListener = adListener;
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        // Logs the listener being replaced, not the new one.
        Logger.debug(TAG, "setAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        this.mAdDownloadListener = adDownloadListener;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setSeatBid(SeatBid seatBid) {
        this.mSeatBid = seatBid;
    }

    /**
     * <pre>
     *     暴露 addMacro 方法给 JavaScript 调用。此方法校验传入的宏键名和键值是否为空，并保存该宏。
     *     <p>
     *         该方法接受一个 JSON 对象字符串作为参数。此对象包含以下字段：
     *         - key (String): 宏的键名。
     *         - value (String): 宏的键值。
     *     </p>
     * </pre>
     *
     * @param json JSON 对象字符串。
     * @return 返回一个包含操作结果的 JSON 字符串，其中包括：
     * - code: 状态码，表明操作的结果（例如成功或错误）。
     * - message: 与操作结果相关的消息。
     */
    @JavascriptInterface
    public String addMacro(String json) {
        // Returns 300 when key or value is absent or empty, 500 when the JSON cannot be parsed or
        // read, and 200 after storing. For example {"key":"k","value":"v"} stores k and replies
        // code 200.
        Logger.info(TAG, "addMacro");
        try {
            JSONObject value = new JSONObject(json);
            String key = null;
            if (value.has("key")) {
                key = value.getString("key");
            }

            String data = null;
            if (value.has("value")) {
                data = value.getString("value");
            }

            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(data)) {
                return buildJsonResult(300, "key or value is empty", null);
            }
            macroCommon.putMacro(key, data);

            return buildJsonResult(200, "addMacro succeed", null);
        } catch (Throwable throwable) {
            return buildJsonResult(500, "addMacro failed " + throwable.getMessage(), null);
        }
    }

    /**
     * <pre>
     *    暴露 getAdsJson 方法给 JavaScript 调用。此调用会返回所有响应对象。此 string 包含所有 creatives 的 json格式数据。
     * </pre>
     *
     * @return JS string
     */
    @JavascriptInterface
    public String getAdsJson() {
        Logger.info(TAG, "getAdsJson");

        // Serializes the whole seat bid each call; before setSeatBid Gson gives the string "null".
        String json = new Gson().toJson(mSeatBid);
        Logger.debug(TAG, "getAdsJson: json = " + json);
        return json;
    }

    /**
     * <pre>
     *     暴露启动 Action 方法给 JavaScript 调用。此方法在广告从底层开始加载时调用。
     * </pre>
     *
     * @param bidString 竞标。
     */
    @JavascriptInterface
    public void onJsAdAssignAction(final String bidString) {
        Logger.debug(TAG, "onJsAdStartAction: bidString = " + bidString);

        if (StringUtils.isNotEmpty(bidString)) {
            // Replaces the previous bid and its trackers, so the latest call decides what later
            // clicks and events use.
            mBid = new Gson().fromJson(bidString, Ad.class);
            if (ObjectUtils.isNotNull(mBid)) {
                mEventTrack = mBid.getEventTrack();

                // 检查本地是否已安装应用
                AppInfo appInfo = mBid.getAppInfo();
                // Installed or uninstalled trackers are reported once per assignment, only when
                // both app info and trackers exist.
                if (ObjectUtils.isNotNull(appInfo) && ObjectUtils.isNotNull(mEventTrack)) {
                    String packageName = appInfo.getBundleId();
                    boolean result = PackageUtils.isInstalled(ObteniaAdSdk.getContext(), packageName);
                    if (result) {
                        // Installed
                        AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getInstalledTrackers(), TrackEvent.INSTALLED);
                    } else {
                        // Uninstalled
                        AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getUninstalledTrackers(), TrackEvent.UNINSTALLED);
                    }
                }
            }
        }

        // Web start loading
        if (ObjectUtils.isNotNull(mEventTrack)) {
            // Runs even when bidString is empty, using whatever trackers an earlier assignment
            // left.
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getWebStartLoadingTrackers(), TrackEvent.WEB_START_LOADING);
        }
    }

    /**
     * <pre>
     *     暴露点击 Action 方法给 JavaScript 调用。此方法在广告被点击时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdClickedAction() {
        Logger.info(TAG, "onJsAdClickedAction");
        // Click handling is posted because it may show a dialog and start activities; the
        // listener's onAdClicked is posted after it, so it runs after handleAdClick.
        mHandler.post(this::handleAdClick);
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(this::notifyAdClicked);
        }
    }

    /**
     * <pre>
     *     暴露关闭 Action 方法给 JavaScript 调用。此方法在广告被关闭时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdClosedAction() {
        Logger.info(TAG, "onJsAdClosedAction");
        // Close trackers are sent directly from the bridge thread, while listener calls are posted
        // to the main thread.
        if (ObjectUtils.isNotNull(mEventTrack)) {
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getCloseTrackers(), TrackEvent.CLOSE);
        }
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            mHandler.post(this::notifyAdClosed);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            // A rewarded listener never gets onAdClosed here; its close reaches only the internal
            // listener.
            if (mBaseAdListener instanceof RewardedAdListener) {
                Logger.info(TAG, "onJsAdClosedAction: rewarded ad");
            } else {
                Logger.info(TAG, "onJsAdClosedAction: other ad");
                mHandler.post(mBaseAdListener::onAdClosed);
            }
        }
    }

    /**
     * <pre>
     *     暴露完整 Action 方法给 JavaScript 调用。此方法在广告播放完成时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdPlayedCompletedAction() {
        Logger.info(TAG, "onJsAdPlayedCompletedAction");
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            // On completion the internal listener receives the current bid through onAdInfo.
            mHandler.post(this::notifyInternalBid);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            // Only rewarded and interstitial listeners have onAdPlayedCompleted; any other
            // listener type is skipped.
            if (mBaseAdListener instanceof RewardedAdListener) {
                RewardedAdListener adListener = (RewardedAdListener) mBaseAdListener;
                mHandler.post(() -> adListener.onAdPlayedCompleted());
            } else if (mBaseAdListener instanceof InterstitialAdListener) {
                InterstitialAdListener adListener = (InterstitialAdListener) mBaseAdListener;
                mHandler.post(() -> adListener.onAdPlayedCompleted());
            }
        }
    }

    /**
     * <pre>
     *     暴露播放错误方法给 JavaScript 调用。此方法在广告播放错误时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdPlayedErrorAction(int code, String msg) {
        Logger.info(TAG, "onJsAdPlayedErrorAction: code = " + code + ", message = " + msg);
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            // The page's code and message are turned into an AdError for the public listener; no
            // trackers are reported for errors.
            mHandler.post(() -> notifyPlayError(code, msg));
        }
    }

    /**
     * <pre>
     *     暴露奖励 Rewarded 方法给 JavaScript 调用。此方法在奖励给予用户时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdRewardedAction() {
        Logger.info(TAG, "onJsAdRewardedAction");
        if (ObjectUtils.isNotNull(mInternalAdListener)) {
            // Internal and public reward notifications are posted separately, internal first; only
            // a rewarded listener gets onAdRewarded.
            mHandler.post(this::notifyAdRewarded);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            if (mBaseAdListener instanceof RewardedAdListener) {
                RewardedAdListener adListener = (RewardedAdListener) mBaseAdListener;
                mHandler.post(() -> adListener.onAdRewarded());
            }
        }
    }

    /**
     * <pre>
     *     暴露显示 Action 方法给 JavaScript 调用。此方法在广告开始播放时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsAdShowAction() {
        Logger.info(TAG, "onJsAdShowAction");
        if (ObjectUtils.isNotNull(mEventTrack)) {
            // Impression trackers go out on the bridge thread before the listener's onAdShown is
            // posted.
            AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, mEventTrack.getImpressionTrackers(), TrackEvent.IMPRESSION);
        }
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            mHandler.post(this::notifyAdShown);
        }
    }

    /**
     * <pre>
     *     暴露进度工具方法给 JavaScript 调用。此方法在广告播放进度更新时调用。
     * </pre>
     */
    @JavascriptInterface
    public void onJsProgressHandle(int progress) {
        Logger.info(TAG, "onJsProgressHandle: progress = " + progress);
        if (ObjectUtils.isNotNull(mEventTrack)) {
            List<String> autoplayList = mEventTrack.getAutoplayTrackers();
            List<String> playerStartList = mEventTrack.getStartTrackers();
            List<String> firstQuartileList = mEventTrack.getFirstQuartileTrackers();
            List<String> midpointList = mEventTrack.getMidpointTrackers();
            List<String> thirdQuartileList = mEventTrack.getThirdQuartileTrackers();
            List<String> completedList = mEventTrack.getCompleteTrackers();

            // Only exact values 1, 25, 50, 75 and 100 report. For example a page sending 24 then
            // 26 never reports the first quartile, and sending 50 twice reports the midpoint
            // twice. Value 1 sends both autoplay and start trackers.
            if (progress == 1) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, autoplayList, TrackEvent.AUTOPLAY);
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, playerStartList, TrackEvent.START);
            } else if (progress == 25) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, firstQuartileList, TrackEvent.FIRST_QUARTILE);
            } else if (progress == 50) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, midpointList, TrackEvent.MIDPOINT);
            } else if (progress == 75) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, thirdQuartileList, TrackEvent.THIRD_QUARTILE);
            } else if (progress == 100) {
                AdTrackHelper.reportTrackLinks(mHttpUtils, macroCommon, completedList, TrackEvent.COMPLETE);
            }
        }
    }

    /**
     * <pre>
     *     暴露打开链接方法给 JavaScript 调用。此方法在浏览器页面中打开指定链接。
     * </pre>
     */
    @JavascriptInterface
    public void openUrl(final String url) {
        Logger.debug(TAG, "openUrl: url = " + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Context context = ObteniaAdSdk.getContext();
        // Posted so BrowserActivity starts from the main thread; the SDK context is captured
        // before posting.
        mHandler.post(() -> openInBrowser(context, url));
    }

    /**
     * <pre>
     *     暴露设置坐标 Action 方法给 JavaScript 调用。此方法在用户按下和抬起手指时调用。
     * </pre>
     */
    @JavascriptInterface
    public void setCoordinates(final String downX, final String downY, final String upX, final String upY) {
        // Stored as given and used only at the next handleAdClick, where they fill the down and up
        // coordinate macros.
        this.mDownX = downX;
        this.mDownY = downY;
        this.mUpX = upX;
        this.mUpY = upY;
    }

    private void openInBrowser(Context context, String url) {
        try {
            BrowserActivity.start(context, url);
        } catch (Exception e) {
            Logger.error(TAG, "openUrl: error = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * These notify helpers run from mHandler posts; the listener null checks happen when posting,
     * and release() removes queued posts, so none of them runs after a release.
     */
    private void notifyAdClicked() {
        mBaseAdListener.onAdClicked();
    }

    private void notifyAdClosed() {
        mInternalAdListener.onAdClosed();
    }

    private void notifyInternalBid() {
        mInternalAdListener.onAdInfo(mBid);
    }

    private void notifyAdRewarded() {
        mInternalAdListener.onAdRewarded();
    }

    private void notifyAdShown() {
        mBaseAdListener.onAdShown();
    }

    /**
     * Wraps the page's error code and message with AdError.getAdError before passing it to the
     * public listener.
     */
    private void notifyPlayError(int code, String msg) {
        mBaseAdListener.onAdPlayError(AdError.getAdError(code, msg));
    }
}
