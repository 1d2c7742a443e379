/*
 * Fetches the station's media entries through OlisMediaAnalytics and keeps them in the shared
 * static mediaList. getBasicData parses the response's "media" array with Gson, replacing the list
 * contents, then passes the raw response to the caller's listener. A failure reaches the caller as
 * onSuccess(null).
 */
package com.jalridex.hitofm;

import com.google.gson.Gson;
import com.jalridex.sdk.Http.HttpListenerAdapter;
import com.jalridex.sdk.Model.Media;
import com.jalridex.sdk.OlisMediaAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKAPI {
    public final static ArrayList<Media> mediaList = new ArrayList<>();    // 播放Media集合

    // 到伺服器取得廣播電台的基本資料
    static void getBasicData(HttpListenerAdapter listenerAdapter){
        OlisMediaAnalytics.getMedia(new HttpListenerAdapter() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException{
                super.onSuccess(response);

                if(response != null) {
                    Gson gson = new Gson();
                    JSONArray arrays = response.optJSONArray("media");
                    // The list is cleared only when a media array is present, so a response
                    // without one keeps the previous entries.
                    if(arrays != null) {
                        mediaList.clear();
                        for(int i = 0; i < arrays.length(); i++) {
                            mediaList.add(gson.fromJson(arrays.optJSONObject(i).toString(), Media.class));
                        }
                    }
                }
                listenerAdapter.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                try {
                    listenerAdapter.onSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
