// Stand-in for the maker's android_http_tool helper library: receives the reply of HttpTool.
package tw.com.tp6gl4cj86.android_http_tool.Listener;

import org.json.JSONObject;

public class HttpListenerAdapter {

    /**
     * Called on the main thread for an HTTP 2xx reply. jObject is the body parsed as a JSON
     * object, or null when it is not one; response is the body text.
     */
    public void onSuccess(JSONObject jObject, String response) {
    }
}
