/*
 * Sends form POST requests and turns the server's JSON reply into callbacks. A reply whose "code"
 * is 200 passes its "data" object to the caller's listener and then to one process-wide adapter.
 * Any other code, and every network or HTTP error, goes through the private onFailure, which
 * notifies both the same way. A thread with no Looper gets the synchronous client, so the request
 * runs on that thread. Callbacks are dropped once the given activity is finishing.
 */
package com.jalridex.sdk.Http;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.jalridex.sdk.Json.JsonTool;
import com.jalridex.sdk.Log.OlisLog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTool {

    private static final String TAG = "HttpTool";

    // Each request gets its own context, a child of the client's: requests in flight at once would
    // otherwise read each other's connection from the one shared context.
    private static final AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * Applies the same per-request child context as the async client. This client runs each
     * request on the calling thread, so callbacks arrive before post returns.
     */
    private static final SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Process-wide hook shared by all requests: it sees every successful data object and every
     * failure code except 304, after the per-call listener.
     */
    private static HttpListenerAdapter mStaticHttpListenerAdapter;

    public HttpTool() {

    }

    // Threads without a Looper cannot receive async callbacks, so they use the sync client
    public static AsyncHttpClient getClient() {
        return Looper.myLooper() == null  ? syncHttpClient : asyncHttpClient;
    }


    /**
     * Each shorter overload fills in an empty RequestParams and/or a null listener and delegates
     * to the four-argument post.
     */
    public static void post(final Activity activity, final String Url) {
        post(activity, Url, new RequestParams(), null);
    }

    public static void post(final Activity activity, final String Url, HttpListener listener) {
        post(activity, Url, new RequestParams(), listener);
    }

    public static void post(final Activity activity, final String Url, final RequestParams params) {
        post(activity, Url, params, null);
    }

    /**
     * A null activity or null listener is allowed; a null params object is not, because both log
     * lines call params.toString().
     */
    public static void post(final Activity activity, final String Url, final RequestParams params, final HttpListener httpListener) {

        // With no activity there is nothing to check, so callbacks always run.
        boolean isCheckActivity = activity != null;

        // The 10-second timeout is set on the shared client, so it applies to every later request
        // made through that client.
        getClient().setTimeout(10 * 1000);
        getClient().post(Url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, Header[] headers, final JSONObject json) {
                if (json != null) {
                    OlisLog.e(TAG, "onSuccess  : " + Url + "\nParams     : " + params.toString() + "\nJSONObject : " + json.toString());

                    // Stops here, before the listener or the static adapter runs, so no callback
                    // reaches a screen that is closing.
                    if (isCheckActivity && activity.isFinishing()) return;


                    try {
                        // For example, {"code":200,"data":{"id":1}} hands {"id":1} to both
                        // listeners. If "data" is missing or not an object, optJSONObject gives
                        // null and the listeners receive null.
                        if (JsonTool.isJsonCode200(json)) {
                            JSONObject joData = json.optJSONObject("data");

                            if (httpListener != null)
                                httpListener.onSuccess(joData);

                            if (mStaticHttpListenerAdapter != null)
                                mStaticHttpListenerAdapter.onSuccess(joData);

                        } else {
                            // For example, {"code":401} reports 401. A reply with no numeric code
                            // reports 0, the optInt default.
                            HttpTool.onFailure(json.optInt("code"), httpListener);
                        }
                    } catch (JSONException e) {
                        // A JSONException thrown by a listener's onSuccess ends up here and is
                        // only printed, so the static adapter is skipped if the caller's listener
                        // threw.
                        e.printStackTrace();
                    }

                }
            }

            // A failure without a body (time-out, no connection) or with a JSON body comes to the
            // variants below; all of them report it the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject json) {
                onFailure(statusCode, headers, json == null ? null : json.toString(), e);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray json) {
                onFailure(statusCode, headers, json == null ? null : json.toString(), e);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, final String response, Throwable e) {
                OlisLog.e(TAG, "onFailure : " + Url + "\nParams    : " + params.toString() + "\nResponse  : " + response);

                if (isCheckActivity && activity.isFinishing()) return;

                // The real HTTP status is not passed on: a 404, a time-out or a refused connection
                // all reach the listeners as 503.
                HttpTool.onFailure(503, httpListener);
            }

            // Empty on purpose, so upload and download progress produce no output.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        });
    }

    /**
     * The caller's listener always hears first. A 304 reaches only that listener, and since
     * transport errors arrive as 503, a 304 can only come from a reply's own "code".
     */
    private static void onFailure(final int code, HttpListener listener) {
        if (listener != null) {
            listener.onFailure(code);
        }

        if (304 == code) return;

        if (mStaticHttpListenerAdapter != null)
            mStaticHttpListenerAdapter.onFailure(code);
    }

    /**
     * Replaces any previous adapter; passing null turns the global hook off.
     */
    public static void setStaticHttpListenerAdapter(HttpListenerAdapter httpListenerAdapter) {
        mStaticHttpListenerAdapter = httpListenerAdapter;
    }

}
