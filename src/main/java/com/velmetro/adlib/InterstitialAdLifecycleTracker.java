/*
 * Turns ad lifecycle moments into AdEvent objects and hands each one to the shared
 * EventDispatcher. The load, render, show and click paths start from buildEvent, which stamps the
 * time and defaults the ad to the first item of adData. buildEventWithView then adds view details,
 * and addPositionInfo adds position details. The remaining methods fill an AdEvent.Builder by
 * hand. The view helpers search a rendered ad view for its close and skip buttons, and they
 * swallow exceptions so that tracking never stops the caller.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Map;

/**
 * 广告生命周期事件追踪器
 */
public class InterstitialAdLifecycleTracker {

    public static final String TAG = "InterstitialAdLifecycleTracker";
    public final EventDispatcher eventDispatcher;

    /**
     * The dispatcher is fetched once here, so every event from this tracker goes through the same
     * instance for the tracker's lifetime.
     */
    public InterstitialAdLifecycleTracker() {

        this.eventDispatcher = EventDispatcher.getInstance();
    }

    /**
     * 追踪广告加载开始
     */
    public void trackAdLoadStart(Context context, String from, AdData adData, AdSlot adSlot) {
        // Load start carries the slot only when it is non-null and picks up the first ad of adData
        // through buildEvent; no view, ad override or error is added.
        AdEvent event = buildEvent(AdEventType.AD_LOAD_START, context, from, adData, adSlot)
            .build();
        dispatchEvent(event);
    }

    /**
     * 追踪广告加载成功
     */
    public void trackAdLoadSuccess(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent event = buildEvent(AdEventType.AD_LOAD_SUCCESS, context, from, adData, adSlot)
            .build();
        dispatchEvent(event);
    }

    /**
     * 追踪广告加载成功（无广告槽位信息的便捷方法）
     */
    public void trackAdLoadSuccessWithoutSlot(Context context, String from, AdData adData) {
        // Passing null means buildEvent sets neither the adSlot field nor the "adSlot" extra, so
        // this event differs from one built with a slot in both places.
        trackAdLoadSuccess(context, from, adData, null);
    }

    /**
     * 追踪广告加载失败
     */
    public void trackAdLoadFailed(Context context, String from, AdData adData, int errorCode, String errorMessage) {
        // Load failures never carry a slot, since null is passed as the slot.
        AdEvent event = buildEvent(AdEventType.AD_LOAD_FAILED, context, from, adData, null)
            .setError(errorCode, errorMessage)
            .build();
        dispatchEvent(event);
    }

    /**
     * 追踪广告加载失败（无广告信息的便捷方法）
     */
    public void trackAdLoadFailedWithoutAd(Context context, String from, int errorCode, String errorMessage) {
        // With null adData, buildEvent leaves the ad unset, so the event holds only context, unit
        // id, type, time and the code and message given to setError.
        trackAdLoadFailed(context, from, null, errorCode, errorMessage);
    }

    /**
     * 追踪广告渲染开始
     */
    public void trackAdRenderStart(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent event = buildEvent(AdEventType.AD_RENDER_START, context, from, adData, adSlot)
            .build();
        dispatchEvent(event);
    }
    /**
     * 追踪广告渲染开始（无广告槽位信息的便捷方法）
     */
    public void trackAdRenderStartWithoutSlot(Context context, String from, AdData adData) {
        trackAdRenderStart(context, from, adData, null);
    }

    /**
     * 追踪广告渲染开始（带广告视图）
     */
    public void trackAdRenderStartWithView(Context context, String from, AdData adData, AdSlot adSlot, Object adView) {
        // Same event type as trackAdRenderStart, but built through buildEventWithView, so a View
        // argument also attaches the view and any close or skip button found inside it.
        AdEvent event = buildEventWithView(AdEventType.AD_RENDER_START, context, from, adData, adSlot, adView)
            .build();
        dispatchEvent(event);
    }
    /**
     * 追踪广告渲染成功（带广告视图）
     */
    public void trackAdRenderSuccess(Context context, String from, AdData adData, Object adView, AdSlot adSlot) {
        // Here adView comes before adSlot, the reverse of trackAdRenderStartWithView, so
        // positional callers must keep the two apart.
        AdEvent event = buildEventWithView(AdEventType.AD_RENDER_SUCCESS, context, from, adData, adSlot, adView)
            .build();
        dispatchEvent(event);
    }

    /**
     * 追踪广告渲染成功（无广告槽位信息的便捷方法）
     */
    public void trackAdRenderSuccessWithoutSlot(Context context, String from, AdData adData, Object adView) {
        trackAdRenderSuccess(context, from, adData, adView, null);
    }

    /**
     * 追踪广告渲染失败
     */
    public void trackAdRenderFailed(Context context, String from, AdData adData, int errorCode, String errorMessage) {
        // Render failures never carry a slot, since null is passed as the slot.
        AdEvent event = buildEvent(AdEventType.AD_RENDER_FAILED, context, from, adData, null)
            .setError(errorCode, errorMessage)
            .build();
        dispatchEvent(event);
    }

    /**
     * 追踪广告展示（带广告视图）
     */
    public final void trackAdShow(Context context, String from, AdData adData, AdItem ad, Object adView, AdSlot adSlot) {
        // setAd runs after buildEvent has already defaulted the ad to the first item of adData, so
        // the ad given here is applied last.
        AdEvent event = buildEventWithView(AdEventType.AD_SHOW, context, from, adData, adSlot, adView)
            .setAd(ad)
            .build();
        dispatchEvent(event);

    }
    /**
     * 追踪广告展示（从广告数据中获取广告对象的便捷方法）
     */
    public void trackAdShowWithView(Context context, String from, AdData adData, AdSlot adSlot, Object adView) {
        // The ad stays null when adData or its list is null or empty.
        AdItem ad = null;
        if (adData != null && adData.getAds() != null && !adData.getAds().isEmpty()) {
            // A null first item is passed on as it is, whereas buildEvent skips a null first item.
            ad = adData.getAds().get(0);
        }
        trackAdShow(context, from, adData, ad, adView, adSlot);
    }

    /**
     * 追踪广告点击（带广告位置信息和列表信息）
     */
    public void trackAdClick(Context context, String from, AdData adData, AdItem ad, AdSlot adSlot, Object adView, int position, int totalCount) {
        AdItem clickAd = ad;
        // An explicit ad takes priority; otherwise the first item of adData is used, and the ad
        // stays null when the list is null or empty.
        if (clickAd == null && adData != null && adData.getAds() != null && !adData.getAds().isEmpty()) {
            clickAd = adData.getAds().get(0);
        }

        // Position extras are added after the view extras, so "position" and "totalCount" are
        // always present even when adView is not a View.
        AdEvent event = buildEventWithPosition(AdEventType.AD_CLICK, context, from, adData, adSlot, adView, position, totalCount)
            .setAd(clickAd)
            .build();

        dispatchEvent(event);
    }
    /**
     * 追踪广告点击（从广告数据中获取广告对象的便捷方法）
     */
    public void trackAdClickWithSlot(Context context, String from, AdData adData, AdItem ad, AdSlot adSlot) {
        AdItem clickAd = ad;
        // The first item of adData fills in only when no ad is given; extras are passed as null.
        if (clickAd == null && adData != null && adData.getAds() != null && !adData.getAds().isEmpty()) {
            clickAd = adData.getAds().get(0);
        }
        trackAdClickWithExtras(context, from, adData, clickAd, null, adSlot);
    }

    /**
     * 追踪广告点击（带额外数据）
     */
    public void trackAdClickWithExtras(Context context, String from, AdData adData, AdItem ad, Map<String, Object> extras, AdSlot adSlot) {
        // Unlike buildEvent, this path sets no timestamp and does not default the ad to the first
        // item of adData, so a null ad stays null here.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_CLICK);
        builder.context = context;
        builder.unitId = from;
        // Every builder in this class sets adType to 1001, here and in buildEvent alike, so a
        // change to it must be made in each place.
        builder.adType = 1001;
        builder.adData = adData;
        // The adSlot field is assigned even when it is null, while the "adSlot" extra below is
        // added only for a non-null slot; buildEvent instead sets the field only when the slot is
        // non-null.
        builder.adSlot = adSlot;
        builder.ad = ad;

        // Caller extras go in first, so a non-null adSlot below replaces any "adSlot" entry the
        // caller passed in.
        if (extras != null) {
            builder.extras.putAll(extras);
        }
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        // The event is made with the AdEvent constructor straight from the builder, as in the
        // other hand-built methods, not through build().
        dispatchEvent(new AdEvent(builder));

    }

    /**
     * 追踪关闭按钮展示
     */
    public void trackCloseButtonShow(Context context, String from, AdData adData, AdSlot adSlot) {
        // Close button show sets no ad and no timestamp; only context, unit id, type, ad data and
        // slot are filled in.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));

    }

    /**
     * 追踪关闭按钮点击
     */
    public void trackCloseButtonClick(Context context, String from, AdData adData, AdItem ad, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        // The ad is stored exactly as given, with no fallback to the first item of adData, so a
        // null ad stays null.
        builder.ad = ad;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }

    /**
     * 追踪App安装事件
     */
    public void trackAppInstall(Context context, String from, AdData adData, AdSlot adSlot) {
        // App install, deep link success, video and download events all follow this pattern:
        // fields are set by hand, the slot is mirrored into extras when non-null, and no ad or
        // timestamp is set.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_INSTALL);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }

    /**
     * 追踪Deep Link跳转成功
     */
    public void trackDeepLinkSuccess(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_SUCCESS);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪Deep Link跳转失败
     */
    public void trackDeepLinkFailed(Context context, String from, AdData adData, AdSlot adSlot, int errorCode, String errorMessage) {
        // This is the only hand-built method that records an error code and message.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_FAILED);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        // The slot is added through the builder that setError returns, and the event is built from
        // that same builder.
        AdEvent.Builder errorBuilder = builder.setError(errorCode, errorMessage);
        if (adSlot != null) {
            errorBuilder.putExtra("adSlot", adSlot);
        }
        dispatchEvent(errorBuilder.build());
    }
    /**
     * 追踪视频播放开始
     */
    public void trackVideoStart(Context context, String from, AdData adData, AdSlot adSlot) {
        // The four video methods differ only in the event type; none of them records playback
        // position or duration.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_START);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }

    /**
     * 追踪视频播放暂停
     */
    public void trackVideoPause(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_PAUSE);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪视频播放恢复
     */
    public void trackVideoResume(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_RESUME);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪视频播放完成
     */
    public void trackVideoComplete(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_COMPLETE);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪应用下载开始
     */
    public void trackAppDownloadStart(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_START);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪应用下载完成
     */
    public void trackAppDownloadComplete(Context context, String from, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_COMPLETE);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪触摸开始事件
     */
    public void trackTouchStart(Context context, String from, AdData adData, AdSlot adSlot, Map<String, Object> touchInfo) {
        // touchInfo is merged whether or not a slot is present; a null map adds nothing.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.TOUCH_START);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        // Touch info goes in after the slot, so a "adSlot" key inside touchInfo replaces the slot
        // entry put just above.
        if (touchInfo != null) {
            builder.extras.putAll(touchInfo);
        }

        dispatchEvent(new AdEvent(builder));
    }

    /**
     * 追踪摇一摇触发
     */
    public void trackShakeDetected(Context context, String from, AdData adData, AdSlot adSlot, double intensity) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SHAKE_DETECTED);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        // The primitive is boxed to a Double in the extras map and is added even when adSlot is
        // null.
        builder.extras.put("intensity", intensity);
        dispatchEvent(new AdEvent(builder));
    }
    /**
     * 追踪广告销毁
     */
    public void trackAdDestroy(Context context, String from, AdData adData) {
        // Destroy events carry no slot and no ad, only the ad data.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_DESTROY);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        dispatchEvent(new AdEvent(builder));
    }

    /**
     * 构建基础事件
     */
    public final AdEvent.Builder buildEvent(AdEventType eventType, Context context, String from, AdData adData, AdSlot adSlot) {
        // Every builder returned here already has context, unit id, type, ad data and timestamp,
        // so callers only add view, position, ad or error details on top.
        AdEvent.Builder builder = new AdEvent.Builder(eventType);
        builder.context = context;
        builder.unitId = from;
        builder.adType = 1001;
        builder.adData = adData;
        // The time is read from the wall clock when the builder is made, not when the dispatcher
        // later handles the event.
        builder.timestamp = System.currentTimeMillis();
        // The slot is set only when it is non-null, both as the field and under the "adSlot" key.
        if (adSlot != null) {
            builder.adSlot = adSlot;
            builder.extras.put("adSlot", adSlot);
        }

        // The ad defaults to the first item of adData; an empty list, or a null first item, leaves
        // the ad unset.
        if (adData != null && adData.getAds() != null && !adData.getAds().isEmpty()) {
            AdItem ad = adData.getAds().get(0);
            if (ad != null) {
                builder.ad = ad;
            }
        }

        return builder;
    }

    /**
     * 构建带广告视图的事件
     */
    public final AdEvent.Builder buildEventWithView(AdEventType eventType, Context context, String from, AdData adData, AdSlot adSlot, Object adView) {
        AdEvent.Builder builder = buildEvent(eventType, context, from, adData, adSlot);

        // A non-View adView is still stored under "adView", but no view, close button or skip
        // button is attached for it.
        if (adView != null) {
            builder.putExtra("adView", adView);

            if (adView instanceof View) {
                View view = (View) adView;
                builder.setAdView(view);
                // The close button search tries only exact tags, while the skip search below
                // checks text, id name, tag and description across every descendant.
                View closeButton = findCloseButton(view);
                if (closeButton != null) {
                    builder.setCloseView(closeButton);
                }
                // The skip search walks the whole hierarchy, and any exception it throws becomes a
                // null result, so a failed lookup never stops event building.
                View skipButton = findSkipViewSafely(view);
                if (skipButton != null) {
                    builder.setSkipView(skipButton);
                }
            }
        }

        return builder;
    }

    /**
     * 构建带位置信息的事件
     */
    public final AdEvent.Builder buildEventWithPosition(AdEventType eventType, Context context, String from, AdData adData, AdSlot adSlot, Object adView, int position, int totalCount) {
        // View extras are added before position extras, so the builder passed to addPositionInfo
        // already holds "adView" and any view references.
        AdEvent.Builder builder = buildEventWithView(eventType, context, from, adData, adSlot, adView);
        return addPositionInfo(builder, adView, position, totalCount);
    }

    /**
     * 添加位置信息
     */
    public final AdEvent.Builder addPositionInfo(AdEvent.Builder builder, Object adView, int position, int totalCount) {
        // position and totalCount are stored as given with no range check, so -1 or a position
        // past totalCount reaches the dispatcher unchanged.
        builder.putExtra("position", position);
        builder.putExtra("totalCount", totalCount);

        if (adView instanceof View) {
            View view = (View) adView;
            // getLocationOnScreen fills this two-element array with x first, then y.
            int[] location = new int[2];
            // The screen coordinates are read at call time, so they reflect the layout at the
            // moment of dispatch.
            view.getLocationOnScreen(location);

            builder.putExtra("screenX", location[0]);
            builder.putExtra("screenY", location[1]);
            // Width and height are 0 until the view has been laid out, so a click tracked before
            // layout records a zero size.
            builder.putExtra("viewWidth", view.getWidth());
            builder.putExtra("viewHeight", view.getHeight());

            // For a top-level view, getParent is not a View, so the parent and relative keys are
            // left out and only screen position and size are recorded.
            if (view.getParent() instanceof View) {
                View parent = (View) view.getParent();
                int[] parentLocation = new int[2];
                parent.getLocationOnScreen(parentLocation);

                builder.putExtra("parentX", parentLocation[0]);
                builder.putExtra("parentY", parentLocation[1]);
                // The relative position is the view's screen point minus its parent's; a view at
                // (120, 800) inside a parent at (100, 600) gives (20, 200).
                builder.putExtra("relativeX", location[0] - parentLocation[0]);
                builder.putExtra("relativeY", location[1] - parentLocation[1]);
            }
        }

        return builder;
    }

    // ==================== 工具方法 ====================

    /**
     * 查找关闭按钮
     */
    public final View findCloseButton(View adView) {
        // findViewWithTag compares tags with equals, so only a tag exactly equal to one of these
        // strings counts, unlike the substring test in isSkipView.
        if (adView == null) return null;

        // 依次通过标签查找
        try {
            // Tags are tried in this fixed order and the first match wins. The search covers the
            // view itself as well as its descendants.
            View closeButton = adView.findViewWithTag("close_button");
            if (closeButton != null) return closeButton;

            closeButton = adView.findViewWithTag("ad_close");

            if (closeButton != null) return closeButton;

            closeButton = adView.findViewWithTag("btn_close");
            if (closeButton != null) return closeButton;

        } catch (Exception e) {
            // 查找异常时返回null，不影响主流程
        }

        return null;
    }

    /**
     * 查找跳过按钮（安全版本）
     */
    public final View findSkipViewSafely(View adView) {
        if (adView == null) return null;

        try {
            return findSkipView(adView);
        } catch (Exception e) {
            // 查找异常时返回null，不影响主流程
            return null;
        }
    }

    /**
     * 递归查找跳过按钮
     */
    public final View findSkipView(View view) {
        // A null child returns null here, so the parent's loop simply moves on to the next index.
        if (view == null) return null;
        if (isSkipView(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // The search is depth-first and checks each view before its children, so the first
            // match in child order is returned. Recursion depth follows the hierarchy depth.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                View result = findSkipView(child);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * 判断是否是跳过按钮
     */
    public final boolean isSkipView(View view) {
        if (view == null) return false;
        // The checks run in order: text, resource id name, tag, then content description, and the
        // first hit wins.
        try {
            // A Button is a TextView, so its label is checked here. An ImageView has no text and
            // falls through to the id, tag and description checks.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null) {
                    // Matching is a case-insensitive substring test, so "Skip 5s" and "SKIP" both
                    // count.
                    String textStr = text.toString().toLowerCase();
                    if (textStr.contains("跳过") || textStr.contains("skip")) {
                        return true;
                    }
                }
            }
            // The id is turned back into its resource entry name, so an id declared as skip_btn
            // matches even when the view shows no text.
            int id = view.getId();
            if (id != View.NO_ID) {
                try {
                    // Ids with no resource entry make this lookup throw; the inner catch lets the
                    // tag and content description checks still run.
                    String resourceName = view.getResources().getResourceEntryName(id);
                    if (resourceName != null && resourceName.toLowerCase().contains("skip")) {
                        return true;
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
            }
            // Any tag object counts through its toString, so a non-string tag matches if its
            // string form contains either word.
            Object tag = view.getTag();
            if (tag != null) {
                String tagStr = tag.toString().toLowerCase();
                if (tagStr.contains("skip") || tagStr.contains("跳过")) {
                    return true;
                }
            }
            // The content description is checked last; it still catches a skip button that has no
            // text and is labelled only through its description.
            CharSequence contentDescription = view.getContentDescription();
            if (contentDescription != null) {
                String description = contentDescription.toString().toLowerCase();
                if (description.contains("跳过") || description.contains("skip")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }

        // The result is false when none of the four checks matched, or when a check outside the id
        // lookup threw.
        return false;
    }

    /**
     * Every track method ends here, so the dispatcher sees each event exactly once per call.
     */
    public final void dispatchEvent(AdEvent event) {
        eventDispatcher.dispatch(event);
    }
}
