/*
 * Turns an answer string into a ParseResult. Empty text, a non-zero code and malformed JSON each
 * give an error, and anything else gives an AdData.
 */
package com.velmetro.adlib;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses an ad server answer: {"code":0,"msg":..,"requestId":..,"ads":[AdItem JSON, ...]}. An
 * ad that AdItem.fromJson rejects is skipped; an answer without ads parses to an empty list. The
 * answer's time is now, or the "timestamp" a saved answer carries from its first arrival.
 */
public final class AdParser {
    public static final int ERROR_NO_AD = 50008;
    public static final int ERROR_PARSE = 50002;

    private AdParser() {
    }

    public static ParseResult parse(String json) {
        ParseResult result = new ParseResult();
        // Whitespace-only text counts as empty, so "  " gives 50008 "No Ad" without reaching the
        // JSON parser.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            result.error = new AdError(ERROR_NO_AD, "No Ad");
            return result;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing code reads as 0, so an answer without one is treated as success.
            int code = obj.optInt("code");
            if (code != 0) {
                result.error = new AdError(code, obj.optString("msg"));
                return result;
            }
            List<AdItem> ads = new ArrayList<>();
            JSONArray arr = obj.optJSONArray("ads");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                AdItem item = AdItem.fromJson(arr.optJSONObject(i));
                if (item != null) {
                    ads.add(item);
                }
            }
            // A missing requestId becomes the empty string, and the whole answer text is kept as
            // rawData.
            result.ad = new AdData(obj.optString("requestId"), ads, json, obj.optLong("timestamp", System.currentTimeMillis()));
            result.success = true;
        } catch (Exception e) {
            result.error = new AdError(ERROR_PARSE, "bad ad response: " + e.getMessage());
        }
        return result;
    }

    /**
     * Exactly one of ad and error is set, and success is true only alongside ad.
     */
    public static class ParseResult {
        public boolean success;
        public AdRequestInfo ad;
        public AdError error;
    }
}
