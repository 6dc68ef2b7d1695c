/*
 * Builds the app download confirmation dialog on BaseDialog.Builder. The constructor inflates the
 * layout, keeps ten views and wires click handling for five of them. The text setters fill the app
 * name, version, size, developer and the three link labels, skipping empty input. setConfirm and
 * setCancel also control whether their buttons are shown, and setImageUrl loads the icon in the
 * background. Clicks are forwarded to a DownloadListener together with the current dialog, and
 * setGravity makes a centered dialog a single-button one with the scale animation.
 */
package com.obtenia.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obtenia.base.BaseDialog;
import com.obtenia.base.action.AnimAction;
import com.obtenia.sdk.R;
import com.obtenia.sdk.tools.AsyncExecutor;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载确认对话框，由 {@link Builder} 创建
 */
public final class ObteniaDownloadDialog {

	/**
	 * Builder for the download dialog. Text setters ignore empty input, so the layout defaults stay
	 * visible. Confirm and cancel instead hide on empty input.
	 */
	public static final class Builder extends BaseDialog.Builder<Builder> {

		private static final String TAG = "ObteniaDownloadDialog";

		private final ImageView mIconView;
		private final TextView mTitleView;
		private final TextView mVersionView;
		private final TextView mSizeView;
		private final TextView mDeveloperView;
		private final TextView mFunctionView;
		private final TextView mPermissionView;
		private final TextView mPrivacyView;
		private final TextView mConfirmView;
		private final TextView mCancelView;

		private boolean mAutoDismiss = true;

		/**
		 * Set by setListener. While it is null, onClick returns early and the dialog stays open on
		 * every click, including confirm and cancel.
		 */
		private DownloadListener mListener;

		public Builder(Context context) {
			super(context);
			// The content view must be set before the lookups below; findViewById would return
			// null for views that are not yet inflated.
			setContentView(R.layout.obtenia_download_dialog);
			mIconView = findViewById(R.id.iv_app_icon);
			mTitleView = findViewById(R.id.tv_app_name);
			mVersionView = findViewById(R.id.tv_app_version);
			mSizeView = findViewById(R.id.tv_app_size);
			mDeveloperView = findViewById(R.id.tv_app_developer);
			mFunctionView = findViewById(R.id.tv_app_function);
			mPermissionView = findViewById(R.id.tv_app_permission);
			mPrivacyView = findViewById(R.id.tv_app_privacy);
			mConfirmView = findViewById(R.id.tv_app_confirm);
			mCancelView = findViewById(R.id.tv_app_cancel);
			// The icon, title, version, size and developer views get no click listener; only these
			// five reach onClick.
			setOnClickListener(mFunctionView, mPermissionView, mPrivacyView, mConfirmView, mCancelView);
		}

		public Builder setAutoDismiss(boolean autoDismiss) {
			mAutoDismiss = autoDismiss;
			return this;
		}

		public Builder setImageUrl(final String imageUrl) {
			Logger.debug(TAG, "setImageUrl: imageUrl = " + imageUrl);
			// The double negation is the same as isEmpty. A null or empty URL keeps the icon from
			// the layout.
			if (!StringUtils.isNotEmpty(imageUrl)) return this;

			// The icon is fetched off the main thread. The call returns at once, and the icon appears
			// later, or never if the download fails.
			AsyncExecutor.getExecutor().execute(() -> {
				try {
					URL url = new URL(imageUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// Connection attempts give up after 5 seconds; this method sets no read
					// timeout.
					connection.setConnectTimeout(5000);
					connection.setRequestMethod("GET");
					int code = connection.getResponseCode();
					// Any response other than HTTP 200 leaves the icon unchanged.
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						// decodeStream returns null for data that is not an image. That null is
						// then set on the view, which clears the icon.
						final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						// View changes must happen on the UI thread, so the decoded bitmap is posted
						// back through the host activity.
						getActivity().runOnUiThread(() -> mIconView.setImageBitmap(bitmap));
					}
					// Runs for every response code, not only HTTP 200. It is skipped when an
					// earlier step throws.
					connection.disconnect();
				} catch (Exception e) {
					// Errors are only printed; neither the dialog nor the listener is told.
					e.printStackTrace();
				}
			});
			return this;
		}

		public Builder setListener(DownloadListener listener) {
			mListener = listener;
			return this;
		}

		public Builder setTitle(@StringRes int resId) {
			// The resource variants resolve the string and then apply the same empty check as the
			// CharSequence overload.
			return setTitle(getString(resId));
		}

		public Builder setTitle(CharSequence text) {
			Logger.debug(TAG, "setTitle: text = " + text);

			// For example, setTitle("") or setTitle(null) keeps the text from the layout or from
			// an earlier call.
			if (StringUtils.isNotEmpty(text)) {
				mTitleView.setText(text);
			}

			return this;
		}

		public Builder setVersion(@StringRes int resId) {
			return setVersion(getString(resId));
		}

		public Builder setVersion(CharSequence text) {
			Logger.debug(TAG, "setVersion: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				// Version, size, developer and the three link labels follow the same rule: only
				// non-empty text replaces what is shown.
				mVersionView.setText(text);
			}

			return this;
		}

		public Builder setSize(@StringRes int resId) {
			return setSize(getString(resId));
		}

		public Builder setSize(CharSequence text) {
			Logger.debug(TAG, "setSize: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				mSizeView.setText(text);
			}

			return this;
		}

		public Builder setDeveloper(@StringRes int resId) {
			return setDeveloper(getString(resId));
		}

		public Builder setDeveloper(CharSequence text) {
			Logger.debug(TAG, "setDeveloper: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				mDeveloperView.setText(text);
			}

			return this;
		}

		public Builder setFunction(@StringRes int resId) {
			return setFunction(getString(resId));
		}

		public Builder setFunction(CharSequence text) {
			Logger.debug(TAG, "setFunction: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				mFunctionView.setText(text);
			}

			return this;
		}

		public Builder setPermission(@StringRes int resId) {
			return setPermission(getString(resId));
		}

		public Builder setPermission(CharSequence text) {
			Logger.debug(TAG, "setPermission: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				mPermissionView.setText(text);
			}

			return this;
		}

		public Builder setPrivacy(@StringRes int resId) {
			return setPrivacy(getString(resId));
		}

		public Builder setPrivacy(CharSequence text) {
			Logger.debug(TAG, "setPrivacy: text = " + text);
			if (StringUtils.isNotEmpty(text)) {
				mPrivacyView.setText(text);
			}

			return this;
		}

		public Builder setConfirm(@StringRes int resId) {
			return setConfirm(getString(resId));
		}

		public Builder setConfirm(CharSequence text) {
			Logger.debug(TAG, "setConfirm: text = " + text);
			// Unlike the other setters, empty text hides the button, and passing text again shows it.
			if (StringUtils.isEmpty(text)) {
				// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
				mConfirmView.setVisibility(View.GONE);
			} else {
				mConfirmView.setVisibility(View.VISIBLE);
				mConfirmView.setText(text);
			}

			return this;
		}

		public CharSequence getConfirmText() {
			// Returns an empty string when the confirm view is absent.
			final CharSequence text = mConfirmView == null ?  "" : mConfirmView.getText();
			Logger.debug(TAG, "setConfirm: text = " + text);

			return text;
		}

		public Builder setCancel(@StringRes int resId) {
			return setCancel(getString(resId));
		}

		public Builder setCancel(CharSequence text) {
			Logger.debug(TAG, "setCancel: text = " + text);
			// Same rule as setConfirm: null or empty hides the cancel button. setGravity relies on
			// this when it calls setCancel(null).
			if (StringUtils.isEmpty(text)) {
				mCancelView.setVisibility(View.GONE);
			} else {
				mCancelView.setVisibility(View.VISIBLE);
				mCancelView.setText(text);
			}

			return this;
		}

		@Override
		public Builder setGravity(int gravity) {
			// Centered dialogs drop the cancel button and switch to the scale animation. Other
			// gravities leave both as they were set.
			if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
				// A later setCancel with text makes the button visible again, so call order
				// decides whether a centered dialog has a cancel button.
				setCancel(null);
				setAnimStyle(AnimAction.ANIM_SCALE);
			}
			// Delegated after the adjustments, so the base builder still applies the requested
			// gravity.
			return super.setGravity(gravity);
		}

		@Override
		public void onClick(View v) {
			// With no listener, clicks are ignored. The current dialog is passed so the listener can
			// dismiss it, since this method does not.
			if (mListener == null) return;

			// Views are matched by identity against the stored fields, not by resource id. A view
			// that is not one of the five does nothing.
			if (v == mPermissionView) {
				mListener.onPermission(getDialog());
			} else if (v == mFunctionView) {
				mListener.onFunction(getDialog());
			} else if (v == mPrivacyView) {
				mListener.onPrivacy(getDialog());
			} else if (v == mConfirmView) {
				mListener.onConfirm(getDialog());
			} else if (v == mCancelView) {
				mListener.onCancel(getDialog());
			}
		}
	}
}
