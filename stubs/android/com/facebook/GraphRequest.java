// Stand-in for the Facebook SDK's Graph API request, limited to the "me" request. Nothing goes
// over the network: the profile of the signed-in identity is made from the token's user id and
// the system properties fb.name, fb.gender, fb.birthday (MM/dd/yyyy) and fb.email. As Graph
// does, it answers only the fields asked for in the "fields" parameter (id and name when none
// are asked for) and leaves out those the identity has not got. The answer is posted to the
// main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final List<String> PROFILE_FIELDS =
            Arrays.asList("name", "gender", "birthday", "email");

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
                                            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"));
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                String value = null;
                if ("id".equals(field)) value = accessToken.getUserId();
                else if (PROFILE_FIELDS.contains(field)) value = System.getProperty("fb." + field);
                if (value != null && !value.isEmpty()) me.put(field, value);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }
}
