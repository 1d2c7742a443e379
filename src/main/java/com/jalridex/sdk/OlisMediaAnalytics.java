/*
 * Reports media playback to a statistics server and supplies the app's media catalogue, keeping
 * all state in static fields. initial saves the key, secret and context and authenticates the
 * device, storing its id and token in RecordTool; the requesting calls return early until initial
 * has run. getMedia keeps each media's source in mediaList but gives the listener the catalogue
 * without sources, so setMediaSource can later swap a media id for its source and call a player
 * method reflectively. logPlay posts a play event and starts a periodic heartbeat, and logStop
 * cancels it. All requests pass through authPost.
 */
package com.jalridex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.jalridex.sdk.Http.HttpListener;
import com.jalridex.sdk.Http.HttpListenerAdapter;
import com.jalridex.sdk.Http.HttpTool;
import com.jalridex.sdk.Model.Media;
import com.jalridex.sdk.Tool.RecordTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlisMediaAnalytics {

    private static Context context;
    private static String app_key;
    private static String app_secret;
    private static final String TAG = "OlisMediaAnalytics";

    private static final String VERSION = "1.0.0";
    /**
     * The olis.api system property overrides the base URL. Endpoint paths are appended directly,
     * so the base must end with a slash.
     */
    private static final String API = System.getProperty("olis.api", "https://media-stats.example:456/");
    private static final String auth = API + "device/auth";
    private static final String update = API + "device/update";
    private static final String basic_data = API + "radio/basic_data";
    private static final String play = API + "log/play";
    private static final String playing = API + "log/playing";
    private static final String stop = API + "log/stop";

    /**
     * This is the heartbeat interval in seconds, set from each getMedia reply. It stays -1 until
     * then, and the heartbeat runs only while it is positive.
     */
    private static int check_playing_time = -1;
    /**
     * It is created without a Looper argument, so it binds to the Looper of the thread that first
     * loads this class and throws if that thread has none.
     */
    private static final Handler handler = new Handler();
    private static ArrayList<Media> mediaList = new ArrayList<Media>();
    private static boolean isTestMode = false;
    /**
     * Holds the log id returned by the play request. logPlaying and logStop send it, and both skip
     * their request while it is empty.
     */
    private static String _log = "";

    private static final Runnable checkPlayingRun = new Runnable() {
        @Override
        public void run() {
            // Example: with an interval of 30, this sends a playing event and reposts itself every
            // 30000 ms until the interval is no longer positive or logStop removes it.
            if (check_playing_time > 0) {
                logPlaying();
                handler.postDelayed(checkPlayingRun, check_playing_time * 1000);
            }
        }
    };

    public static void initial(Context context, String key, String secret) {
        OlisMediaAnalytics.context = context;
        app_key = key;
        app_secret = secret;

        // Reset so that a repeated initial does not reuse the previous session's catalogue or log
        // id.
        mediaList.clear();
        _log = "";

        // Authentication is asynchronous, so requests made before its reply use whatever daid and
        // token RecordTool already holds.
        auth();
    }

    private static void auth() {
        RequestParams params = new RequestParams();
        params.put("app_key", app_key);
        params.put("app_secret", app_secret);
        params.put("device_id", Build.SERIAL);
        params.put("launch", 1);
        params.put("sdk_version", VERSION);
        params.put("platform", "mobile");
        params.put("os", "Android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_name", Build.MODEL);
        params.put("app_id", context.getPackageName());
        params.put("app_version", getVersionName(context));

        authPost(auth, params, new HttpListenerAdapter() {

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                if (response != null) {
                    RecordTool.setDaid(response.optString("daid", "-1"));
                    RecordTool.setToken(response.optString("token"));
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (498 == statusCode) {
                    Log.e(TAG, "SDK key/secret invalid.");
                }
            }
        });
    }

    public static void update(String birth, int age, String gender, String career, String city) {
        // checkInit returns true when initial has not run, so this guard exits early.
        if (checkInit()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("daid", RecordTool.getDaid());
        params.put("birth", birth);
        params.put("age", age);
        params.put("gender", gender);
        params.put("career", career);
        params.put("city", city);

        authPost(update, params);
    }

    public static void getMedia(HttpListener httpListener) {
        if (checkInit()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("daid", RecordTool.getDaid());
        params.put("update", RecordTool.getUpdatetime(context));
        if (isTestMode) {
            params.put("detail", "1");
        }

        authPost(basic_data, params, new HttpListenerAdapter() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                super.onSuccess(response);
                if (response != null) {
                    // The listener's object holds only those of the four arrays that the reply
                    // contains.
                    JSONObject object = new JSONObject();

                    if (response.optJSONArray("dj") != null) {
                        object.put("dj", response.optJSONArray("dj"));
                    }
                    if (response.optJSONArray("program") != null) {
                        object.put("program", response.optJSONArray("program"));
                    }
                    if (response.optJSONArray("program_item") != null) {
                        object.put("program_item", response.optJSONArray("program_item"));
                    }
                    if (response.optJSONArray("media") != null) {
                        // mediaList is replaced only when the reply has a media array; otherwise
                        // the previous list stays.
                        mediaList.clear();
                        Gson gson = new Gson();

                        JSONArray jsonArray = response.optJSONArray("media");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry is parsed into a Media before its source is removed.
                            // optJSONObject returns the element itself, so the removal changes
                            // jsonArray, and mediaList keeps the sources that the listener's JSON
                            // lacks.
                            mediaList.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), Media.class));
                            jsonArray.optJSONObject(i).remove("source");
                        }

                        object.put("media", jsonArray);
                    }

                    if (httpListener != null)
                        httpListener.onSuccess(object);
                }
                if (response != null) {
                    // These are stored after the listener has run, so code in the listener still
                    // sees the previous interval and update time.
                    check_playing_time = response.optInt("check_playing_time", -1);
                    RecordTool.setUpdatetime(context, response.optString("update_time"));
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                if (httpListener != null) {
                    httpListener.onFailure(statusCode);
                }
            }
        });
    }

    /**
     * Example: setMediaSource(player, "setDataSource", 0, "m1") replaces parms[0] with the source
     * of media m1 and invokes player.setDataSource(String). The lookup uses the arguments' runtime
     * classes, so only a public method with exactly matching types is found; a boxed Integer never
     * matches an int parameter. It returns null when no media matches, the call fails or the
     * method is void; a null argument, a non-String at player_id or an index out of range throws.
     */
    public static Object setMediaSource(Object obj, String method, int player_id, Object... parms) {
        if (obj == null || "".equals(method)) {
            return null;
        }

        try {
            String mediaId = (String) parms[player_id];
            for (Media media : mediaList) {
                if (media.id.equals(mediaId)) {
                    // This writes into the varargs array, so an array passed in by the caller is
                    // changed.
                    parms[player_id] = media.source;
                    Class[] parameterTypes = new Class[parms.length];
                    for (int i = 0; i < parms.length; i++) {
                        parameterTypes[i] = parms[i].getClass();
                    }
                    Method md = obj.getClass().getMethod(method, parameterTypes);

                    return md.invoke(obj, parms);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "setMediaSource -> NoSuchMethodException");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, "setMediaSource -> InvocationTargetException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "setMediaSource -> IllegalAccessException");
        }

        return null;
    }

    public static void logPlay(String mediaId) {
        logPlay(mediaId, true);
    }

    /**
     * With addPlayingPost false, only the heartbeat is restarted and the current log id is kept.
     */
    public static void logPlay(String mediaId, boolean addPlayingPost) {
        if (checkInit()) {
            return;
        }

        // setup delay post play log to server
        handler.removeCallbacks(checkPlayingRun);
        // Removing first keeps a single heartbeat pending. While the interval is still -1, the
        // delay is negative, so the Handler runs the task at once and it does nothing.
        handler.postDelayed(checkPlayingRun, check_playing_time * 1000);

        if (addPlayingPost) {
            RequestParams params = new RequestParams();
            params.put("daid", RecordTool.getDaid());
            params.put("_media", mediaId);

            authPost(play, params, new HttpListenerAdapter() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    super.onSuccess(response);
                    if (response != null) {
                        // optString returns an empty string when _log is missing, so the heartbeat
                        // and logStop then send nothing.
                        _log = response.optString("_log");
                    }
                }
            });
        }
    }

    private static void logPlaying() {
        if (checkInit() || "".equals(_log)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("daid", RecordTool.getDaid());
        params.put("_log", _log);

        authPost(playing, params);
    }

    public static void logStop() {
        // cancel playing post
        handler.removeCallbacks(checkPlayingRun);

        // The heartbeat is cancelled before this check, so it stops even without initial. _log is
        // not cleared, so a later logStop sends the same id again.
        if (checkInit() || "".equals(_log)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("daid", RecordTool.getDaid());
        params.put("_log", _log);

        authPost(stop, params);
    }

    private static boolean checkInit() {
        if (app_key == null || app_secret == null) {
            Log.e(TAG, "You should call the initial function first.");
            return true;
        }
        return false;
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void authPost(String url, RequestParams params) {
        authPost(url, params, null, 1);
    }

    private static void authPost(String url, RequestParams params, HttpListener httpListener) {
        authPost(url, params, httpListener, 1);
    }

    /**
     * count limits only a chain of re-authentication requests. A 304 on a request at count n sends
     * an auth request at n+1, and a request above 3 is dropped with no callback. The retried
     * original request goes through the three-argument overload and so starts again at 1.
     */
    private static void authPost(final String url, final RequestParams params, final HttpListener httpListener, final int count) {
        if (count > 3) {
            return;
        }

        // The header is set before every post, so a retry after re-authentication carries the new
        // token.
        HttpTool.getClient().addHeader("token", RecordTool.getToken());
        HttpTool.post(null, url, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (httpListener != null) {
                    httpListener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                if (304 == statusCode) {
                    reAuth();
                } else if (httpListener != null) {
                    httpListener.onFailure(statusCode);
                }
            }

            // If re-authentication fails or returns no body, the original request is not retried
            // and its listener gets no callback.
            private void reAuth() {
                RequestParams authParams = new RequestParams();
                authParams.put("app_key", app_key);
                authParams.put("app_secret", app_secret);
                authParams.put("device_id", Build.SERIAL);
                authParams.put("sdk_version", VERSION);
                authParams.put("platform", "mobile");
                authParams.put("os", "Android");
                authParams.put("os_version", Build.VERSION.RELEASE);
                authParams.put("device_name", Build.MODEL);
                authParams.put("app_id", context.getPackageName());
                authParams.put("app_version", getVersionName(context));

                authPost(auth, authParams, new HttpListenerAdapter() {

                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        super.onSuccess(response);
                        if (response != null) {
                            RecordTool.setDaid(response.optString("daid", "-1"));
                            RecordTool.setToken(response.optString("token"));

                            // params is shared with the first attempt and changed in place, so the
                            // retry sends the new daid.
                            params.put("daid", RecordTool.getDaid());

                            authPost(url, params, httpListener);
                        }
                    }
                }, count+1);
            }
        });
    }

    public static void setTestMode(boolean mode) {
        isTestMode = mode;
    }
}
