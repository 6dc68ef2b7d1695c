/*
 * Shows a feed ad with one large picture on top. initView inflates the layout, attaches it and
 * sets the picture to center-crop. bindData fills the title, hides the video parts and the card
 * itself, then reveals the card once the picture loads and reports success or failure to the
 * render listener. setAdSlot stores the slot, resets inherited state and, for download actions,
 * shows a shake icon with a looping swing; release calls the same reset.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.SdkConfig;

/**
 * Feed ad card with a large image on top, built from meltavik_native_img_top. It holds a VideoView,
 * but binding shows only the still image.
 */
public class NativeTopImgAdView extends BaseFeedView {
	public TextView sourceText;
	public TextView secondText;
	public TextView thirdText;
	public ImageView videoImage;
	public ImageView shakeImage;
	public TextView titleText;
	public TextView durationText;
	public View divider;
	public RelativeLayout bottomLayout;
	public RelativeLayout videoCenter;
	public RelativeLayout contentLayout;
	public ImageView logoImage;
    public VideoView videoView;
	public View rootView;

	@SuppressLint("NewApi")
	public NativeTopImgAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs, defStyle);
	}

	public NativeTopImgAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	public NativeTopImgAdView(Context context) {
		super(context);
		initAttrs(null, 0);
	}

	@Override
	public void release() {
		reset();
	}

	@Override
	public void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_img_top, null);
		sourceText = rootView.findViewById(R.id.lanzhi_source);
		divider = rootView.findViewById(R.id.lanzhi_line);
		videoView = rootView.findViewById(R.id.lanzhi_videoView);
		// itemLayout, tagView and closeView are inherited fields, filled here from this layout's
		// ids.
		itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
		titleText = rootView.findViewById(R.id.lanzhi_tv_title);
		videoImage = rootView.findViewById(R.id.lanzhi_img_video);
		shakeImage = rootView.findViewById(R.id.iv_shake_native);
		videoCenter = rootView.findViewById(R.id.lanzhi_ll_videoCenter);
		durationText = rootView.findViewById(R.id.lanzhi_tv_video_duration);
		tagView = rootView.findViewById(R.id.lanzhi_tv_1);
		secondText = rootView.findViewById(R.id.lanzhi_tv_2);
		thirdText = rootView.findViewById(R.id.lanzhi_tv_3);
		closeView = rootView.findViewById(R.id.lanzhi_img_close);
		bottomLayout = rootView.findViewById(R.id.lanzhi_rl_bot1);
		logoImage = rootView.findViewById(R.id.meltavik_logo_imag);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// CENTER_CROP scales the picture to cover the whole view and crops what overflows, so both
		// wide and tall sources fill the top area without gaps.
		videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void initAttrs(AttributeSet attrs, int defStyle) {

	}

	@Override
	public void bindData(AdData ad, final AdItem item) {
		try {
			titleText.setText(item.getContent());
			bottomLayout.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.VISIBLE);
			// The video center block and the video view are hidden so only the still picture
			// shows; the card itself stays gone until onLoad makes it visible.
			videoCenter.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			// On success the bitmap goes into videoImage, the card becomes visible and
			// onRenderSuccess fires; on failure the card stays hidden and onRenderError gets this
			// view and the exception.
			new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
				public void onError(Exception e) {
					if(renderListener != null) {
						renderListener.onRenderError(NativeTopImgAdView.this, 50009, e);
					}
				}

                public void onLoad(Bitmap bitmap) {
					videoImage.setImageBitmap(bitmap);
					setVisibility(View.VISIBLE);

					if(renderListener != null) {
						renderListener.onRenderSuccess(NativeTopImgAdView.this);
					}
                }

			}).load(item.getSrc());
			// The logo loads only when the configured URL is non-empty, and a logo failure has no
			// effect on the render result.
			if(!TextUtils.isEmpty(SdkConfig.getLogoUrl())){
				new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
					@Override
					public void onLoad(Bitmap bitmap) {
						logoImage.setImageBitmap(bitmap);
					}

					@Override
					public void onError(Exception e) {

					}
				}).load( SdkConfig.getLogoUrl());
			}
		} catch (Exception e) {
			// An exception thrown anywhere in binding is reported as a render error, when a
			// listener is set.
			if(renderListener != null) {
				renderListener.onRenderError(this, 50009, e);
			}
		}
	}


	@Override
	public void onEvent(int type, int data) {
	}

	@Override
	public void setAdSlot(AdSlot adSlot) {
		this.adSlot = adSlot;
		// reset runs before the scan, so the new slot starts from the inherited reset state rather
		// than from the previous slot's.
		reset();

		// Show and swing the shake icon for download actions
		for (AdAssetModel.AdUnitItem item : adSlot.getAssetModel().getUnitItems()) {
			for (AdAssetModel.AdAction action : item.getActions()) {
				if (action instanceof AdAssetModel.AdDownloadAction) {
					if (action.isDownload()) {
						shakeImage.setVisibility(VISIBLE);
						// The three rotation keyframes, -30, -70 and -30 degrees, are spread
						// evenly over 1500 ms. With linear timing the icon reaches -70 at 750 ms,
						// is back at -30 at 1500 ms, then restarts without end.
						ObjectAnimator animator = ObjectAnimator.ofFloat(shakeImage, "rotation", -30, -70, -30);
						animator.setDuration(1500);
						animator.setInterpolator(new LinearInterpolator());
						animator.setRepeatCount(ObjectAnimator.INFINITE);
						animator.setRepeatMode(ObjectAnimator.RESTART);
						// An earlier animator is cancelled before it is replaced. When several
						// download actions match, only the animator from the last one is left
						// running.
						if (shakeAnimator != null) shakeAnimator.cancel();
						shakeAnimator = animator;
						animator.start();
					}
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After the card is attached, a new layout pass and a redraw are requested.
		requestLayout();
		invalidate();
	}
}
