/*
 * Loads an express ad and hands it to the caller wrapped with event reporting. loadExpressAd
 * reports a load start and calls AdRequester.requestAd. AdLoadCallback reports the outcome and, on
 * success, posts an AdLoadTask through TaskRunner. That task takes the first AdItem, sets banner
 * style, builds an ExpressAdController and delivers an ExpressAdWrapper via onNativeExpressAdLoad.
 * Every nested object reaches the loader's single AdEventReporter through the chain
 * wrapper.task.callback.loader, so each report for an ad goes to the reporter of the loader that
 * requested it.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public class ExpressAdLoader {

    /**
     * One reporter serves every ad this loader produces; the nested classes are static and reach
     * it only through their stored back references.
     */
    public final AdEventReporter adManager = new AdEventReporter();

    public void loadExpressAd(Context context, AdSlot slot, AdNativeLoader.NativeExpressAdListener listener) {
        // A null slot still goes ahead with an empty placement id, and the null slot itself is
        // passed on to reportLoadStart and requestAd.
        String placementId = slot != null ? slot.getPlacementId() : "";

        // The start is reported before the request is issued, so it always precedes the success or
        // failure report from AdLoadCallback.
        adManager.reportLoadStart(context, placementId, null, slot);

        // 1. 调用内部广告加载接口
        AdRequester.requestAd(context, slot, new AdLoadCallback(this, context, placementId, slot, listener));

    }

    /**
     * Carries the request's context, placement id, slot and caller listener so the asynchronous
     * result can be reported and forwarded without touching loader state.
     */
    private static class AdLoadCallback implements LoadCallback<AdData> {

        private final Context context;
        private final String placementId;
        private final AdSlot adSlot;
        private final AdNativeLoader.NativeExpressAdListener listener;
        private final ExpressAdLoader loader;

        AdLoadCallback(ExpressAdLoader loader, Context context, String placementId, AdSlot adSlot, AdNativeLoader.NativeExpressAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adSlot = adSlot;
            this.listener = listener;
            this.loader = loader;
        }

        @Override
        public void onError(AdError error) {
            // 报告加载失败
            loader.adManager.reportLoadFailedSimple(context, placementId, error.getCode(), error.getMessage());

            listener.onError(error.getCode(), error.getMessage());
        }

        @Override
        public void onSuccess(AdData adData) {
            // 1. 报告加载成功
            loader.adManager.reportLoadSuccess(context, placementId, adData, adSlot);

            // 2. 构造广告
            TaskRunner.post(new AdLoadTask(this, adData, context, placementId, listener, adSlot));
        }
    }

    /**
     * Turns loaded AdData into an ExpressAd; it keeps the callback so everything it builds can
     * reach the loader's reporter.
     */
    private static class AdLoadTask implements Runnable {

        private final AdData adData;
        private final Context context;
        private final String placementId;
        private final AdNativeLoader.NativeExpressAdListener listener;
        private final AdSlot adSlot;
        private final AdLoadCallback callback;

        AdLoadTask(AdLoadCallback callback, AdData adData, Context context, String placementId, AdNativeLoader.NativeExpressAdListener listener, AdSlot adSlot) {
            this.adData = adData;
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.adSlot = adSlot;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<AdItem> items = adData.getAdItems();
            // getAdItems must not return null, since size() is called directly; an empty list is
            // reported as a load failure with code 10000 and the same message sent to onError, so
            // no ad is delivered.
            if (items.size() == 0) {
                // 报告加载失败
                callback.loader.adManager.reportLoadFailed(context, placementId, adData, 10000, "没有获取到广告");
                listener.onError(10000, "没有获取到广告");
                return;
            }

            // 4. 构造 ExpressAd 返回开发者
            // 默认为 banner 广告
            AdItem item = items.get(0);
            // Only the first item is used, and any others in adData are ignored. Its style is
            // forced to banner before the controller or wrapper sees it.
            item.setExpressStyle(AdFormats.TYPE_BANNER);
            ExpressAdController controller = new ExpressAdController(context);
            // The controller gets the same adData, the loader's reporter and the placement id, so
            // its own reports match those made by the wrapper.
            controller.adData = adData;
            controller.reporter = callback.loader.adManager;
            controller.placementId = placementId;
            // The task is passed in so the wrapper and its listener wrappers can reach the
            // reporter through task.callback.loader.
            ExpressAd expressAd = new ExpressAdWrapper(this, controller, item, adData, context, placementId, adSlot);

            // 绑定广告位
            controller.setAdSlot(adSlot);

            // 5. 返回开发者
            listener.onNativeExpressAdLoad(expressAd);
        }
    }


    /**
     * Caller-facing ExpressAd. It adds reporting around render, destroy and the interaction
     * listeners, sends preloading through PreloadManager and delegates view, dialog,
     * interaction-type and download handling to the controller.
     */
    private static class ExpressAdWrapper implements ExpressAd {
        private final ExpressAdController controller;
        private final AdItem adItem;
        private final AdData adData;
        private final Context context;
        private final String placementId;
        private final AdSlot adSlot;

        private final AdLoadTask task;

        public boolean rendered;

        public ExpressAdWrapper(AdLoadTask task, ExpressAdController controller, AdItem item, AdData data, Context context, String placementId, AdSlot adSlot) {
            this.controller = controller;
            adItem = item;
            adData = data;
            this.context = context;
            this.placementId = placementId;
            this.adSlot = adSlot;
            this.task = task;
            this.rendered = false;
        }

        @Override
        public String getAdId() {
            return null;
        }

        @Override
        public String getCreative_id() {
            // The creative id is taken from the item's extra string.
            return adItem.getExtra();
        }

        @Override
        public void destroy() {
            // Destroy reports first, then releases this adData from the PreloadManager singleton,
            // which is obtained with the SDK context rather than the load context.
            task.callback.loader.adManager.reportDestroy(context, placementId, adData);
            PreloadManager.getInstance(SdkConfig.getContext()).release(adData);
        }

        @Override
        public void preload(final AdPreloader.PreloadListener callback) {
            // The outcome reaches the caller's PreloadListener through PreloadCallback, which
            // decides success or failure once preloading completes.
            PreloadManager.getInstance(SdkConfig.getContext()).preload(adData, new PreloadCallback(this, callback));
        }

        @Override
        public void render() {
            // 报告上层開始渲染
            task.callback.loader.adManager.reportRenderStart(context, placementId, adData, adSlot);
            // Render start is reported before the controller gets the item. The item is handed
            // over again on each render call, right before render().
            controller.setAd(adItem);
            controller.render();
        }

        @Override
        public View getExpressAdView() {
            return controller.getExpressAdView();
        }

        @Override
        public void setExpressInteractionListener(ExpressAd.InteractionListener listener) {
            // The caller's listener is wrapped twice: AdListenerProxy sits inside and
            // RenderCallbackWrapper outside. Each event is therefore reported to the loader's
            // reporter before the proxy sees it.
            final AdListenerProxy expressListener = new AdListenerProxy(adData, listener);
            RenderCallbackWrapper wrapper = new RenderCallbackWrapper(this, context, placementId, adData, adItem, adSlot, expressListener);
            controller.setExpressInteractionListener(wrapper);
        }

        @Override
        public void setInteractionListener(ExpressAd.AdInteractionListener callback) {
            // 包装 report 事件
            final AdListenerProxy internal = new AdListenerProxy(adData, callback);
            // Same layering as setExpressInteractionListener, but DismissCallbackWrapper also
            // forwards onAdDismiss.
            DismissCallbackWrapper wrapper = new DismissCallbackWrapper(this, internal, context, placementId, adData, adItem, adSlot);
            controller.setInteractionListener(wrapper);
        }

        @Override
        public AdFilterAdapter getAdFilterAdapter() {
            // A new adapter is built on every call from the slot and the item.
            return new DefaultAdFilterAdapter(adSlot, adItem);
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {

        }

        @Override
        public int getImageMode() {
            return adItem.getImageMode();
        }

        @Override
        public String getPrice() {
            return adItem.getPrice();
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {

        }

        @Override
        public List<FilterWord> getFilterWords() {
            return null;
        }

        @Override
        public void setVideoAdListener(ExpressAd.VideoAdListener listener) {

        }

        @Override
        public void setDialogCallback(Activity activity, AdDialog.Callback callback) {
            controller.setDialogCallback(activity, callback);
        }

        @Override
        public int getInteractionType() {
            return controller.getInteractionType();
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return null;
        }

        @Override
        public void setDownloadManager(AdDownloadManager downloadManager) {
            controller.setDownloadManager(downloadManager);
        }
    }

    /**
     * onError only records a message; the caller is told the outcome once, in onComplete.
     */
    private static class PreloadCallback implements PreloadManager.PreloadCallback {
        private final AdPreloader.PreloadListener callback;
        private final ExpressAdWrapper wrapper;

        public String errorMessage;

        public PreloadCallback(ExpressAdWrapper wrapper, AdPreloader.PreloadListener callback) {
            this.callback = callback;
            this.wrapper = wrapper;
        }

        @Override
        public void onProgress(int current, int total) {

        }

        @Override
        public void onComplete(List<String> succList, List<String> failList) {
            // Any failed entry makes the whole preload fail, even when some succeeded. For
            // example, succList [a] with failList [b] gives onPreloadFailed. A null or empty
            // failList counts as success even if succList is empty. The failure message is the one
            // from the latest onError, or null if none came.
            if (failList != null && !failList.isEmpty()) {
                if (callback != null) {
                    callback.onPreloadFailed(errorMessage);
                }
            } else {
                if (callback != null) {
                    callback.onPreloadSuccess();
                }
            }
        }

        @Override
        public void onError(String errorMsg) {
            // Later errors overwrite earlier ones, so only the last message reaches
            // onPreloadFailed.
            errorMessage = errorMsg;
        }
    }

    /**
     * Reports each click, show and render outcome to the loader's reporter, then forwards it to
     * the delegate. Reporting still happens when the delegate is null.
     */
    private static class RenderCallbackWrapper implements ExpressAd.InteractionListener {
        private final Context context;
        private final String placementId;
        private final AdData adData;
        private final AdItem adItem;
        private final AdSlot adSlot;

        private final ExpressAd.InteractionListener delegate;
        private final ExpressAdWrapper wrapper;

        public RenderCallbackWrapper(ExpressAdWrapper wrapper, Context context, String placementId, AdData adData, AdItem adItem, AdSlot adSlot, ExpressAd.InteractionListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adData = adData;
            this.adItem = adItem;
            this.adSlot = adSlot;
            this.delegate = listener;
            this.wrapper = wrapper;
        }

        @Override
        public void onAdClicked(View view) {
            wrapper.task.callback.loader.adManager.reportAdClickSimple(context, placementId, adData, adItem, adSlot);
            if (delegate != null) {
                delegate.onAdClicked(view);
            }
        }

        @Override
        public void onAdShow(View view) {
            wrapper.task.callback.loader.adManager.reportAdShowSimple(context, placementId, adData, adSlot, view);
            if (delegate != null) {
                delegate.onAdShow(view);
            }
        }

        /**
         * The failure's code and message are reported and then passed through unchanged; note the
         * reporter takes code before message while the listener takes message before code.
         */
        @Override
        public void onRenderFail(View view, String message, int code) {
            // 3.1 报告渲染失败
            wrapper.task.callback.loader.adManager.reportRenderFailed(context, placementId, adData, code, message);
            // 透传
            if (delegate != null) {
                delegate.onRenderFail(view, message, code);
            }
        }

        @Override
        public void onRenderSuccess(View view) {
            // 3.2 报告渲染成功
            wrapper.task.callback.loader.adManager.reportRenderSuccess(context, placementId, adData, view, adSlot);
            // 透传
            if (delegate != null) {
                delegate.onRenderSuccess(view);
            }
        }
    }

    /**
     * Same reporting as RenderCallbackWrapper for clicks, shows and render results; onAdDismiss is
     * only forwarded and never reported.
     */
    private static class DismissCallbackWrapper implements ExpressAd.AdInteractionListener {
        private final ExpressAd.AdInteractionListener delegate;
        private final Context context;
        private final String placementId;
        private final AdData adData;
        private final AdItem adItem;
        private final AdSlot adSlot;

        private final ExpressAdWrapper wrapper;

        public DismissCallbackWrapper(ExpressAdWrapper wrapper, ExpressAd.AdInteractionListener delegate, Context context, String placementId, AdData adData, AdItem adItem, AdSlot adSlot) {
            this.delegate = delegate;
            this.context = context;
            this.placementId = placementId;
            this.adData = adData;
            this.adItem = adItem;
            this.adSlot = adSlot;

            this.wrapper = wrapper;
        }

        @Override
        public void onAdClicked(View view) {
            wrapper.task.callback.loader.adManager.reportAdClickSimple(context, placementId, adData, adItem, adSlot);
            if (delegate != null) {
                delegate.onAdClicked(view);
            }
        }

        @Override
        public void onAdShow(View view) {
            wrapper.task.callback.loader.adManager.reportAdShowSimple(context, placementId, adData, adSlot, view);
            if (delegate != null) {
                delegate.onAdShow(view);
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            // 3.1 报告渲染失败
            wrapper.task.callback.loader.adManager.reportRenderFailed(context, placementId, adData, code, message);
            // 透传
            if (delegate != null) {
                delegate.onRenderFail(view, message, code);
            }
        }

        @Override
        public void onRenderSuccess(View view) {
            // 3.2 报告渲染成功
            wrapper.task.callback.loader.adManager.reportRenderSuccess(context, placementId, adData, view, adSlot);
            // 透传
            if (delegate != null) {
                delegate.onRenderSuccess(view);
            }
        }

        @Override
        public void onAdDismiss() {
            if (delegate != null) {
                delegate.onAdDismiss();
            }
        }
    }
}
