/*
 * Fills double-underscore placeholders in tracking URLs. replaceMacros finds them with a regular
 * expression and, for each one, first puts in a built-in value (only the click time is defined)
 * and then any value stored with putMacro. replaceMacro leaves the URL unchanged when the value is
 * empty, null or the UN_FIND marker. Stored values stay in the map across calls until clearMacros
 * is called; init only sets the flag that isInitialized reports.
 */
package com.obtenia.sdk.track;

import android.text.TextUtils;

import com.obtenia.sdk.tools.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroReplacer {
	public static final String TAG = MacroReplacer.class.getSimpleName();
	public static final String BID_ID = "__bid_id__";
	public static final String BID_PRICE = "__bid_price__";
	public static final String BID_PRICE_PLAIN = "__bid_price_plain__";
	public static final String DOWN_X = "__down_x__";
	public static final String DOWN_Y = "__down_y__";
	public static final String UP_X = "__up_x__";
	public static final String UP_Y = "__up_y__";
	public static final String CLICK_PRE = "__clk_pre__";

	/**
	 * 广点通
	 */
	public static final String GDT_CLICK_ID = "__gdt_click_id__";

	/**
	 * 内置宏
	 */
	public enum BuiltinMacro {
		__clk_time__,
		;
		/**
		 * Maps a placeholder to its live value. valueOf throws for any text that is not a constant
		 * name, and the catch turns that into UN_FIND, so placeholders that are not built in fall
		 * through to the stored map.
		 */
		public static String getMacroValue(final String macro) {

			try {
				if (BuiltinMacro.valueOf(macro) == __clk_time__) {
					return String.valueOf(System.currentTimeMillis());
				}
			} catch (Throwable e) {
				// 非内置宏
			}

			return UN_FIND;
		}

	}

	private final Map<String, String> mMacroMap = new HashMap<>();
	private boolean mInitialized;

	/**
	 * 点击时调用，之后 putMacro 的值参与替换
	 */
	public void init() {
		mInitialized = true;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	/**
	 * 替换参数
	 */
	public String replaceMacros(String url) {

		if (TextUtils.isEmpty(url)) return "";

		// Example: after putMacro(BID_ID, "42"), "t=__clk_time__&id=__bid_id__" becomes
		// "t=<current millis>&id=42", and a placeholder with no value stays as written.
		Pattern pattern = Pattern.compile("__([a-z,_])+__");
		Matcher matcher = pattern.matcher(url);

		try {

			// Matches are found in the original string while replacements go into the updated
			// copy, and String.replace swaps every occurrence of a key at once.
			while (matcher.find()) {
				String key = matcher.group();
				Logger.debug(TAG, "key: " + key);

				String value = BuiltinMacro.getMacroValue(key);
				Logger.debug(TAG, "value: " + value);
				url = replaceMacro(url, key, value);
				Logger.debug(TAG, "macroProcess() called with: url = [" + url + "][" + key + "][" + value + "]");

				value = mMacroMap.get(key);
				Logger.debug(TAG, "macroValue: " + value);
				url = replaceMacro(url, key, value);
				Logger.debug(TAG, "macroProcess() called with: url = [" + url + "][" + key + "][" + value + "]");
			}
		} catch (Throwable e) {
			Logger.error(TAG, "macroProcess: error = " + e.getMessage());
		}

		return url;
	}

	public static final String UN_FIND = "un_find";

	public final String replaceMacro(String url, String key, String value) {

		if (TextUtils.isEmpty(value)) return url;

		if (value.equals(UN_FIND)) {
			return url;
		} else {
			return url.replace(key, value);
		}
	}

	public void clearMacros() {
		mMacroMap.clear();
	}

	public void putMacro(String key, String value) {
		mMacroMap.put(key, value);
	}

	public boolean isEmpty() {
		return mMacroMap.isEmpty();
	}
}
