/*
 * Implements both callbacks as empty methods, so a subclass overrides only the ones it needs.
 */
package com.jalridex.sdk.Http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpListenerAdapter implements HttpListener {

    @Override
    public void onSuccess(JSONObject json) throws JSONException {

    }

    @Override
    public void onFailure(int code) {

    }

}
