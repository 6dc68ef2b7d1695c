/*
 * Presents one ad from a loaded AdData as the NativeAd the app works with. Most getters read
 * straight from the AdItem. registerViews attaches an AdClickListener to each given view and adds
 * a TrackingView with an ExposureCallback to the container. Reports go through the AdRenderTracker
 * of the AdLoader reached via buildRunnable.loadCallback.adLoader, which all ads built by one
 * BuildAdsRunnable share. preload and destroy act on the whole AdData through PreloadManager.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavik.adx.sdk.lz.component.TrackingView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdImpl implements NativeAd {

	 public final AdSlot adSlot;
	 public final AdItem ad;
	 public final AdData adData;
	 public final Context context;
	 public final String slotId;
	 public final BuildAdsRunnable buildRunnable;

	 public AdFilterAdapter filterAdapter;
	 public String cachedAdId;

	 /**
	  * Lets the click and exposure callbacks hand this object to the InteractionListener typed as
	  * a NativeAd.
	  */
	 public NativeAd self;

	public NativeAdImpl(BuildAdsRunnable buildAdsRunnable,AdSlot slot, AdItem ad, AdData adData, Context context, String slotId) {
		this.adSlot = slot;
		this.ad = ad;
		this.adData = adData;
		this.context = context;
		this.slotId = slotId;
		this.buildRunnable=buildAdsRunnable;
		self=this;
		this.filterAdapter = new DefaultAdFilterAdapter(slot, ad);
	}

	@Override public void setDownloadManager(final AdDownloadManager downloadManager) {
		// The manager is stored on the shared AdLoader. Every ad from that loader therefore uses
		// it, read at click time by AdClickListener.
		buildRunnable.loadCallback.adLoader.downloadManager = downloadManager;

	}

	@Override public void setAdListener(NativeAd.AdListener listener) {

	}

	@Override public void registerViews(final ViewGroup group, final List<View> list, final NativeAdEvents.InteractionListener listener) {

		// One wrapper is shared by all clickable views and by the exposure callback, so clicks and
		// impressions go through the same listener.
		ReportingInteractionListener adClickListener = new ReportingInteractionListener(adData, listener);

		buildRunnable.loadCallback.adLoader.adReporter.reportRenderStartWithView(this.context, this.slotId, adData, adSlot, group);

		// Each view gets its own AdClickListener. A null or empty list leaves only impression
		// tracking.
		if(list!=null && !list.isEmpty()){
			for(int i=0;i<list.size();i++){
				list.get(i).setOnClickListener(new AdClickListener(this, adData, ad, context, adSlot, slotId, adClickListener));
			}
		}

		if (group != null) {
			try{
				TrackingView trackingView = new TrackingView(SdkConfig.getContext());

				// Set callback BEFORE adding view to parent
				trackingView.setShowCallback(new ExposureCallback(this, context, slotId, adData, group, adSlot, adClickListener, ad, trackingView));

				group.addView(trackingView);

			} catch ( Exception e ) {
				// A failure creating or attaching the TrackingView is reported as a render error
				// with code -1 instead of being thrown, so the click listeners set above stay in
				// place.
				buildRunnable.loadCallback.adLoader.adReporter.reportRenderError(context, slotId, adData,
						-1, "TrackingView failed: " + e.getMessage());
			}
		}
	}

	@Override
	public String getAdId() {
		// The id is looked up through the filter adapter only while the cache is empty, so an
		// empty id causes another lookup on the next call. Null is returned when the adapter has
		// no entity.
		if (TextUtils.isEmpty(cachedAdId)) {
			final AdItem adInfo = filterAdapter.getAdEntity();
			if (adInfo != null) {
				cachedAdId = adInfo.getAdId();
			}
		}
		return cachedAdId;
	}

	@Override
	public AdFilterAdapter getAdFilterAdapter() {
		return filterAdapter;
	}

	@Override
	public void destroy() {
				// Releases preloaded material for the whole AdData, then reports the destroy.
				PreloadManager.getInstance(SdkConfig.getContext()).release(adData);
		buildRunnable.loadCallback.adLoader.adReporter.reportDestroy(context,slotId, adData);

	}

	@Override
	public String getSource() {
		return ad.getSource();
	}

	@Override
	public String getTitle() {
		return ad.getTitle();
	}

	@Override
	public String getContent() {
		return ad.getContent();
	}

	@Override
	public String getLogoName() {
		return ad.getLogoName();
	}



	@Override
	public AdImage getLogo() {
		String logoUrl = ad.getLogoUrl();
		if (TextUtils.isEmpty(logoUrl)) return null;
		return new AdImage(logoUrl);
	}

	@Override
	public List<AdImage> getImageList() {
		final List<AdImage> images = new ArrayList<AdImage>();
		// The main src image always comes first, with width and height 0, followed by one entry
		// for each extra image URL. With two URLs, for example, the list has three images.
		final AdImage mainImage = new AdImage(0, 0, ad.getSrc());

		images.add(mainImage);
		final List<String> urls = ad.getImgUrls();
		if (urls != null && urls.size() > 0) {
			for (int i = 0; i < urls.size(); i++) {
				images.add(new AdImage(0, 0, urls.get(i)));
			}
		}
		return images;
	}

	@Override
	public View getAdView() {
		return null;

	}

	@Override
	public AppInfo getAppInfo() {
		final NativeAppInfo appInfo = ad.getAppInfo();
		if (appInfo != null) {

			return appInfo.toAppInfo();

		}
		return null;
	}

	@Override
	public void preload(final AdPreloader.PreloadListener listener) {
		// The PreloadListener wrapper turns PreloadManager's success and failure lists into the
		// caller's success or failure callback.
		PreloadManager.getInstance(SdkConfig.getContext()).preload(adData, new PreloadListener(this,listener));


	}

	@Override
	public List<VideoInfo> getVideoList() {
		return ad.getVideoMaterials();
	}

	@Override
	public int getInteractionType() {
		return ad.getInteractionType();
	}

	@Override
	public int getImageMode() {
		return ad.getImageMode();

	}

	@Override
	public String getPrice() {
		return ad.getPrice();
	}
	@Override
	public int getAdHeight() {
		return ad.getHeight();
	}

	@Override
	public int getAdWidth() {
		return ad.getWidth();
	}

	@Override public String getCreative_id() {
		return ad.getExtra();
	}

	@Override public String getButtonText() {
		return ad.getButtonText();
	}
}
