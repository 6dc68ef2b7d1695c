/*
 * Compares two JSON objects key by key and recurses into nested objects.
 */
package com.velmetro.adlib;

import org.json.JSONObject;

import java.util.Iterator;

/** JSON 工具 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Same keys with the same values, nested objects compared the same way and key order ignored. */
    public static boolean isSameState(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            // Two nulls count as equal; a null never equals an object.
            return a == b;
        }
        // Equal key counts, together with every key of a being found in b, mean the key sets
        // match, so b needs no second pass.
        if (a.length() != b.length()) {
            return false;
        }
        for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object x = a.opt(key);
            Object y = b.opt(key);
            if (x instanceof JSONObject && y instanceof JSONObject) {
                if (!isSameState((JSONObject) x, (JSONObject) y)) {
                    return false;
                }
            } else if (y == null || !String.valueOf(x).equals(String.valueOf(y))) {
                return false;
            }
        }
        return true;
    }
}
