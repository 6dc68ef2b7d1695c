/*
 * Turns ad lifecycle moments into AdEvent objects and hands each one to the shared EventDispatcher
 * singleton through dispatch. These moments are load, render, show, click, video playback, app
 * download and install, deep links, touch, shake, the close button and destroy. Some track methods
 * go through buildEvent, which fills the common fields and picks the request's first ad.
 * buildViewEvent adds the ad view and any close or skip view it finds, and buildPositionedEvent
 * adds position and screen geometry on top. The other track methods fill an AdEvent.Builder field
 * by field. The tracker keeps no per-ad state, and each track method dispatches exactly one event.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Map;

/**
 * AdLifecycleTracker - 广告生命周期跟踪器
 * 
 * 功能：
 * 1. 记录广告生命周期事件
 * 2. 通过 EventDispatcher 分发事件
 */
public class AdLifecycleTracker {
    
    public static final String TAG = "FeedAdLifecycleTracker";
    /**
     * Obtained once per tracker from EventDispatcher.getInstance(); every event built here leaves
     * through dispatch to this instance.
     */
    public final EventDispatcher eventBus = EventDispatcher.getInstance();

    /**
     * 广告加载开始
     */
    public void trackAdLoadStart(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        // buildEvent fills the common fields, stores a non-null slot and sets the ad to the
        // request's first entry when one exists.
        dispatch(buildEvent(AdEventType.AD_LOAD_START, context, adUnitId, requestInfo, adSlot).build());
    }
    
    /**
     * 广告加载成功
     */
    public void trackAdLoadSuccessDefault(Context context, String adUnitId, AdRequestInfo requestInfo) {
        // Passes a null slot, so buildEvent leaves the event's slot field and its "adSlot" extra
        // unset.
        trackAdLoadSuccess(context, adUnitId, requestInfo, null);
    }

    /**
     * 广告加载失败
     */
    public void trackAdLoadFailed(Context context, String adUnitId, int errorCode, String errorMessage) {
        // Delegates with a null request, so the failure event carries no request data and no ad,
        // only the unit id and the error code and message.
        trackAdLoadFailedWithAd(context, adUnitId, null, errorCode, errorMessage);
    }

    /**
     * 广告渲染开始
     */
    public void trackAdRenderStartDefault(Context context, String adUnitId, AdRequestInfo requestInfo) {
        trackAdRenderStart(context, adUnitId, requestInfo, null);
    }

    public void trackAdLoadSuccess(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        dispatch(buildEvent(AdEventType.AD_LOAD_SUCCESS, context, adUnitId, requestInfo, adSlot).build());
    }

    public void trackAdRenderStart(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        dispatch(buildEvent(AdEventType.AD_RENDER_START, context, adUnitId, requestInfo, adSlot).build());
    }
    
    /**
     * 广告展示
     */
    public void trackAdShowWithAd(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, Object adView) {
        // Picks the request's first ad, or null when the request or its ad list is null or empty,
        // and hands it to trackAdShow, which sets it after buildEvent's own choice.
        trackAdShow(context, adUnitId, requestInfo, requestInfo != null && requestInfo.getAds() != null && !requestInfo.getAds().isEmpty() ? requestInfo.getAds().get(0) : null, adView, adSlot);
    }
    
    /**
     * 广告点击
     */
    public void trackAdClickWithSlot(Context context, String adUnitId, AdRequestInfo requestInfo, AdItem ad, AdSlot adSlot) {
        // A null ad falls back to the request's first ad, while a non-null ad is kept even if the
        // request lists others. Extras are passed as null, so only the slot reaches the extras.
        trackAdClickWithExtras(context, adUnitId, requestInfo, ad == null && requestInfo != null && requestInfo.getAds() != null && !requestInfo.getAds().isEmpty() ? requestInfo.getAds().get(0) : ad, null, adSlot);
    }
    
    /**
     * 广告销毁
     */
    public void trackAdDestroy(Context context, String adUnitId, AdRequestInfo requestInfo) {
        // Built field by field rather than through buildEvent, so no timestamp is assigned here,
        // no ad is taken from the request and no slot is set.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_DESTROY);
        builder.context = context;
        builder.unitId = adUnitId;
        // 1004 is the same ad type value that buildEvent and every direct-builder method in this
        // class write.
        builder.adType = 1004;
        builder.adData = requestInfo;
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 广告加载失败（带请求信息）
     */
    public void trackAdLoadFailedWithAd(Context context, String adUnitId, AdRequestInfo requestInfo, int errorCode, String errorMessage) {
        // setError adds the code and message to the builder from buildEvent before build; the slot
        // is always null on this path.
        dispatch(buildEvent(AdEventType.AD_LOAD_FAILED, context, adUnitId, requestInfo, null).setError(errorCode, errorMessage).build());
    }
    
    /**
     * 广告渲染成功
     */
    public void trackAdRenderSuccess(Context context, String adUnitId, AdRequestInfo requestInfo, Object adView) {
        // Equivalent to trackAdRenderSuccessWithSlot with a null slot, so a View passed here is
        // still searched for close and skip buttons.
        trackAdRenderSuccessWithSlot(context, adUnitId, requestInfo, adView, null);
    }

    /**
     * 广告渲染失败
     */
    public void trackAdRenderFailed(Context context, String adUnitId, AdRequestInfo requestInfo, int errorCode, String errorMessage) {
        dispatch(buildEvent(AdEventType.AD_RENDER_FAILED, context, adUnitId, requestInfo, null).setError(errorCode, errorMessage).build());
    }
    
    /**
     * 视频开始播放
     */
    public void trackVideoStart(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_START);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        // The slot is kept both in the builder field and under the "adSlot" extra, and only when
        // non-null; the same pattern repeats in the video, download, install, deep link, touch,
        // shake and close-button methods below.
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 视频播放完成
     */
    public void trackVideoComplete(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_COMPLETE);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 视频暂停
     */
    public void trackVideoPause(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_PAUSE);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 视频恢复播放
     */
    public void trackVideoResume(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_RESUME);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 应用下载开始
     */
    public void trackAppDownloadStart(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_START);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 应用下载完成
     */
    public void trackAppDownloadComplete(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_COMPLETE);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }

    /**
     * 安装完成
     */
    public void trackAppInstall(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_INSTALL);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 深度链接成功
     */
    public void trackDeepLinkSuccess(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_SUCCESS);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 深度链接失败
     */
    public void trackDeepLinkFailed(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, int errorCode, String errorMessage) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_FAILED);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        // setError returns the builder that then takes the slot extra and is built, so the error,
        // the extra and the directly set fields end up in one event.
        AdEvent.Builder event = builder.setError(errorCode, errorMessage);
        if (adSlot != null) event.putExtra("adSlot", adSlot);
        dispatch(event.build());
    }
    
    /**
     * 广告渲染开始（带视图）
     */
    public void trackAdRenderStartWithView(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, Object adView) {
        // buildViewEvent adds the view extra and, for a real View, the close and skip views on top
        // of the base event.
        dispatch(buildViewEvent(AdEventType.AD_RENDER_START, context, adUnitId, requestInfo, adSlot, adView).build());
    }
    
    /**
     * 广告渲染成功（带视图和 AdSlot）
     */
    public void trackAdRenderSuccessWithSlot(Context context, String adUnitId, AdRequestInfo requestInfo, Object adView, AdSlot adSlot) {
        dispatch(buildViewEvent(AdEventType.AD_RENDER_SUCCESS, context, adUnitId, requestInfo, adSlot, adView).build());
    }
    
    /**
     * 广告点击（带位置信息）
     */
    public void trackAdClick(Context context, String adUnitId, AdRequestInfo requestInfo, AdItem ad, AdSlot adSlot, Object adView, int position, int totalCount) {
        // Same fallback as trackAdClickWithSlot: the first listed ad is used only when no ad is
        // given.
        AdItem clickAd = ad == null && requestInfo != null && requestInfo.getAds() != null && !requestInfo.getAds().isEmpty() ? requestInfo.getAds().get(0) : ad;
        // Unlike trackAdClickWithExtras, this path adds the view, the close and skip views, and
        // the position and geometry extras from addPositionInfo.
        dispatch(buildPositionedEvent(AdEventType.AD_CLICK, context, adUnitId, requestInfo, adSlot, adView, position, totalCount).setAd(clickAd).build());
    }
    
    /**
     * 广告展示（带视图）
     */
    public final void trackAdShow(Context context, String adUnitId, AdRequestInfo requestInfo, AdItem ad, Object adView, AdSlot adSlot) {
        // setAd is applied after buildEvent has already chosen the request's first ad, so the
        // caller's ad is the value set last.
        dispatch(buildViewEvent(AdEventType.AD_SHOW, context, adUnitId, requestInfo, adSlot, adView).setAd(ad).build());
    }
    
    /**
     * 触摸开始（带触摸数据）
     */
    public void trackTouchStart(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, Map<String, Object> touchData) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.TOUCH_START);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        // The slot goes in first and touchData is copied after it, so an "adSlot" key inside
        // touchData replaces the slot in the extras; a null map adds nothing.
        if (touchData != null) builder.extras.putAll(touchData);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 摇一摇检测到
     */
    public void trackShakeDetected(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, double intensity) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SHAKE_DETECTED);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        // The intensity is stored on every call, autoboxed to a Double, whether or not a slot was
        // given.
        builder.extras.put("intensity", intensity);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 关闭按钮展示
     */
    public void trackCloseButtonShow(Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 关闭按钮点击
     */
    public void trackCloseButtonClick(Context context, String adUnitId, AdRequestInfo requestInfo, AdItem ad, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        // Along with trackAdClickWithExtras, this is a direct-builder method that sets an ad, and
        // it takes the ad only from the argument, which may be null, never from the request.
        builder.ad = ad;
        builder.adSlot = adSlot;
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }

    /**
     * 广告点击（带额外数据）
     */
    public void trackAdClickWithExtras(Context context, String adUnitId, AdRequestInfo requestInfo, AdItem ad, Map<String, Object> extras, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_CLICK);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        builder.adSlot = adSlot;
        builder.ad = ad;
        // Caller extras are copied first and the slot is put after them, so a non-null slot
        // replaces any "adSlot" key the caller supplied; trackTouchStart uses the reverse order.
        if (extras != null) builder.extras.putAll(extras);
        if (adSlot != null) builder.extras.put("adSlot", adSlot);
        dispatch(new AdEvent(builder));
    }
    
    /**
     * 构建事件基类
     */
    public final AdEvent.Builder buildEvent(AdEventType eventType, Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(eventType);
        builder.context = context;
        builder.unitId = adUnitId;
        builder.adType = 1004;
        builder.adData = requestInfo;
        // The timestamp is read at build time, in milliseconds since the epoch.
        builder.timestamp = System.currentTimeMillis();
        // A null slot leaves both the builder field and the extras untouched, so such events have
        // no "adSlot" key.
        if (adSlot != null) {
            builder.adSlot = adSlot;
            builder.extras.put("adSlot", adSlot);
        }
        // Only the first entry of the ad list is considered; a null request, a null or empty list,
        // or a null first entry leaves the builder's ad unchanged.
        if (requestInfo != null && requestInfo.getAds() != null && !requestInfo.getAds().isEmpty()) {
            AdItem firstAd = requestInfo.getAds().get(0);
            if (firstAd != null) {
                builder.ad = firstAd;
            }
        }
        return builder;
    }
    
    /**
     * 构建带视图的事件
     */
    public final AdEvent.Builder buildViewEvent(AdEventType eventType, Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, Object adView) {
        AdEvent.Builder builder = buildEvent(eventType, context, adUnitId, requestInfo, adSlot);
        // Any non-null object is stored under "adView", but only a View instance gets the typed
        // view and the close and skip lookups.
        if (adView != null) {
            builder.putExtra("adView", adView);
            if (adView instanceof View) {
                View view = (View) adView;
                builder.setAdView(view);
                // Close and skip buttons are searched only within the ad view, and a button that
                // isn't found is simply not set.
                View closeView = findCloseButton(view);
                if (closeView != null) builder.setCloseView(closeView);
                View skipView = findSkipViewSafe(view);
                if (skipView != null) builder.setSkipView(skipView);
            }
        }
        return builder;
    }
    
    /**
     * 构建带位置的事件
     */
    public final AdEvent.Builder buildPositionedEvent(AdEventType eventType, Context context, String adUnitId, AdRequestInfo requestInfo, AdSlot adSlot, Object adView, int position, int totalCount) {
        return addPositionInfo(buildViewEvent(eventType, context, adUnitId, requestInfo, adSlot, adView), adView, position, totalCount);
    }
    
    /**
     * 添加位置信息到事件
     */
    public final AdEvent.Builder addPositionInfo(AdEvent.Builder builder, Object adView, int position, int totalCount) {
        // Position and total count are written on every call, even when the view is null or not a
        // View.
        builder.putExtra("position", position);
        builder.putExtra("totalCount", totalCount);
        
        if (adView instanceof View) {
            View view = (View) adView;
            int[] location = new int[2];
            // getLocationOnScreen fills the array with the view's top-left x and y on screen.
            view.getLocationOnScreen(location);
            builder.putExtra("screenX", location[0]);
            builder.putExtra("screenY", location[1]);
            builder.putExtra("viewWidth", view.getWidth());
            builder.putExtra("viewHeight", view.getHeight());
            
            // The parent is used only when it is itself a View, so a non-View parent such as the
            // window's view root adds no parent extras.
            View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            if (parent != null) {
                int[] parentLocation = new int[2];
                parent.getLocationOnScreen(parentLocation);
                builder.putExtra("parentX", parentLocation[0]);
                builder.putExtra("parentY", parentLocation[1]);
                // Relative offsets subtract the parent's screen position: a view at (120, 800)
                // inside a parent at (20, 300) gives relativeX 100 and relativeY 500.
                builder.putExtra("relativeX", location[0] - parentLocation[0]);
                builder.putExtra("relativeY", location[1] - parentLocation[1]);
            }
        }
        
        return builder;
    }
    
    /**
     * 查找关闭按钮
     */
    public final View findCloseButton(View root) {
        if (root == null) return null;
        try {
            // Tags are tried in the order close_button, ad_close, btn_close. findViewWithTag
            // checks the root and its descendants, comparing tags with equals, so the first tag
            // with any match wins.
            View closeView = root.findViewWithTag("close_button");
            if (closeView == null) closeView = root.findViewWithTag("ad_close");
            if (closeView == null) closeView = root.findViewWithTag("btn_close");
            return closeView;
        } catch (Exception e) { return null; }
    }
    
    /**
     * 安全查找跳过按钮
     */
    public final View findSkipViewSafe(View root) {
        if (root == null) return null;
        try {
            // Any exception thrown while walking the tree becomes null, so a failed search just
            // leaves the skip view unset.
            return findSkipViewRecursive(root);
        } catch (Exception e) { return null; }
    }
    
    /**
     * 递归查找跳过按钮
     */
    public final View findSkipViewRecursive(View root) {
        if (root == null) return null;
        // The search is depth-first and pre-order: a matching parent is returned before its
        // children are checked, and among children the first match in index order wins.
        if (isSkipView(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View result = findSkipViewRecursive(group.getChildAt(i));
                if (result != null) return result;
            }
        }
        return null;
    }
    
    /**
     * 判断是否是跳过视图
     */
    public final boolean isSkipView(View view) {
        if (view == null) return false;
        try {
            // Four checks run in order and the first hit returns true: text, resource id name, tag
            // string and content description. All are lower-cased first. Text, tag and description
            // match "skip" or its Chinese equivalent, while the id name matches only "skip".
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null) {
                    String textStr = text.toString().toLowerCase();
                    if (textStr.contains("跳过") || textStr.contains("skip")) return true;
                }
            }
            
            int viewId = view.getId();
            if (viewId != View.NO_ID) {
                try {
                    // getResourceEntryName throws when the id is not a resource, for example a
                    // generated id, and the inner catch lets the tag and description checks still
                    // run.
                    String idName = view.getResources().getResourceEntryName(viewId);
                    if (idName != null && idName.toLowerCase().contains("skip")) return true;
                } catch (Exception ignored) {}
            }
            
            Object tag = view.getTag();
            if (tag != null) {
                String tagStr = tag.toString().toLowerCase();
                if (tagStr.contains("skip") || tagStr.contains("跳过")) return true;
            }
            
            CharSequence contentDesc = view.getContentDescription();
            if (contentDesc != null) {
                String descStr = contentDesc.toString().toLowerCase();
                if (descStr.contains("跳过") || descStr.contains("skip")) return true;
            }
            
            return false;
        } catch (Exception e) { return false; }
    }

    public final void dispatch(AdEvent adEvent) {
        eventBus.dispatch(adEvent);
    }
}
