/*
 * Handles a click on one registered ad view. It reports the click to AdTracker and AdShowTracker,
 * passes it to DpUtil.handleAdClick, and sends a click report through the owning AdLoader's
 * AdRenderTracker. Last, it tells the caller's InteractionListener, if one was given.
 * NativeAdImpl.registerViews builds one instance for each clickable view.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;

import com.meltavik.adx.sdk.lz.utils.DpUtil;

 public class AdClickListener implements View.OnClickListener {
	 public final AdData adData;
	 public final AdItem ad;
	 public final Context context;
	 public final AdSlot adSlot;
	 public final String slotId;
	 public final NativeAdEvents.InteractionListener adClickListener;
	 public final NativeAdImpl nativeAdImpl;

	public AdClickListener(NativeAdImpl
							nativeAdImpl,AdData adData,AdItem ad, Context context,AdSlot adSlot,
							String slotId,NativeAdEvents.InteractionListener adClickListener) {
		this.adData=adData;
		this.ad=ad;
		this.context=context;
		this.adSlot=adSlot;
		this.slotId=slotId;
		this.adClickListener=adClickListener;
		this.nativeAdImpl=nativeAdImpl;

	}

	@Override
	public void onClick(View v) {

		AdTracker.reportClick(adData, ad);

		AdShowTracker.reportClick(adData,ad);
		// The download manager is reached through nativeAdImpl, buildRunnable and loadCallback to
		// the shared AdLoader. It holds whatever NativeAdImpl.setDownloadManager last stored
		// there, which is null until that method is called.
		DpUtil.handleAdClick(context, adData,ad, adSlot,nativeAdImpl.buildRunnable.loadCallback.adLoader.downloadManager);
		nativeAdImpl.buildRunnable.loadCallback.adLoader.adReporter.reportClick(context, slotId,adData,ad, adSlot);

		if (adClickListener != null) {

			// self is the NativeAdImpl this listener was built for.
			adClickListener.onAdClicked(v,nativeAdImpl.self);
		}
	}
}
