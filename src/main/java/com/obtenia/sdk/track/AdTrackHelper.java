/*
 * Sends tracking requests for one ad event. reportTrackLinks turns the event's resource id into a
 * description string for its log lines. It stops early when there is no HTTP helper or the link
 * list is empty, and otherwise sends every link through HttpUtils, after an optional MacroReplacer
 * fills in its placeholders.
 */
package com.obtenia.sdk.track;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.R;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.Logger;

import java.util.List;

/**
 * 使用http帮助类上报事件
 */
public class AdTrackHelper {
	public static final String TAG = "AdTrackHelper";
	/**
	 * 上报事件
	 */
	public static void reportTrackLinks(HttpUtils httpUtils, MacroReplacer macroReplacer,
			List<String> trackLinks, TrackEvent event) {
		// Without an HTTP helper nothing is sent and nothing is logged, not even the event
		// description.
		if (httpUtils == null) return;

		final Context context = ObteniaAdSdk.getContext();
		final String desc = context.getString(event.getDescResId());
		// 空链接，不上报
		if (CollectionUtils.isEmpty(trackLinks)) {
			Logger.debug(TAG, desc + ", "+ context.getString(R.string.obtenia_track_event_link_is_empty));
			return;
		}

		Logger.debug(TAG, desc);

		for (final String url : trackLinks) {
			// Each link gets its own callback that holds that link, so a failure log names the
			// exact URL that failed.
			HttpUtils.HttpCallback callback = new HttpUtils.HttpCallback() {
				@Override
				public void onSuccess(String response) {
					Logger.debug(TAG, "onResponse: response = " + response + ", " + desc + " successfully reported.");
				}
				@Override
				public void onFailure(Exception e) {
					Logger.error(TAG, "onFailure: " + desc + " failed to report.");
					Logger.error(TAG, "onFailure: url = " + url + ", error = " + e.getMessage());
				}
			};
			Logger.debug(TAG, desc + " report url = " + url);
			String resultUrl = url;
			// When the replacer is null, links are sent exactly as given.
			if (macroReplacer != null) {
				resultUrl = macroReplacer.replaceMacros(url);
				Logger.debug(TAG, desc + " link after macro replacement = " + resultUrl);
			}
			httpUtils.request(resultUrl, callback);
		}
	}

}
