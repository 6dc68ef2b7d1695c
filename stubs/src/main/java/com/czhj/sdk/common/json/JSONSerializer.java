// Stand-in for the com.czhj.sdk library's JSONSerializer: the JSON text of a map, list or plain value.
package com.czhj.sdk.common.json;

import org.json.JSONObject;

public class JSONSerializer {
    public static String Serialize(Object object) {
        return String.valueOf(JSONObject.wrap(object));
    }
}
