/*
 * Turns ad lifecycle, interaction, video, download and deep-link happenings into AdEvent objects
 * and hands each one to the shared EventDispatcher held in dispatcher. Report methods either go
 * through createEventBuilder, which fills the context, unit id, fixed ad type 1002, a timestamp,
 * the slot and the first ad item, or fill an AdEvent.Builder field by field themselves.
 * createEventBuilderWithView and createEventBuilderWithPosition build on createEventBuilder. They
 * add the ad view, any close and skip views found in its hierarchy, and on-screen geometry. The
 * class keeps no mutable state of its own, so one instance can serve any number of ads and
 * positions.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Map;

/**
 * 广告事件上报工具类 - 提供广告全生命周期的便捷上报方法
 */
public class AdEventReporter {
    public static final String TAG = "BannerAdLifecycleTracker";
    /**
     * Resolved once when the reporter is constructed; every event built here leaves through
     * dispatch and this one instance.
     */
    public final EventDispatcher dispatcher = EventDispatcher.getInstance();

    // ================= 基础事件（简化版） =================
    public void reportLoadSuccessSimple(Context context, String posId, AdData adData) { reportLoadSuccess(context, posId, adData, null); }
    /**
     * Passes null adData and a null slot, so the event gets no ad item from createEventBuilder and
     * no adSlot extra, only the error code and message.
     */
    public void reportLoadFailedSimple(Context context, String posId, int err, String msg) { reportLoadFailed(context, posId, null, err, msg); }
    /**
     * The slot is passed as null, so no adSlot extra is written; a view that is not an android
     * View is still stored under the adView key.
     */
    public void reportRenderSuccessSimple(Context context, String posId, AdData adData, Object view) { reportRenderSuccess(context, posId, adData, view, null); }
    public void reportRenderStartSimple(Context context, String posId, AdData adData) { reportRenderStart(context, posId, adData, null); }

    // ================= 基础事件（带 adSlot） =================
    public void reportLoadStart(Context context, String posId, AdData adData, AdSlot adSlot) { dispatch(createEventBuilder(AdEventType.AD_LOAD_START, context, posId, adData, adSlot).build()); }
    public void reportLoadSuccess(Context context, String posId, AdData adData, AdSlot adSlot) { dispatch(createEventBuilder(AdEventType.AD_LOAD_SUCCESS, context, posId, adData, adSlot).build()); }

    public void reportLoadFailed(Context context, String posId, AdData adData, int err, String msg) {
        // The slot is always null here, so a failed load carries no adSlot even if the caller had
        // one; setError adds code and message on top of the common fields.
        dispatch(createEventBuilder(AdEventType.AD_LOAD_FAILED, context, posId, adData, null)
                .setError(err, msg).build());
    }

    public void reportRenderSuccess(Context context, String posId, AdData adData, Object view, AdSlot adSlot) {
        // Resolves the close and skip views inside the given view as well as the common fields.
        dispatch(createEventBuilderWithView(AdEventType.AD_RENDER_SUCCESS, context, posId, adData, adSlot, view).build());
    }


    public void reportRenderFailed(Context context, String posId, AdData adData, int err, String msg) {
        dispatch(createEventBuilder(AdEventType.AD_RENDER_FAILED, context, posId, adData, null)
                .setError(err, msg).build());
    }

    public void reportRenderStart(Context context, String posId, AdData adData, AdSlot adSlot) {
        dispatch(createEventBuilder(AdEventType.AD_RENDER_START, context, posId, adData, adSlot).build());
    }

    public void reportAdShowSimple(Context context, String posId, AdData adData, AdSlot adSlot, Object view) {
        // Picks the first item when adData has a non-empty list, otherwise null; e.g. items [A, B]
        // report A as the shown ad.
        AdItem item = (adData != null && adData.getAdItems() != null && !adData.getAdItems().isEmpty()) ? adData.getAdItems().get(0) : null;
        reportAdShow(context, posId, adData, item, view, adSlot);
    }

    public void reportAdClickSimple(Context context, String posId, AdData adData, AdItem ad, AdSlot adSlot) {
        // A non-null ad is always kept; only when ad is null and adData holds a non-empty list
        // does the first item take its place. Routed through reportAdClickWithExtras, so no view
        // or position data is added.
        AdItem realItem = (ad != null || adData == null || adData.getAdItems() == null || adData.getAdItems().isEmpty()) ? ad : adData.getAdItems().get(0);
        reportAdClickWithExtras(context, posId, adData, realItem, null, adSlot);
    }

    // ================= 广告展示/点击 =================
    public final void reportAdShow(Context context, String posId, AdData adData, AdItem adItem, Object adView, AdSlot adSlot) {
        // createEventBuilderWithView has already set the first item as ad; setAd then replaces it
        // with adItem as given, which may be a different item.
        dispatch(createEventBuilderWithView(AdEventType.AD_SHOW, context, posId, adData, adSlot, adView)
                .setAd(adItem).build());
    }

    public void reportAdClick(Context context, String posId, AdData adData, AdItem adItem, AdSlot adSlot, Object adView, int position, int totalCount) {
        // Same item choice as reportAdClickSimple: the caller's item wins, the first list item is
        // only a fallback.
        AdItem realItem = (adItem != null || adData == null || adData.getAdItems() == null || adData.getAdItems().isEmpty()) ? adItem : adData.getAdItems().get(0);
        // Position, total count and screen geometry from addPositionInfo are layered after the
        // view, close and skip extras.
        dispatch(createEventBuilderWithPosition(AdEventType.AD_CLICK, context, posId, adData, adSlot, adView, position, totalCount)
                .setAd(realItem).build());
    }

    public void reportAdClickWithExtras(Context context, String posId, AdData adData, AdItem adItem, Map<String, Object> extras, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_CLICK);
        // ① 先把必须的入参写进去
        builder.context = context;
        builder.unitId = posId;
        // Same fixed type code that createEventBuilder writes, so events from both paths agree.
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        builder.ad = adItem;

        // ② 合并额外参数
        if (extras != null) {
            // Caller extras go in first, so their keys can be replaced by the slot written below.
            builder.extras.putAll(extras);
        }

        // ③ 有 adSlot 时写入 extras（覆盖同名键）
        if (adSlot != null) {
            // When adSlot is null, an adSlot entry supplied in extras survives untouched.
            builder.extras.put("adSlot", adSlot);
        }

        // Built through the AdEvent constructor rather than build(), and without the first-item
        // fallback, so ad is exactly adItem.
        dispatch(new AdEvent(builder));
    }

    // ================= 交互 / 下载 / 视频事件 =================
    public void reportCloseButtonShow(Context context, String posId, AdData adData, AdSlot adSlot) {
        // No ad item is attached here, unlike reportCloseButtonClick.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    public void reportCloseButtonClick(Context context, String posId, AdData adData, AdItem adItem, AdSlot adSlot) {
        // Unlike the close-show report, the clicked item is attached as ad.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.ad = adItem;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    public void reportTouchStart(Context context, String posId, AdData adData, AdSlot adSlot, Map<String, Object> touchData) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.TOUCH_START);
        // ① 先把必须的入参写进去
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;

        // ② 有 adSlot 时写入 extras
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }

        // ③ 合并触摸参数（可覆盖同名键）
        if (touchData != null) {
            // Merged after the slot, so a touchData entry named adSlot replaces the slot; the
            // reverse order of reportAdClickWithExtras.
            builder.extras.putAll(touchData);
        }

        dispatch(new AdEvent(builder));
    }

    // 其余事件方法…
    public void reportShakeDetected(Context context, String posId, AdData adData, AdSlot adSlot, double intensity) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SHAKE_DETECTED);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        // Boxed to a Double and written on every call, including zero, after the slot so it never
        // clashes with it.
        builder.extras.put("intensity", intensity);
        dispatch(new AdEvent(builder));
    }

    public void reportVideoStart(Context context, String posId, AdData adData, AdSlot adSlot) {
        // The video, install, download and deep-link success reporters share one shape: common
        // fields, the slot in both adSlot and extras, no ad item and no error.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_START);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportVideoPause(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_PAUSE);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportVideoResume(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_RESUME);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportVideoComplete(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_COMPLETE);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportAppInstall(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_INSTALL);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportDownloadStart(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_START);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportDownloadComplete(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.APP_DOWNLOAD_COMPLETE);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportDeepLinkSuccess(Context context, String posId, AdData adData, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_SUCCESS);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }
    public void reportDeepLinkFailed(Context context, String posId, AdData adData, AdSlot adSlot, int err, String msg) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.DEEP_LINK_FAILED);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        builder.adSlot = adSlot;
        // The builder returned by setError is used from here on; the slot goes in through putExtra
        // after the error, and build() creates the event.
        AdEvent.Builder withError = builder.setError(err, msg);
        if (adSlot != null) {
            withError.putExtra("adSlot", adSlot);
        }
        dispatch(withError.build());
    }
    public void reportDestroy(Context context, String posId, AdData adData) {
        // Carries neither slot nor ad item, only context, unit id, type code and adData.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_DESTROY);
        builder.context = context;
        builder.unitId = posId;
        builder.adType = 1002;
        builder.adData = adData;
        dispatch(new AdEvent(builder));
    }

    public void reportRenderStartWithView(Context context, String posId, AdData adData, AdSlot adSlot, Object adView) {
        // Same event type as reportRenderStart, but also resolves the view, close button and skip
        // view.
        dispatch(createEventBuilderWithView(AdEventType.AD_RENDER_START, context, posId, adData, adSlot, adView).build());
    }
    // ================= 内部工具 =================

    /** 统一构造公共字段（含容错） */
    public final AdEvent.Builder createEventBuilder(AdEventType eventType,
                                                    Context ctx,
                                                    String posId,
                                                    AdData adData,
                                                    AdSlot adSlot) {
        AdEvent.Builder b = new AdEvent.Builder(eventType);
        b.context = ctx;
        b.unitId = posId;
        // Every event from this helper and its two wrappers gets this fixed type code.
        b.adType = 1002;
        b.adData = adData;
        // Taken when the builder is created, so it marks the report call, not when the dispatcher
        // delivers it.
        b.timestamp = System.currentTimeMillis();

        if (adSlot != null) {
            // With a null slot neither the field nor the extra is set, so no adSlot key appears.
            b.adSlot = adSlot;
            b.extras.put("adSlot", adSlot);
        }

        // Falls back to the first item of adData; a null list, an empty list or a null first
        // element leaves b.ad as the Builder left it.
        if (adData != null &&
                adData.getAdItems() != null &&
                !adData.getAdItems().isEmpty()) {

            AdItem firstItem = adData.getAdItems().get(0);
            if (firstItem != null) {
                b.ad = firstItem;
            }
        }

        return b;
    }

    /** 追加 adView + 关闭按钮 + 跳过按钮 */
    public final AdEvent.Builder createEventBuilderWithView(AdEventType eventType,
                                                            Context ctx,
                                                            String posId,
                                                            AdData adData,
                                                            AdSlot adSlot,
                                                            Object adView) {
        AdEvent.Builder b = createEventBuilder(eventType, ctx, posId, adData, adSlot);

        // Any non-null object is kept under adView; only an android View also gets setAdView and
        // the close and skip lookups.
        if (adView != null) {
            b.putExtra("adView", adView);
            if (adView instanceof View) {
                View v = (View) adView;
                b.setAdView(v);

                // Close button found by fixed tag strings, see findCloseButton.
                View close = findCloseButton(v);
                if (close != null) {
                    b.setCloseView(close);
                }

                // The guarded variant turns an exception during the tree walk into no skip view
                // instead of a failed report.
                View skip = findSkipViewSafely(v);
                if (skip != null) {
                    b.setSkipView(skip);
                }
            }
        }
        return b;
    }

    /** 追加位置序号、总数及视图坐标 */
    public final AdEvent.Builder createEventBuilderWithPosition(AdEventType type,
                                                                Context ctx,
                                                                String posId,
                                                                AdData adData,
                                                                AdSlot adSlot,
                                                                Object adView,
                                                                int position,
                                                                int totalCount) {
        AdEvent.Builder b = createEventBuilderWithView(type, ctx, posId, adData, adSlot, adView);
        // Built on createEventBuilderWithView, so the view extras are in place before the position
        // data is added.
        return addPositionInfo(b, adView, position, totalCount);
    }

    public final View findCloseButton(View root) {
        if (root == null) return null;
        try {
            // findViewWithTag compares the tag with equals and checks root and its descendants;
            // tags are tried in this order, e.g. a hierarchy holding both ad_close and btn_close
            // returns the ad_close view.
            View v = root.findViewWithTag("close_button");
            if (v == null) v = root.findViewWithTag("ad_close");
            if (v == null) v = root.findViewWithTag("btn_close");
            return v;
        } catch (Exception ignored) { return null; }
    }

    public final View findSkipViewSafely(View root) {
        if (root == null) return null;
        try {
            // Any exception from the recursive walk or its checks becomes a null result here.
            return findSkipView(root);
        } catch (Exception ignored) { return null; }
    }

    public final View findSkipView(View root) {
        if (root == null) return null;
        // Pre-order depth-first search: a matching parent is returned before any of its children
        // is looked at.
        if (isSkipView(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            // Children are visited in index order and the first match found in the first matching
            // branch wins; recursion depth equals the nesting depth of the hierarchy.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = findSkipView(vg.getChildAt(i));
                if (child != null) return child;                     // 尽早返回
            }
        }
        return null;
    }

    public final boolean isSkipView(View v) {
        if (v == null) return false;
        try {
            // 1. 根据文字判断
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null) {
                    // Lowercased with the default locale; e.g. a TextView showing "Skip 5s"
                    // becomes "skip 5s" and matches.
                    String s = text.toString().toLowerCase();
                    if (s.contains("跳过") || s.contains("skip")) return true;
                }
            }
            // 2. 根据资源 id 判断
            int id = v.getId();
            if (id != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids with no resource entry, such as
                    // generated ids; the inner catch lets the tag and description checks still
                    // run.
                    String res = v.getResources().getResourceEntryName(id);
                    if (res != null && res.toLowerCase().contains("skip")) return true;
                } catch (Exception ignored) {}
            }
            // 3. 根据标签判断
            Object tag = v.getTag();
            if (tag != null) {
                // Uses only the default tag set by setTag(Object), not keyed tags, via its
                // toString form.
                String tagStr = tag.toString().toLowerCase();
                if (tagStr.contains("skip") || tagStr.contains("跳过")) return true;
            }
            // 4. 根据内容描述判断
            CharSequence desc = v.getContentDescription();
            if (desc != null) {
                String d = desc.toString().toLowerCase();
                if (d.contains("跳过") || d.contains("skip")) return true;
            }
        } catch (Exception ignored) {}
        // Any one of the four checks is enough; false means none matched, or a check outside the
        // id lookup threw.
        return false;
    }

    public final AdEvent.Builder addPositionInfo(AdEvent.Builder b, Object adView, int position, int totalCount) {
        // Both counts are written as given, with no range check.
        b.putExtra("position", position);
        b.putExtra("totalCount", totalCount);
        // For an adView that is not a View, only the two counts are added.
        if (adView instanceof View) {
            View v = (View) adView;
            int[] locView = new int[2];
            // Absolute screen position of the view's top-left corner, element 0 is x and element 1
            // is y.
            v.getLocationOnScreen(locView);
            b.putExtra("screenX", locView[0]);
            b.putExtra("screenY", locView[1]);
            b.putExtra("viewWidth", v.getWidth());
            b.putExtra("viewHeight", v.getHeight());
            // The top view of a window has a parent that is not a View, so the parent and relative
            // keys are left out for it.
            if (v.getParent() instanceof View) {
                View parent = (View) v.getParent();
                int[] locParent = new int[2];
                parent.getLocationOnScreen(locParent);
                b.putExtra("parentX", locParent[0]);
                b.putExtra("parentY", locParent[1]);
                // Offset inside the parent, e.g. view at (120, 800) and parent at (20, 600) gives
                // relativeX 100 and relativeY 200.
                b.putExtra("relativeX", locView[0] - locParent[0]);
                b.putExtra("relativeY", locView[1] - locParent[1]);
            }
        }
        return b;
    }

    /** 所有事件统一投递入口 */
    public final void dispatch(AdEvent event) {
        // Single exit for every report; what happens after hand-off is up to the dispatcher.
        dispatcher.dispatch(event);
    }
}
