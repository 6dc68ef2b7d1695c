/*
 * Turns ad lifecycle calls (load, render, show, click, close button, touch, shake and destroy)
 * into AdEvent objects and hands each one to the shared EventDispatcher. It also finds close or
 * skip buttons inside an ad's view tree. Every report method goes through buildEvent, which fills
 * in context, scene, ad data, slot and the first ad item. Some also go through buildEventWithView,
 * and all end in dispatch. A button lookup tries the cache, then the root and its first five
 * children, then a depth-first search bounded by depth and time. Hits are stored in viewCache,
 * which every calling thread shares, including the two-thread pool behind the async finders.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告渲染生命周期追踪器
 */
public class AdRenderTracker {
    public static final String TAG = "RenderAdLifecycleTracker";

    /**
     * Depths 0 through 8 are examined, because the deep search gives up only once depth exceeds
     * this value. The root is depth 0, so nine levels of the tree can be reached.
     */
    public static final int MAX_DEPTH = 8;
    /**
     * Wall-clock budget for one deep search, measured from the start time passed into the
     * recursion. It is checked on entry to every node and before every fifth child of a group.
     */
    public static final long TIMEOUT_MS = 50L; // 超时时间

    // 缓存找到的按钮View及其类型（"close" / "skip"）
    public final ConcurrentHashMap<WeakReference<View>, String> viewCache = new ConcurrentHashMap<>();

    /**
     * Taken from EventDispatcher.getInstance() in the constructor. Only dispatch uses it, so every
     * report in this class ends there.
     */
    public final EventDispatcher dispatcher;

    // 后台查找按钮使用的线程池
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public AdRenderTracker() {
        this.dispatcher = EventDispatcher.getInstance();
    }

    // 异步查找结果回调，在View的Handler线程中调用
    public interface ViewCallback {
        /**
         * v is null when no matching button was found or the lookup hit an exception.
         */
        void onResult(View v);
    }

    /**
     * Static entry points used by the async finders. They only delegate to the instance methods,
     * so caching and search behave exactly as in a direct call.
     */
    public static View findCloseButtonFor(AdRenderTracker tracker, View view) {
        return tracker.findCloseButton(view);
    }

    public static View findSkipButtonFor(AdRenderTracker tracker, View view) {
        return tracker.findSkipButton(view);
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        try {
            viewCache.clear();
        } catch (Exception ignored) {}
    }

    /**
     * 获取缓存统计信息
     */
    public String cacheStats() {
        try {
            // Live and collected entries are counted in one pass over the keys. Total reads size()
            // separately, so under concurrent updates it can differ from Valid plus Invalid.
            int valid = 0;
            int invalid = 0;

            for (WeakReference<View> ref : viewCache.keySet()) {
                if (ref.get() != null) {
                    valid++;
                } else {
                    invalid++;
                }
            }

            return "Cache Stats - Valid: " + valid + ", Invalid: " + invalid + ", Total: " + viewCache.size();
        } catch (Exception ignored) {
            return "Cache stats error";
        }
    }

    // -----------------------------------------------------
    // 构建事件的公共方法
    // -----------------------------------------------------

    public final AdEvent.Builder buildEvent(com.meltavik.adx.sdk.event.AdEventType type,
                                            Context context,
                                            String scene,
                                            AdData adData,
                                            AdSlot adSlot) {
        // scene is stored as the builder's unitId. The timestamp is taken here when the builder is
        // created, not when the event is built or dispatched.
        AdEvent.Builder builder = new AdEvent.Builder(type);
        builder.context = context;
        builder.unitId = scene;
        builder.adData = adData;
        builder.timestamp = System.currentTimeMillis();

        // With a null slot, the adSlot field, slotConfig and the "adSlot" extra are all left
        // unset.
        if (adSlot != null) {
            builder.adSlot = adSlot;
            builder.extras.put("adSlot", adSlot);
            builder.slotConfig = adSlot.getSlotConfig();
        }

        // 从 adData 中获取第一个广告项
        if (adData != null && adData.getItems() != null && !adData.getItems().isEmpty()) {
            // Only the first item becomes the event's ad. A null or empty item list, or a null
            // first element, leaves builder.ad unset.
            AdItem firstItem = adData.getItems().get(0);
            if (firstItem != null) {
                builder.ad = firstItem;
            }
        }

        return builder;
    }

    public final AdEvent.Builder buildEventWithView(com.meltavik.adx.sdk.event.AdEventType type,
                                                    Context context,
                                                    String scene,
                                                    AdData adData,
                                                    AdSlot adSlot,
                                                    Object adView) {
        AdEvent.Builder builder = buildEvent(type, context, scene, adData, adSlot);

        // The raw adView object is always stored under the "adView" extra, but only a real android
        // View is also passed to setAdView. A non-View wrapper object ends up in extras only.
        if (adView != null) {
            builder.putExtra("adView", adView);
            if (adView instanceof View) {
                builder.setAdView((View) adView);
            }
        }
        return builder;
    }

    public final void dispatch(AdEvent event) {
        dispatcher.dispatch(event);
    }

    // -----------------------------------------------------
    // 加载与渲染事件
    // -----------------------------------------------------

    public void reportLoadStart(Context context, String scene, AdData adData) {
        reportLoadStartWithSlot(context, scene, adData, null);
    }

    public void reportLoadStartWithSlot(Context context, String scene, AdData adData, AdSlot adSlot) {
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_LOAD_START, context, scene, adData, adSlot).build();
        dispatch(event);
    }

    public void reportLoadSuccess(Context context, String scene, AdData adData) {
        reportLoadSuccess(context, scene, adData, null);
    }

    public void reportLoadSuccess(Context context, String scene, AdData adData, AdSlot adSlot) {
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_LOAD_SUCCESS, context, scene, adData, adSlot).build();
        dispatch(event);
    }

    public void reportLoadFailed(Context context, String scene, AdData adData, int code, String msg) {
        // Load failures never carry a slot. The error code and message are attached through
        // setError.
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_LOAD_FAILED, context, scene, adData, null)
                .setError(code, msg)
                .build();
        dispatch(event);
    }

    public void reportRenderStartSimple(Context context, String scene, AdData adData) {
        reportRenderStart(context, scene, adData, null);
    }

    public void reportRenderStart(Context context, String scene, AdData adData, AdSlot adSlot) {
        // Passes a null view, so the render-start event gets no "adView" extra.
        reportRenderStartWithView(context, scene, adData, adSlot, null);
    }

    public void reportRenderSuccessNoSlot(Context context, String scene, AdData adData, Object adView) {
        // Passes a null slot to reportShow, which dispatches AD_RENDER_SUCCESS rather than
        // AD_SHOW.
        reportShow(context, scene, adData, adView, null);
    }

    public void reportShow(Context context, String scene, AdData adData, Object adView, AdSlot adSlot) {
        // AD_SHOW events come from reportAdShowWithView instead of from here.
        AdEvent event = buildEventWithView(com.meltavik.adx.sdk.event.AdEventType.AD_RENDER_SUCCESS,
                context, scene, adData, adSlot, adView).build();
        dispatch(event);
    }

    public void reportRenderError(Context context, String scene, AdData adData, int code, String msg) {
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_RENDER_FAILED, context, scene, adData, null)
                .setError(code, msg)
                .build();
        dispatch(event);
    }

    public void reportImpression(Context context, String scene, AdData adData, AdSlot adSlot, Object adView) {
        // An impression is dispatched as AD_SHOW through reportAdShowWithView, with the first ad
        // item chosen here and passed explicitly. With no items, adItem stays null.
        AdItem adItem = null;
        if (adData != null && adData.getItems() != null && !adData.getItems().isEmpty()) {
            adItem = adData.getItems().get(0);
        }
        reportAdShowWithView(context, scene, adData, adItem, adView, adSlot);
    }

    public void reportClick(Context context, String scene, AdData adData, AdItem adItem, AdSlot adSlot) {
        // A caller-supplied item wins. Only when it is null does the first item of adData stand
        // in, and the event goes out as AD_CLICK with no extras.
        AdItem realItem = adItem;
        if (realItem == null && adData != null && adData.getItems() != null && !adData.getItems().isEmpty()) {
            realItem = adData.getItems().get(0);
        }

        reportAdClickWithExtras(context, scene, adData, realItem, null, adSlot);
    }

    public void reportDestroy(Context context, String scene, AdData adData) {
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_DESTROY, context, scene, adData, null).build();
        dispatch(event);
    }

    // -----------------------------------------------------
    // 不带广告数据的简化调用
    // -----------------------------------------------------

    public void reportLoadStartNoSlot(Context context, String scene) {
        // Sends a load-start event with neither ad data nor slot, so the event carries no ad item.
        reportLoadStartWithSlot(context, scene, null, null);
    }

    public void reportLoadError(Context context, String scene, int code, String message) {
        reportLoadFailed(context, scene, null, code, message);
    }

    // -----------------------------------------------------
    // 渲染事件扩展
    // -----------------------------------------------------

    public void reportRenderStartWithView(Context context,
                                          String scene,
                                          AdData adData,
                                          AdSlot adSlot,
                                          Object adView) {

        AdEvent event = buildEventWithView(com.meltavik.adx.sdk.event.AdEventType.AD_RENDER_START,
                context, scene, adData, adSlot, adView).build();

        dispatch(event);
    }

    // -----------------------------------------------------
    // 按钮事件方法
    // -----------------------------------------------------

    public void reportTouchStart(Context context,
                                 String scene,
                                 AdData adData,
                                 AdSlot adSlot,
                                 Map<String, Object> extras) {

        AdEvent.Builder builder = buildEvent(
                com.meltavik.adx.sdk.event.AdEventType.TOUCH_START,
                context, scene, adData, adSlot);

        // Caller extras are merged after buildEvent has already put its own "adSlot" extra.
        if (extras != null) builder.putExtras(extras);

        dispatch(builder.build());
    }

    public void reportCloseButtonShow(Context context, String scene, AdData adData, AdSlot adSlot) {
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.CLOSE_BUTTON_SHOW, context, scene, adData, adSlot).build();
        dispatch(event);
    }

    public void reportCloseButtonClick(Context context, String scene, AdData adData, AdItem adItem, AdSlot adSlot) {
        AdItem item = adItem;
        // Same fallback as reportClick: the given item, else the first item of adData. The result
        // is set with setAd after buildEvent has already applied its first-item default.
        if (item == null && adData != null && adData.getItems() != null && !adData.getItems().isEmpty()) {
            item = adData.getItems().get(0);
        }

        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.CLOSE_BUTTON_CLICK, context, scene, adData, adSlot)
                .setAd(item)
                .build();

        dispatch(event);
    }

    public void reportShakeDetected(Context context,
                                    String scene,
                                    AdData adData,
                                    AdSlot adSlot,
                                    double intensity) {

        // The shake intensity travels as the "intensity" extra.
        AdEvent event = buildEvent(com.meltavik.adx.sdk.event.AdEventType.SHAKE_DETECTED, context, scene, adData, adSlot)
                .putExtra("intensity", intensity)
                .build();

        dispatch(event);
    }

    // -----------------------------------------------------

    public final void reportAdShowWithView(Context context, String scene, AdData adData,
                                           AdItem adItem,
                                           Object adView,
                                           AdSlot adSlot) {

        // setAd runs after buildEvent has applied its first-item default.
        AdEvent.Builder builder = buildEventWithView(com.meltavik.adx.sdk.event.AdEventType.AD_SHOW,
                context, scene, adData, adSlot, adView)
                .setAd(adItem);

        dispatch(builder.build());
    }

    public void reportAdClickWithExtras(Context context, String scene, AdData adData,
                                        AdItem adItem,
                                        Map<String, Object> extras,
                                        AdSlot adSlot) {

        AdEvent.Builder builder = buildEvent(com.meltavik.adx.sdk.event.AdEventType.AD_CLICK, context, scene, adData, adSlot)
                .setAd(adItem);

        if (extras != null) builder.putExtras(extras);

        dispatch(builder.build());
    }

    // ============================================================
    // 按钮查找
    // ============================================================

    /**
     * 异步查找关闭按钮，结果通过root的Handler回调
     */
    public void findCloseButtonAsync(View root, final ViewCallback cb) {
        // With a null root or callback nothing is scheduled, and cb is never called.
        if (root == null || cb == null) return;

        // The search runs on the static two-thread pool that all trackers share. A fixed pool
        // queues extra tasks while both threads are busy.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final View closeView = findCloseButtonFor(AdRenderTracker.this, root);
                // The handler is read only after the search finishes. If root is not attached to a
                // window at that moment, getHandler returns null and the result is dropped without
                // calling cb.
                Handler handler = root.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread. closeView may be null when nothing was
                            // found.
                            cb.onResult(closeView);
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步查找跳过按钮，结果通过root的Handler回调
     */
    public void findSkipButtonAsync(View root, final ViewCallback cb) {
        if (root == null || cb == null) return;

        // Scheduled and delivered the same way as findCloseButtonAsync, but using the skip search.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final View skipView = findSkipButtonFor(AdRenderTracker.this, root);
                Handler handler = root.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(skipView);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查找关闭按钮：先查缓存，再浅层搜索，最后深度搜索
     */
    public final View findCloseButton(View root) {
        if (root == null) {
            return null;
        }

        // An exception in any of the three stages makes the method return null instead of
        // propagating.
        try {
            // 1. 首先检查WeakReference缓存
            View cached = findCachedView(root, "close");
            // A cache hit is returned without rechecking that the view still looks like a close
            // button. findCachedView only verifies that it is still inside root.
            if (cached != null) {
                return cached;
            }

            // 2. 浅层搜索
            View shallow = findCloseButtonShallow(root);
            // Only found views are cached. Misses are not remembered, so every miss repeats the
            // full search.
            if (shallow != null) {
                cacheView(shallow, "close");
                return shallow;
            }

            // 3. 深度搜索
            long start = System.currentTimeMillis();
            // The deep search starts again at depth 0 on root. The root and its first five
            // children, already rejected by the shallow pass, are tested a second time before the
            // search goes deeper.
            View deep = searchCloseDescendant(root, 0, start);
            if (deep != null) {
                cacheView(deep, "close");
            }
            return deep;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 查找跳过按钮：先查缓存，再浅层搜索，最后深度搜索
     */
    public final View findSkipButton(View root) {
        if (root == null) {
            return null;
        }

        // Mirrors findCloseButton with the "skip" cache type and the skip checks. An entry cached
        // under one type is never returned for the other.
        try {
            // 1. 检查WeakReference缓存
            View cached = findCachedView(root, "skip");
            if (cached != null) {
                return cached;
            }

            // 2. 浅层搜索
            View shallow = findSkipButtonShallow(root);
            if (shallow != null) {
                cacheView(shallow, "skip");
                return shallow;
            }

            // 3. 深度搜索
            long start = System.currentTimeMillis();
            View deep = searchSkipDescendant(root, 0, start);
            if (deep != null) {
                cacheView(deep, "skip");
            }
            return deep;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 缓存找到的按钮View
     * 使用WeakReference避免内存泄漏
     */
    public final void cacheView(View v, String type) {
        // Null views are ignored, so no entry is ever created for null.
        if (v == null) return;

        try {
            // 限制缓存大小
            if (viewCache.size() > 10) {
                // 删除一个已有条目
                java.util.Iterator<java.util.Map.Entry<WeakReference<View>, String>> iterator =
                        viewCache.entrySet().iterator();
                // Eviction fires only when the size is already above 10. At 11 entries one is
                // removed and the new one is added, so on a single thread the map settles at 11.
                // The removed entry is whichever the ConcurrentHashMap iterator yields first,
                // which follows hash order, not age.
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }

            // 使用WeakReference避免泄漏
            WeakReference<View> weakRef = new WeakReference<View>(v);
            // The key is a fresh WeakReference each time, and WeakReference equality is identity.
            // Caching one view twice therefore stores two entries.
            viewCache.put(weakRef, type);
        } catch (Exception ignored) {}
    }

    /**
     * 从WeakReference缓存中取出仍在root中的View
     * 自动清除已被GC的view
     */
    public final View findCachedView(View root, String type) {
        // Entries whose view has been collected are purged first. Then the first live entry of the
        // requested type that lies within root's subtree is returned.
        try {
            // 清理无效的WeakReference
            viewCache.entrySet().removeIf(entry -> entry.getKey().get() == null);

            // Removing entries from a ConcurrentHashMap while iterating over it is allowed. Its
            // iterators are weakly consistent and do not throw ConcurrentModificationException.
            for (java.util.Map.Entry<WeakReference<View>, String> entry : viewCache.entrySet()) {
                WeakReference<View> weakRef = entry.getKey();
                // Entries of the requested type that are not under root are deleted, so a lookup
                // with a different root discards buttons cached for another tree. Entries of the
                // other type are left alone.
                View v = weakRef.get();

                // 检查View是否仍然有效
                if (v != null && entry.getValue().equals(type)) {
                    // 验证root包含这个view
                    if (containsView(v, root)) {
                        return v;
                    }
                    // view不在当前root中，从缓存移除
                    viewCache.remove(weakRef);
                }
            }
        } catch (Exception ignored) {}
        // Reached when nothing matches or an exception was thrown.
        return null;
    }

    /**
     * 检查target及其子树中是否包含container
     */
    public final boolean containsView(View container, View target) {
        // Returns true when the first argument is the second one itself or any descendant of it,
        // which is why findCachedView passes the cached view first and the root second. The
        // recursion visits every child with no depth or time bound.
        if (container == null || target == null) return false;

        // 直接比较：target就是container本身
        if (container == target) return true;

        // 深度检查：在target的子节点中查找container
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsView(container, group.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 浅层搜索关闭按钮
     */
    public final View findCloseButtonShallow(View root) {
        if (root == null) {
            return null;
        }

        try {
            // 检查根节点本身
            if (isCloseView(root)) {
                return root;
            }

            // 检查前5个子节点
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                // At most six views are checked: root, then the children at indexes 0 to 4. For
                // example, a root with 12 children never has child 5 or later examined here.
                int count = Math.min(group.getChildCount(), 5);
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    if (isCloseView(child)) {
                        return child;
                    }
                }
            }
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * 浅层搜索跳过按钮
     */
    public final View findSkipButtonShallow(View root) {
        if (root == null) {
            return null;
        }

        try {
            // 检查根节点本身
            if (isSkipView(root)) {
                return root;
            }

            // 检查前5个子节点
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                int count = Math.min(group.getChildCount(), 5);
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    if (isSkipView(child)) {
                        return child;
                    }
                }
            }
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * 深度搜索关闭按钮
     */
    public final View searchCloseDescendant(View root, int depth, long startTime) {
        // Depth-first in pre-order: a node is tested before its children, and the first match in
        // child order wins.
        if (depth > MAX_DEPTH) return null;
        // A call past the budget returns null. Because every recursive call repeats this check on
        // entry, once the budget has passed all remaining siblings return at once.
        if (System.currentTimeMillis() - startTime > TIMEOUT_MS) return null;
        if (root == null) return null;

        // 检查自身
        if (isCloseView(root)) {
            return root;
        }

        // 搜索子节点
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;

            // 跳过大型ScrollView
            if (isLargeScrollView(group)) {
                // A large scroll container ends the descent here, even if a button is among its
                // children. The container itself was still tested just above.
                return null;
            }

            int count = group.getChildCount();

            for (int i = 0; i < count; i++) {
                // 定期检查超时
                if (i % 5 == 0 && System.currentTimeMillis() - startTime > TIMEOUT_MS) {
                    // The check runs at i = 0, 5, 10 and so on. Breaking ends only this group's
                    // loop and returns null to the parent.
                    break;
                }

                View child = group.getChildAt(i);
                View found = searchCloseDescendant(child, depth + 1, startTime);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * 深度搜索跳过按钮
     */
    public final View searchSkipDescendant(View root, int depth, long startTime) {
        // Same traversal, depth limit, time budget and scroll-view cut-off as
        // searchCloseDescendant, using isSkipView as the test.
        if (depth > MAX_DEPTH) return null;
        if (System.currentTimeMillis() - startTime > TIMEOUT_MS) return null;
        if (root == null) return null;

        // 检查自身
        if (isSkipView(root)) {
            return root;
        }

        // 搜索子节点
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;

            // 跳过大型ScrollView
            if (isLargeScrollView(group)) {
                return null;
            }

            int count = group.getChildCount();

            for (int i = 0; i < count; i++) {
                // 定期检查超时
                if (i % 5 == 0 && System.currentTimeMillis() - startTime > TIMEOUT_MS) {
                    break;
                }

                View child = group.getChildAt(i);
                View found = searchSkipDescendant(child, depth + 1, startTime);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * 判断是否是关闭View，不区分大小写
     */
    public final boolean isCloseView(View v) {
        if (v == null) return false;

        // The checks run in order (text, resource entry name, tag, content description) and the
        // first match returns true. An exception outside the resource check stops the remaining
        // checks and yields false.
        try {
            // TextView检查 - 不区分大小写
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null) {
                    // "x" must be the whole text, while the other words may appear anywhere. So
                    // "Close ad" and "X" match, but "Next" does not.
                    String cleanText = text.toString().toLowerCase();
                    if (cleanText.contains("关闭")
                            || cleanText.contains("取消")
                            || cleanText.contains("×")
                            || cleanText.contains("close")
                            || cleanText.contains("cancel")
                            || cleanText.equals("x")) {
                        return true;
                    }
                }
            }

            // ID检查
            int id = v.getId();
            // Views without an id skip the resource-name lookup.
            if (id != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids that are not resource ids, such as ones
                    // generated at runtime. The inner catch lets the tag and description checks
                    // still run.
                    String entryName = v.getResources().getResourceEntryName(id);
                    if (entryName != null) {
                        String lower = entryName.toLowerCase();
                        if (lower.contains("close")
                                || lower.contains("cancel")
                                || lower.contains("dismiss")
                                || lower.contains("exit")) {
                            return true;
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Tag检查
            Object tag = v.getTag();
            if (tag != null) {
                // Any tag object is matched through its toString().
                String lower = tag.toString().toLowerCase();
                if (lower.contains("close")
                        || lower.contains("关闭")
                        || lower.contains("cancel")
                        || lower.contains("取消")
                        || lower.contains("dismiss")) {
                    return true;
                }
            }

            // ContentDescription检查
            CharSequence desc = v.getContentDescription();
            if (desc != null) {
                // Content descriptions accept "dismiss" but not "exit"; only the resource-name
                // check uses "exit".
                String lower = desc.toString().toLowerCase();
                if (lower.contains("关闭")
                        || lower.contains("取消")
                        || lower.contains("close")
                        || lower.contains("cancel")
                        || lower.contains("dismiss")) {
                    return true;
                }
            }

        } catch (Exception ignored) {}

        return false;
    }

    /**
     * 判断是否是跳过View，不区分大小写
     */
    public final boolean isSkipView(View v) {
        if (v == null) return false;

        // Follows the same four-source order as isCloseView, but matches only the skip words. The
        // resource-name check looks for "skip" alone.
        try {
            // TextView检查 - 不区分大小写
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null) {
                    String cleanText = text.toString().toLowerCase();
                    if (cleanText.contains("跳过") || cleanText.contains("skip")) {
                        return true;
                    }
                }
            }

            // ID检查
            int id = v.getId();
            if (id != View.NO_ID) {
                try {
                    String entryName = v.getResources().getResourceEntryName(id);
                    if (entryName != null) {
                        String lower = entryName.toLowerCase();
                        if (lower.contains("skip")) {
                            return true;
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Tag检查
            Object tag = v.getTag();
            if (tag != null) {
                String lower = tag.toString().toLowerCase();
                if (lower.contains("skip") || lower.contains("跳过")) {
                    return true;
                }
            }

            // ContentDescription检查
            CharSequence desc = v.getContentDescription();
            if (desc != null) {
                String lower = desc.toString().toLowerCase();
                if (lower.contains("跳过") || lower.contains("skip")) {
                    return true;
                }
            }

        } catch (Exception ignored) {}

        return false;
    }

    /**
     * 子View超过20个的ScrollView不再向下搜索
     */
    public final boolean isLargeScrollView(ViewGroup group) {
        // Matching is by simple class name, so any class whose name contains "ScrollView" counts,
        // and a subclass with another name does not. For example, a HorizontalScrollView with 21
        // children returns true, and with 20 children false.
        String className = group.getClass().getSimpleName();

        // 检查是否是ScrollView
        if (className.contains("ScrollView")) {
            int childCount = group.getChildCount();
            return childCount > 20;
        }

        return false;
    }

}
