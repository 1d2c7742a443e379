/*
 * Reports whether a JSON reply holds a "code" of exactly 200.
 */
package com.jalridex.sdk.Json;

import org.json.JSONObject;

public class JsonTool {

    public static boolean isJsonCode200(JSONObject json) {
        return json != null && json.has("code") && json.optInt("code") == 200;
    }
}
