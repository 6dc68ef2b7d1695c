/*
 * Connects a Flutter app to two ad mediation SDKs, Taku (AnyThink API) and Tobid (WindMill API),
 * and also starts Umeng analytics. Dart calls arrive on one MethodChannel, and onMethodCall sends
 * each one to a handler for init, load, show, readiness, network filtering or cache clearing. Ad
 * objects are cached per placement ID and created lazily by the getOrCreate helpers, which attach
 * the listeners once, so later loads and shows reuse the same object until a clear-cache call
 * removes it. Every SDK callback becomes a {type, payload} map that postEvent sends back over the
 * EventChannel on the main thread. Show calls go ahead only when the instance is marked active,
 * the activity is not finishing, and the window is neither picture-in-picture nor below a minimum
 * size.
 */
package com.velmetro.adlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATSDKGlobalSetting
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.umeng.commonsdk.UMConfigure
import com.velrilio.sdk.WMAdSourceStatusListener
import com.velrilio.sdk.WMWaterfallFilter
import com.velrilio.sdk.WindMillAd
import com.velrilio.sdk.WindMillError
import com.velrilio.sdk.base.WMAdapterError
import com.velrilio.sdk.interstitial.WMInterstitialAd
import com.velrilio.sdk.interstitial.WMInterstitialAdListener
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest
import com.velrilio.sdk.models.AdInfo
import com.velrilio.sdk.reward.WMRewardAd
import com.velrilio.sdk.reward.WMRewardAdListener
import com.velrilio.sdk.reward.WMRewardAdRequest
import com.velrilio.sdk.reward.WMRewardInfo

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Every ad object is built against the activity passed in here, and every show presents on it. SDK
 * initialisation uses the application context taken from it instead.
 */
class TakuAdChannel(private val activity: Activity) : MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler {
    companion object {
        /**
         * Names the preferences file that records whether the first quick-app jump has been let
         * through. Because the flag is persisted, the one allowed jump is counted across app
         * restarts, not per process.
         */
        private const val TOBID_PREFS_NAME = "tobid_quickapp"

        /**
         * Read with a default of true, so on a fresh install the key is absent and the first
         * quick-app intent is allowed. The interceptor sets it to false at that moment.
         */
        private const val FIRST_JUMP_KEY = "first_quickapp_jump"
    }

    private val appContext = activity.applicationContext
    /**
     * Bound to the main looper. All events and the asynchronous Tobid init result go through it
     * because SDK callbacks can arrive on other threads, and Flutter channel replies and event
     * sends must happen on the platform main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Caches Taku interstitials per placement. An entry is created by the first load, show or
     * readiness query and is removed only by clearTakuPlacementCache.
     */
    private val takuInterstitialAds = mutableMapOf<String, ATInterstitial>()
    private val takuRewardedAds = mutableMapOf<String, ATRewardVideoAd>()
    /**
     * Holds the placements that got a reward callback since their last close. The close listener
     * consumes the entry to report whether the user earned the reward; clearTakuPlacementCache
     * also drops it.
     */
    private val takuRewardedPlacements = mutableSetOf<String>()
    private val tobidInterstitialAds = mutableMapOf<String, WMInterstitialAd>()
    /**
     * Keyed by placement, but each cached ad is tied to the user ID it was requested with.
     * getOrCreateTobidRewardedAd replaces the entry when a load arrives for a different user.
     */
    private val tobidRewardedAds = mutableMapOf<String, WMRewardAd>()
    /**
     * Tobid counterpart of takuRewardedPlacements, filled by onVideoRewarded and consumed by
     * onVideoAdClosed.
     */
    private val tobidRewardedPlacements = mutableSetOf<String>()

    /**
     * Null while Dart has no listener. sendEvent checks it at delivery time, so events posted
     * before onListen or after onCancel are dropped, not queued.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Starts false, so every show call answers with an APP_NOT_ACTIVE error until markActive runs.
     * Loading and events ignore this flag.
     */
    private var active = false
    /**
     * Set only by the hook's onHookInstalled callback. Once true, later successful Tobid inits
     * skip reinstalling the quick-app guard.
     */
    private var quickAppRedirect = false

    /**
     * Registers this object on both channels of the given engine's messenger. The channel names
     * must match the Dart side exactly, or calls and events never arrive.
     */
    fun attachToEngine(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "flutter/com.dsocial.eftools/ad",
        ).setMethodCallHandler(this)

        EventChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "flutter/com.dsocial.eftools/ad_events",
        ).setStreamHandler(this)
    }

    /**
     * Clears the flag the show handlers check. Loads in progress and event delivery continue as
     * before.
     */
    fun markInactive() {
        active = false
    }

    /**
     * Re-enables show calls. This is the only place that sets the flag to true.
     */
    fun markActive() {
        active = true
    }

    /**
     * Replaces any earlier sink, so only the most recent Dart listener receives events.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Each branch completes result exactly once, either directly or through a handler's early
     * error return. Unknown method names get notImplemented, which Dart sees as a
     * MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initTaku" -> initTaku(call, result)
            "requestTrackingAuthorization" -> {
                // Answered at once with null. No tracking authorisation is requested on this
                // platform.
                result.success(null)
            }
            "initUM" -> initUm(result)
            "initTobid" -> initTobid(call, result)
            "loadTakuRewarded" -> loadTakuRewarded(call, result)
            "showTakuRewarded" -> showTakuRewarded(call, result)
            "loadTakuInterstitial" -> loadTakuInterstitial(call, result)
            "showTakuInterstitial" -> showTakuInterstitial(call, result)
            "isTakuInterstitialReady" -> isTakuInterstitialReady(call, result)
            "clearTakuPlacementCache" -> clearTakuPlacementCache(call, result)
            "setTakuPlacementExcludedNetworkFirmIDs" -> setTakuNetworkFirmIds(call, result)
            "loadTobidRewarded" -> loadTobidRewarded(call, result)
            "showTobidRewarded" -> showTobidRewarded(call, result)
            "loadTobidInterstitial" -> loadTobidInterstitial(call, result)
            "showTobidInterstitial" -> showTobidInterstitial(call, result)
            "isTobidInterstitialReady" -> isTobidInterstitialReady(call, result)
            "setTobidPlacementExcludedNetworkIDs" -> setTobidExcludedNetworkIds(call, result)
            "clearTobidPlacementCache" -> clearTobidPlacementCache(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Initialises Umeng with the activity and the phone device type, then reports success
     * unconditionally because nothing from the init call is checked.
     */
    private fun initUm(result: MethodChannel.Result) {
        // The same third argument is passed on every call.
        UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE, "")
        postEvent("um_init_success")
        result.success(null)
    }

    /**
     * Missing or null arguments become empty strings through argumentString, so both a missing key
     * and an empty value give TAKU_CREDENTIALS_MISSING. On success the SDK is initialised, ads are
     * muted globally, the SDK is started, and a taku_init_success event is posted after the result
     * is sent.
     */
    private fun initTaku(call: MethodCall, result: MethodChannel.Result) {
        val appId = argumentString(call, "takuAppID")
        val appKey = argumentString(call, "takuAppKey")
        if (appId.isEmpty() || appKey.isEmpty()) {
            result.error("TAKU_CREDENTIALS_MISSING", "Missing Taku app credentials", null)
            return
        }

        ATSDK.init(appContext, appId, appKey)
        ATSDKGlobalSetting.setAdMuted(true)
        ATSDK.start()
        postEvent("taku_init_success")
        result.success(null)
    }

    /**
     * Unlike initTaku, the result here completes asynchronously from the init listener and is
     * posted to the main handler, so the Dart future waits for the SDK. The four settings are
     * applied before startWithAppId so they are in place when it starts.
     */
    private fun initTobid(call: MethodCall, result: MethodChannel.Result) {
        val appId = argumentString(call, "tobidAppID")
        if (appId.isEmpty()) {
            result.error("TOBID_CREDENTIALS_MISSING", "Missing Tobid app credentials", null)
            return
        }

        val adManager = WindMillAd.sharedAds()
        adManager.enableQuickAppCheck(true)
        adManager.setAdult(true)
        adManager.setPersonalizedAdvertisingOn(true)
        adManager.setDebugEnable(false)
        adManager.startWithAppId(appContext, appId, object : WindMillAd.WindMillAdInitListener {
            override fun onInitSuccess() {
                postEvent("tobid_init_success")
                // The redirect guard is installed only after a successful init. quickAppRedirect
                // keeps a second init from installing it again.
                installQuickAppRedirectGuard()
                mainHandler.post { result.success(null) }
            }

            override fun onInitFailed(errorCode: Int, message: String?) {
                // A null SDK message becomes an empty string in the event payload but a fixed
                // fallback text in the error result. The same payload is attached as error
                // details.
                val payload = mapOf("error_code" to errorCode, "message" to (message ?: ""))
                postEvent("tobid_init_failed", payload)
                mainHandler.post { result.error("TOBID_INIT_FAILED", message ?: "Tobid init failed", payload) }
            }
        })
    }

    // Lets the first quick-app jump through and blocks the later ones.
    private fun installQuickAppRedirectGuard() {
        // Becomes a no-op once the hook has reported installation through onHookInstalled.
        if (quickAppRedirect) return

        QuickAppJumpHook.install()
        // Registers the quick-app URL schemes with the hook. isQuickAppIntent is the hook's own
        // test of an intent against it.
        QuickAppJumpHook.addScheme("hwfastapp://")
        QuickAppJumpHook.addScheme("oaps://")
        QuickAppJumpHook.addScheme("miquickapp://")
        QuickAppJumpHook.addScheme("vivoquickapp://")
        QuickAppJumpHook.setInterceptor(object : QuickAppJumpHook.Interceptor {
            override fun onHookInstalled() {
                quickAppRedirect = true
            }

            override fun shouldIntercept(
                context: Context?,
                contextThread: IBinder?,
                token: IBinder?,
                activity: Activity?,
                intent: Intent?,
                requestCode: Int,
                options: Bundle?,
            ): Boolean {
                // Intents that the hook does not classify as quick-app jumps always pass through
                // unchanged.
                if (!QuickAppJumpHook.isQuickAppIntent(intent)) return false
                val prefs = appContext.getSharedPreferences(TOBID_PREFS_NAME, Context.MODE_PRIVATE)
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once. A second quick-app intent right after the first therefore already reads
                // false and is blocked.
                if (prefs.getBoolean(FIRST_JUMP_KEY, true)) {
                    prefs.edit().putBoolean(FIRST_JUMP_KEY, false).apply()
                    return false
                }
                // Reached for every quick-app intent after the first recorded one. Returning true
                // asks the hook to intercept it.
                return true
            }
        })
    }

    /**
     * Fire-and-forget: success only means the load was requested. The outcome arrives later as a
     * taku_interstitial_loaded or taku_interstitial_load_failed event.
     */
    private fun loadTakuInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        getOrCreateTakuInterstitialAd(placementId).load(activity)
        result.success(null)
    }

    /**
     * A non-empty userID is required. It is written as the "user_id" local extra on the cached ad
     * immediately before each load, so the most recent load's user overwrites any earlier one on
     * that placement.
     */
    private fun loadTakuRewarded(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val userId = argumentString(call, "userID")
        if (userId.isEmpty()) {
            result.error("TAKU_USER_ID_MISSING", "Missing Taku rewarded user ID", null)
            return
        }

        getOrCreateTakuRewardedAd(placementId).apply {
            setLocalExtra(mapOf("user_id" to userId))
            load(activity)
        }
        result.success(null)
    }

    /**
     * Like the Taku load, the result only confirms the request. Load success or failure arrives as
     * tobid_interstitial events.
     */
    private fun loadTobidInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        getOrCreateTobidInterstitialAd(placementId).loadAd()
        result.success(null)
    }

    /**
     * The user ID goes into the ad request itself. A load for a different user on the same
     * placement therefore destroys the cached ad and builds a new one.
     */
    private fun loadTobidRewarded(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val userId = argumentString(call, "userID")
        if (userId.isEmpty()) {
            result.error("TOBID_USER_ID_MISSING", "Missing Tobid rewarded user ID", null)
            return
        }

        getOrCreateTobidRewardedAd(placementId, userId).loadAd()
        result.success(null)
    }

    /**
     * Checks run in this order: placement ID, active and not finishing, small window, readiness.
     * Only the inactive case is an error. The small-window and not-ready cases answer false after
     * posting an explanatory event. sceneID and showCustomExt default to empty strings when
     * absent.
     */
    private fun showTakuInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val scenarioId = argumentString(call, "sceneID")
        val reportScenario = argumentString(call, "showCustomExt")
        if (!active || activity.isFinishing) {
            result.error("TAKU_APP_NOT_ACTIVE", "Application is not active", null)
            return
        }

        if (isInSmallWindow()) {
            val payload = mapOf("placementID" to placementId)
            postEvent("taku_interstitial_small_window", payload)
            result.success(false)
            return
        }

        val ad = getOrCreateTakuInterstitialAd(placementId)
        // Called before the readiness check, so the scenario entry is recorded even when the show
        // is then skipped as not ready.
        ad.entryAdScenario(scenarioId)
        if (!ad.isAdReady) {
            val payload = mapOf("placementID" to placementId)
            postEvent("taku_interstitial_not_ready", payload)
            result.success(false)
            return
        }

        ad.show(
            activity,
            ATShowConfig.Builder()
                .scenarioId(scenarioId)
                .showCustomExt(reportScenario)
                .build(),
        )
        // true means the show was requested, not that the ad appeared. Display is reported
        // separately through the taku_interstitial_show event.
        result.success(true)
    }

    /**
     * Same gate order and return values as showTakuInterstitial, with the rewarded cache and
     * taku_rewarded event names.
     */
    private fun showTakuRewarded(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val scenarioId = argumentString(call, "sceneID")
        val reportScenario = argumentString(call, "showCustomExt")
        if (!active || activity.isFinishing) {
            result.error("TAKU_APP_NOT_ACTIVE", "Application is not active", null)
            return
        }

        if (isInSmallWindow()) {
            val payload = mapOf("placementID" to placementId)
            postEvent("taku_rewarded_small_window", payload)
            result.success(false)
            return
        }

        val ad = getOrCreateTakuRewardedAd(placementId)
        ad.entryAdScenario(scenarioId)
        if (!ad.isAdReady) {
            val payload = mapOf("placementID" to placementId)
            postEvent("taku_rewarded_not_ready", payload)
            result.success(false)
            return
        }

        ad.show(
            activity,
            ATShowConfig.Builder()
                .scenarioId(scenarioId)
                .showCustomExt(reportScenario)
                .build(),
        )
        result.success(true)
    }

    /**
     * Takes no scene arguments. Because it uses getOrCreate, an unseen placement gets a new
     * unloaded ad, which then answers false with a not-ready event.
     */
    private fun showTobidInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        if (!active || activity.isFinishing) {
            result.error("TOBID_APP_NOT_ACTIVE", "Application is not active", null)
            return
        }

        if (isInSmallWindow()) {
            val payload = mapOf("placementID" to placementId)
            postEvent("tobid_interstitial_small_window", payload)
            result.success(false)
            return
        }

        val ad = getOrCreateTobidInterstitialAd(placementId)
        if (!ad.isReady) {
            val payload = mapOf("placementID" to placementId)
            postEvent("tobid_interstitial_not_ready", payload)
            result.success(false)
            return
        }

        // An empty options map is passed to show.
        ad.show(activity, hashMapOf())
        result.success(true)
    }

    /**
     * Same gate order and return values as showTobidInterstitial.
     */
    private fun showTobidRewarded(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        if (!active || activity.isFinishing) {
            result.error("TOBID_APP_NOT_ACTIVE", "Application is not active", null)
            return
        }

        if (isInSmallWindow()) {
            val payload = mapOf("placementID" to placementId)
            postEvent("tobid_rewarded_small_window", payload)
            result.success(false)
            return
        }

        // Looks the ad up instead of creating it, because a rewarded ad can only be built with a
        // user ID. A placement that was never loaded is reported as not ready.
        val ad = tobidRewardedAds[placementId]
        if (ad == null || !ad.isReady) {
            val payload = mapOf("placementID" to placementId)
            postEvent("tobid_rewarded_not_ready", payload)
            result.success(false)
            return
        }

        ad.show(activity, hashMapOf())
        result.success(true)
    }

    /**
     * Creates and caches the ad as a side effect if it is absent, and then returns false for it.
     */
    private fun isTakuInterstitialReady(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        result.success(getOrCreateTakuInterstitialAd(placementId).isAdReady)
    }

    /**
     * Same side effect as the Taku readiness query: an unseen placement gets a cached, unloaded
     * Tobid interstitial.
     */
    private fun isTobidInterstitialReady(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        result.success(getOrCreateTobidInterstitialAd(placementId).isReady)
    }

    /**
     * A missing list is an error, but an empty list is passed through as is. Each number is
     * truncated to an Int and stringified, so 8.0 becomes "8" and 8.9 also becomes "8".
     */
    private fun setTakuNetworkFirmIds(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val networkFirmIds = call.argument<List<Number>>("networkFirmIDs")
        if (networkFirmIds == null) {
            result.error("TAKU_NETWORK_FIRM_IDS_MISSING", "Missing Taku network firm IDs", null)
            return
        }

        ATSDK.setFilterNetworkFirmIdList(
            placementId,
            networkFirmIds.map { it.toInt().toString() },
        )
        result.success(null)
    }

    /**
     * The placement's existing filter is removed first, so repeated calls replace earlier settings
     * instead of accumulating them. An empty list only removes the filter. Otherwise a single
     * filter on channelId with the stringified IDs is added, converted the same way as the Taku
     * firm IDs.
     */
    private fun setTobidExcludedNetworkIds(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        val networkIds = call.argument<List<Number>>("networkIDs")
        if (networkIds == null) {
            result.error("TOBID_NETWORK_IDS_MISSING", "Missing Tobid network IDs", null)
            return
        }

        val adManager = WindMillAd.sharedAds()
        adManager.removeFilterWithPlacementIds(placementId)
        if (networkIds.isNotEmpty()) {
            adManager.addFilter(
                WMWaterfallFilter(placementId)
                    .`in`("channelId", networkIds.map { it.toInt().toString() }),
            )
        }
        result.success(null)
    }

    /**
     * Clears the valid cached ads, destroys each ad and drops the pending-reward flag, so the next
     * call for this placement builds a fresh ad with fresh listeners. It succeeds even when
     * nothing was cached.
     */
    private fun clearTakuPlacementCache(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        // Clears the cache before destroying, for the interstitial and then the rewarded ad.
        takuInterstitialAds.remove(placementId)?.let { ad ->
            ad.clearCache(ad.checkValidAdCaches())
            ad.destroyAd()
        }

        takuRewardedAds.remove(placementId)?.let { ad ->
            ad.clearCache(ad.checkValidAdCaches())
            ad.destroyAd()
        }
        takuRewardedPlacements.remove(placementId)
        result.success(null)
    }

    /**
     * Destroys and forgets both Tobid ads for the placement. A rewarded ad then needs a new load
     * with a user ID before it can be shown.
     */
    private fun clearTobidPlacementCache(call: MethodCall, result: MethodChannel.Result) {
        val placementId = requirePlacementId(call, result) ?: return
        tobidInterstitialAds.remove(placementId)?.destroy()
        tobidRewardedAds.remove(placementId)?.destroy()
        tobidRewardedPlacements.remove(placementId)
        result.success(null)
    }

    /**
     * Listeners are attached only when the ad is created, each capturing this placement ID. Cached
     * ads keep their original listeners for life.
     */
    private fun getOrCreateTakuInterstitialAd(placementId: String): ATInterstitial {
        var ad = takuInterstitialAds[placementId]
        if (ad == null) {
            ad = ATInterstitial(activity, placementId)
            ad.setAdListener(createTakuInterstitialListener(placementId))
            ad.setAdRevenueListener(createRevenueListener(placementId))
            ad.setAdSourceStatusListener(createTakuSourceStatusListener(placementId))
            takuInterstitialAds[placementId] = ad
        }
        return ad
    }

    /**
     * Takes no user ID. loadTakuRewarded sets it as a local extra at load time, so one cached
     * object serves every user.
     */
    private fun getOrCreateTakuRewardedAd(placementId: String): ATRewardVideoAd {
        var ad = takuRewardedAds[placementId]
        if (ad == null) {
            ad = ATRewardVideoAd(activity, placementId)
            ad.setAdListener(createTakuRewardedListener(placementId))
            ad.setAdRevenueListener(createRevenueListener(placementId))
            ad.setAdSourceStatusListener(createTakuSourceStatusListener(placementId))
            takuRewardedAds[placementId] = ad
        }
        return ad
    }

    /**
     * Same create-once pattern as the Taku helpers. The request is built with placement ID,
     * empty-string user and empty options; no revenue listener is attached here.
     */
    private fun getOrCreateTobidInterstitialAd(placementId: String): WMInterstitialAd {
        var ad = tobidInterstitialAds[placementId]
        if (ad == null) {
            ad = WMInterstitialAd(
                activity,
                WMInterstitialAdRequest(placementId, "", emptyMap()),
            )
            ad.setInterstitialAdListener(createTobidInterstitialListener(placementId))
            ad.setAdSourceStatusListener(createWindmillSourceStatusListener(placementId))
            tobidInterstitialAds[placementId] = ad
        }
        return ad
    }

    /**
     * Returns the cached ad only if it was requested for the same user. Otherwise any existing ad
     * is destroyed and replaced. For example, loading "u1" and then "u2" on one placement destroys
     * the "u1" ad and loses its loaded state.
     */
    private fun getOrCreateTobidRewardedAd(placementId: String, userId: String): WMRewardAd {
        val current = tobidRewardedAds[placementId]
        if (current != null && current.request.userId == userId) {
            return current
        }

        current?.destroy()
        val ad = WMRewardAd(activity, WMRewardAdRequest(placementId, userId, emptyMap()))
        ad.setRewardedAdListener(createTobidRewardedListener(placementId))
        ad.setAdSourceStatusListener(createWindmillSourceStatusListener(placementId))
        tobidRewardedAds[placementId] = ad
        return ad
    }

    /**
     * Turns each interstitial callback into a taku_interstitial event. Video start and video end
     * are ignored. Load callbacks carry no ATAdInfo, so they send only the placement or error
     * fields.
     */
    private fun createTakuInterstitialListener(placementId: String) =
        object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                val payload = mapOf("placementID" to placementId)
                postEvent("taku_interstitial_loaded", payload)
            }

            override fun onInterstitialAdLoadFail(adError: AdError) {
                val payload = buildTakuErrorPayload(placementId, adError)
                postEvent("taku_interstitial_load_failed", payload)
            }

            override fun onInterstitialAdClicked(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_interstitial_click", payload)
            }

            override fun onInterstitialAdShow(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_interstitial_show", payload)
            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_interstitial_close", payload)
            }

            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo) {}

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo) {}

            override fun onInterstitialAdVideoError(adError: AdError) {
                val payload = buildTakuErrorPayload(placementId, adError)
                postEvent("taku_interstitial_video_failed", payload)
            }
        }

    /**
     * Reward accounting works across two callbacks. onReward marks the placement, and
     * onRewardedVideoAdClosed reports and clears the mark. Reward then close gives rewarded=true,
     * and a close without a reward gives false.
     */
    private fun createTakuRewardedListener(placementId: String) =
        object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                val payload = mapOf("placementID" to placementId)
                postEvent("taku_rewarded_loaded", payload)
            }

            override fun onRewardedVideoAdFailed(adError: AdError) {
                val payload = buildTakuErrorPayload(placementId, adError)
                postEvent("taku_rewarded_load_failed", payload)
            }

            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_rewarded_show", payload)
            }

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_rewarded_end", payload)
            }

            override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo, adError)
                postEvent("taku_rewarded_video_failed", payload)
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
                // remove returns true only if onReward added the placement since the last close.
                // Because the entries are in a set, several reward callbacks still count once.
                val rewarded = takuRewardedPlacements.remove(placementId)
                val payload = buildTakuPayload(placementId, adInfo).toMutableMap()
                payload["rewarded"] = rewarded
                postEvent("taku_rewarded_close", payload)
            }

            override fun onReward(adInfo: ATAdInfo) {
                // If no close arrives before the next reward, the mark simply stays set. The next
                // close then reports true.
                takuRewardedPlacements.add(placementId)
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_rewarded_reward", payload)
            }

            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_rewarded_click", payload)
            }
        }

    /**
     * The load and error callbacks use the placement ID that the SDK passes in. The other
     * callbacks use the ID captured when the ad was created. Play end is ignored.
     */
    private fun createTobidInterstitialListener(placementId: String) =
        object : WMInterstitialAdListener {
            override fun onInterstitialAdLoadSuccess(toPlacementId: String) {
                val payload = mapOf("placementID" to toPlacementId)
                postEvent("tobid_interstitial_loaded", payload)
            }

            override fun onInterstitialAdLoadError(error: WindMillError, toPlacementId: String) {
                val payload = buildWindmillErrorPayload(toPlacementId, error)
                postEvent("tobid_interstitial_load_failed", payload)
            }

            override fun onInterstitialAdPlayStart(adInfo: AdInfo) {
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_interstitial_show", payload)
            }

            override fun onInterstitialAdPlayEnd(adInfo: AdInfo) {}

            override fun onInterstitialAdPlayError(error: WindMillError, toPlacementId: String) {
                val payload = buildWindmillErrorPayload(toPlacementId, error)
                postEvent("tobid_interstitial_show_failed", payload)
            }

            override fun onInterstitialAdClicked(adInfo: AdInfo) {
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_interstitial_click", payload)
            }

            override fun onInterstitialAdClosed(adInfo: AdInfo) {
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_interstitial_close", payload)
            }
        }

    /**
     * Same reward accounting as the Taku rewarded listener, using tobidRewardedPlacements. The
     * reward details in WMRewardInfo are not forwarded.
     */
    private fun createTobidRewardedListener(placementId: String) =
        object : WMRewardAdListener {
            override fun onVideoAdLoadSuccess(toPlacementId: String) {
                val payload = mapOf("placementID" to toPlacementId)
                postEvent("tobid_rewarded_loaded", payload)
            }

            override fun onVideoAdLoadError(error: WindMillError, toPlacementId: String) {
                val payload = buildWindmillErrorPayload(toPlacementId, error)
                postEvent("tobid_rewarded_load_failed", payload)
            }

            override fun onVideoAdPlayStart(adInfo: AdInfo) {
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_rewarded_show", payload)
            }

            override fun onVideoAdPlayEnd(adInfo: AdInfo) {}

            override fun onVideoAdPlayError(error: WindMillError, toPlacementId: String) {
                val payload = buildWindmillErrorPayload(toPlacementId, error)
                postEvent("tobid_rewarded_video_failed", payload)
            }

            override fun onVideoAdClicked(adInfo: AdInfo) {
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_rewarded_click", payload)
            }

            override fun onVideoAdClosed(adInfo: AdInfo) {
                // true only when onVideoRewarded ran for this placement since the previous close.
                val rewarded = tobidRewardedPlacements.remove(placementId)
                val payload = buildWindmillAdPayload(placementId, adInfo).toMutableMap()
                payload["rewarded"] = rewarded
                postEvent("tobid_rewarded_close", payload)
            }

            override fun onVideoRewarded(adInfo: AdInfo, rewardInfo: WMRewardInfo) {
                tobidRewardedPlacements.add(placementId)
                val payload = buildWindmillAdPayload(placementId, adInfo)
                postEvent("tobid_rewarded_reward", payload)
            }
        }

    /**
     * Revenue events carry the full Taku ad payload. The same creator serves both interstitial and
     * rewarded ads.
     */
    private fun createRevenueListener(placementId: String) =
        ATAdRevenueListener { adInfo -> emitTakuAdRevenue(placementId, adInfo) }

    /**
     * Reports each ad source's bidding and loading attempts during a Taku request. The failure
     * callbacks add error_code and message to the payload.
     */
    private fun createTakuSourceStatusListener(placementId: String) =
        object : ATAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_ad_source_bid_start", payload)
            }

            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_ad_source_bid_success", payload)
            }

            override fun onAdSourceBiddingFail(adInfo: ATAdInfo, adError: AdError) {
                val payload = buildTakuPayload(placementId, adInfo, adError)
                postEvent("taku_ad_source_bid_failed", payload)
            }

            override fun onAdSourceAttempt(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_ad_source_load_start", payload)
            }

            override fun onAdSourceLoadFilled(adInfo: ATAdInfo) {
                val payload = buildTakuPayload(placementId, adInfo)
                postEvent("taku_ad_source_load_success", payload)
            }

            override fun onAdSourceLoadFail(adInfo: ATAdInfo, adError: AdError) {
                val payload = buildTakuPayload(placementId, adInfo, adError)
                postEvent("taku_ad_source_load_failed", payload)
            }
        }

    /**
     * Tobid counterpart of the Taku source listener, with the same six stages mapped to
     * tobid_ad_source events.
     */
    private fun createWindmillSourceStatusListener(placementId: String) =
        object : WMAdSourceStatusListener {
            override fun onAdSourceBiddingStart(adInfo: AdInfo) {
                postEvent("tobid_ad_source_bid_start", buildWindmillAdPayload(placementId, adInfo))
            }

            override fun onAdSourceBiddingSuccess(adInfo: AdInfo) {
                postEvent("tobid_ad_source_bid_success", buildWindmillAdPayload(placementId, adInfo))
            }

            override fun onAdSourceBiddingFailed(adInfo: AdInfo, error: WMAdapterError) {
                postEvent(
                    "tobid_ad_source_bid_failed",
                    buildWindmillAdPayload(placementId, adInfo, error),
                )
            }

            override fun onAdSourceLoadStart(adInfo: AdInfo) {
                postEvent("tobid_ad_source_load_start", buildWindmillAdPayload(placementId, adInfo))
            }

            override fun onAdSourceLoadSuccess(adInfo: AdInfo) {
                postEvent("tobid_ad_source_load_success", buildWindmillAdPayload(placementId, adInfo))
            }

            override fun onAdSourceLoadFailed(adInfo: AdInfo, error: WMAdapterError) {
                postEvent(
                    "tobid_ad_source_load_failed",
                    buildWindmillAdPayload(placementId, adInfo, error),
                )
            }
        }

    /**
     * Sends the standard Taku payload under the taku_ad_revenue type; no extra revenue fields are
     * added.
     */
    private fun emitTakuAdRevenue(placementId: String, adInfo: ATAdInfo) {
        postEvent("taku_ad_revenue", buildTakuPayload(placementId, adInfo))
    }

    /**
     * Uses the same keys as buildWindmillAdPayload, so Dart can parse events from both SDKs the
     * same way. isHeaderBiddingAdsource is an Int that maps to true only when it is 1. Error
     * fields are added only when adError is given.
     */
    private fun buildTakuPayload(
        placementId: String,
        adInfo: ATAdInfo,
        adError: AdError? = null,
    ): Map<String, Any?> {
        val payload = mutableMapOf<String, Any?>(
            "placementID" to placementId,
            "req_id" to adInfo.requestId,
            "adsource_id" to adInfo.adsourceId,
            "network_firm_id" to adInfo.networkFirmId,
            "network_name" to adInfo.networkName,
            "network_placement_id" to adInfo.networkPlacementId,
            "adsource_isHeaderBidding" to (adInfo.isHeaderBiddingAdsource == 1),
            "adsource_bid_type" to adInfo.bidType,
            "adsource_price" to adInfo.ecpm,
            "adsource_index" to adInfo.adsourceIndex,
            "ecpm_level" to adInfo.ecpmLevel,
            "currency" to adInfo.currency,
            "precision" to adInfo.ecpmPrecision,
            "network_type" to adInfo.adNetworkType,
            "publisher_revenue" to adInfo.publisherRevenue,
        )
        adError?.let {
            payload["error_code"] = it.code
            payload["message"] = it.fullErrorInfo
        }
        return payload
    }

    /**
     * Used for callbacks that provide an AdError but no ATAdInfo, such as load failures. It
     * carries only the placement, code and message.
     */
    private fun buildTakuErrorPayload(
        placementId: String,
        adError: AdError,
    ): Map<String, Any?> {
        return mapOf(
            "placementID" to placementId,
            "error_code" to adError.code,
            "message" to adError.fullErrorInfo,
        )
    }

    /**
     * Same three keys as the Taku error payload. The placement comes from the SDK callback, not
     * from the listener's captured ID.
     */
    private fun buildWindmillErrorPayload(
        placementId: String,
        error: WindMillError,
    ): Map<String, Any?> {
        return mapOf(
            "placementID" to placementId,
            "error_code" to error.errorCode,
            "message" to error.message,
        )
    }

    private fun buildWindmillAdPayload(
        placementId: String,
        adInfo: AdInfo,
        error: WMAdapterError? = null,
    ): Map<String, Any?> {
        // Divides the SDK's eCPM by 100 as a double; for example, 1234 becomes 12.34. The same
        // value is sent as both adsource_price and publisher_revenue, and this payload has no
        // precision key.
        val ecpm = adInfo.geteCPM().toDouble() / 100.0
        val payload = mutableMapOf<String, Any?>(
            "placementID" to placementId,
            "req_id" to adInfo.loadId,
            "adsource_id" to adInfo.aggreWaterfallId,
            "network_firm_id" to adInfo.networkId,
            "network_name" to adInfo.networkName,
            "network_placement_id" to adInfo.networkPlacementId,
            "adsource_isHeaderBidding" to adInfo.isHeaderBidding,
            "adsource_bid_type" to adInfo.bidType,
            "adsource_price" to ecpm,
            "adsource_index" to adInfo.adSourceIndex,
            "ecpm_level" to adInfo.groupId,
            "currency" to adInfo.currency,
            "network_type" to adInfo.network_adType,
            "publisher_revenue" to ecpm,
        )
        error?.let {
            payload["error_code"] = it.errorCode
            payload["message"] = it.message
        }
        return payload
    }

    /**
     * A missing or empty placementID completes the result with an error and returns null. Callers
     * leave at once through ?: return, so the result is never completed twice. Both the Taku and
     * Tobid handlers use this helper and its error code.
     */
    private fun requirePlacementId(
        call: MethodCall,
        result: MethodChannel.Result,
    ): String? {
        val placementId = argumentString(call, "placementID")
        if (placementId.isEmpty()) {
            result.error("TAKU_PLACEMENT_ID_MISSING", "Missing Taku placement ID", null)
            return null
        }
        return placementId
    }

    /**
     * A missing key or a null value both turn into an empty string, so callers test only
     * isEmpty().
     */
    private fun argumentString(call: MethodCall, key: String): String {
        return call.argument<String>(key).orEmpty()
    }

    /**
     * True in picture-in-picture mode or when the window is below the minimum size. In either case
     * the show handlers answer false instead of presenting.
     */
    private fun isInSmallWindow(): Boolean {
        return activity.isInPictureInPictureMode || isSmallWindowSize()
    }

    /**
     * The minimum is 360 by 520 dp. On a device with density 2.0 that is 720 by 1040 px, so a 700
     * px wide window counts as small. API 30 and later read the current window bounds. Older
     * versions use the decor view size and treat a zero dimension, meaning not yet laid out, as
     * not small.
     */
    private fun isSmallWindowSize(): Boolean {
        val minWidth = dpToPx(360)
        val minHeight = dpToPx(520)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = activity.windowManager.currentWindowMetrics.bounds
            return bounds.width() < minWidth || bounds.height() < minHeight
        }

        val decorView = activity.window.decorView
        val width = decorView.width
        val height = decorView.height
        if (width == 0 || height == 0) return false
        return width < minWidth || height < minHeight
    }

    /**
     * Multiplies by the display density and truncates toward zero; for example, 360 dp at density
     * 2.75 gives 990 px.
     */
    private fun dpToPx(value: Int): Int {
        return (value * activity.resources.displayMetrics.density).toInt()
    }

    /**
     * Always posts, even when already on the main thread, so events are delivered in posting order
     * and after the current handler has returned. initTaku's success event therefore reaches Dart
     * after its method result.
     */
    private fun postEvent(type: String, payload: Map<String, Any?> = emptyMap()) {
        mainHandler.post {
            sendEvent(type, payload)
        }
    }

    /**
     * Wraps the payload in a map with "type" and "payload" keys. The event is dropped without
     * error when no Dart listener is attached at delivery time.
     */
    private fun sendEvent(type: String, payload: Map<String, Any?>) {
        eventSink?.success(
            mapOf(
                "type" to type,
                "payload" to payload,
            ),
        )
    }
}
