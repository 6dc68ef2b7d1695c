/*
 * Shows a single-image feed ad. initView inflates the card layout, attaches it at full size and
 * keeps its child views, some of them in inherited fields. bindData fills the title and keeps the
 * card hidden while the main image downloads. When the bitmap arrives it shows the card and
 * notifies the render listener. An optional logo image is loaded alongside from the SDK config.
 */
package com.meltavik.adx.sdk.lz.component.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavik.adx.sdk.lz.R;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.ImageLoader;
import com.velmetro.adlib.ImageLoaderFactory;
import com.velmetro.adlib.SdkConfig;

/**
 * Feed ad card with the main image on the right, built from the meltavik_native_img_right layout.
 */
public class NativeRightImgADView extends BaseFeedView {
	public TextView sourceText;
	public TextView secondText;
	public TextView thirdText;
	public ImageView mainImage;
	public TextView titleText;
	public View divider;
	public RelativeLayout bottomLayout;
	public RelativeLayout centerLayout;
	public RelativeLayout contentLayout;
	public ImageView logoImage;
    public VideoView videoView;
	public View rootView;

	@SuppressLint("NewApi")
	public NativeRightImgADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs, defStyle);
	}

	public NativeRightImgADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	public NativeRightImgADView(Context context) {
		super(context);
		initAttrs(null, 0);
	}

	@Override
	public void release() {
	}

	@Override
	public void initView(Context context) {
		// Inflated with a null parent, so the layout root's own params are not applied; addView
		// below attaches it with MATCH_PARENT in both directions instead.
		rootView = LayoutInflater.from(context).inflate(R.layout.meltavik_native_img_right, null);
		sourceText = rootView.findViewById(R.id.lanzhi_source);
		divider = rootView.findViewById(R.id.lanzhi_line);
		// itemLayout, tagView and closeView are inherited fields rather than ones declared here,
		// and are filled from this layout's ids.
		itemLayout = rootView.findViewById(R.id.lanzhi_ll_item);
		titleText = rootView.findViewById(R.id.lanzhi_tv_title);
		mainImage = rootView.findViewById(R.id.lanzhi_img_1);
		tagView = rootView.findViewById(R.id.lanzhi_tv_1);
		secondText = rootView.findViewById(R.id.lanzhi_tv_2);
		thirdText = rootView.findViewById(R.id.lanzhi_tv_3);
		closeView = rootView.findViewById(R.id.lanzhi_img_close);
		bottomLayout = rootView.findViewById(R.id.lanzhi_rl_bot1);
		logoImage = rootView.findViewById(R.id.meltavik_logo_imag);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
			// The whole card stays gone until the main image loads; onLoad makes it visible again,
			// while onError leaves it hidden and only reports the failure.
			setVisibility(View.GONE);
			// The loader answers through two callbacks. Success puts the bitmap in mainImage,
			// shows the card and calls onRenderSuccess. Failure calls onRenderError with this view
			// and the exception. Each listener call happens only when a render listener is set.
			new ImageLoader(ImageLoaderFactory.create(getContext()), new ImageLoader.ImageLoadCallback() {
				public void onError(Exception e) {
					if(renderListener != null) {
						renderListener.onRenderError(NativeRightImgADView.this, 50009, e);
					}
				}

                public void onLoad(Bitmap bitmap) {
					mainImage.setImageBitmap(bitmap);
					setVisibility(View.VISIBLE);

					if(renderListener != null) {
						renderListener.onRenderSuccess(NativeRightImgADView.this);
					}
                }

			}).load(item.getSrc());
			// The logo is fetched only when the config gives a non-empty URL; a failed logo load
			// leaves logoImage as it was and does not change the render result.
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
		}
	}


	@Override
	public void onEvent(int type, int data) {

	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}




}
