// Stand-in for the Facebook SDK's Graph API response: the answer's JSON object, or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookException getError() {
        return error;
    }
}
