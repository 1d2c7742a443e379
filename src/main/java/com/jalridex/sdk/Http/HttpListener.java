/*
 * Callback pair that receives a request's data object or its failure code.
 */
package com.jalridex.sdk.Http;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpListener {

    void onSuccess(JSONObject json) throws JSONException;
    void onFailure(int code);

}
