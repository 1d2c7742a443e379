/*
 * Sends a form-encoded POST or a GET with query parameters, reads the whole reply as UTF-8 text
 * and parses it as a JSON object or a JSON array. Both request methods follow the same three
 * steps: get the response stream, copy it line by line into a string, then parse. Each step
 * catches and logs its own exceptions, so a failure at any point reaches the caller as a null
 * result. GET goes through the client built by getNewHttpClient, while POST uses a default client,
 * and a new client is made on every call.
 */
package com.jalridex.json;

import android.util.Log;

import com.jalridex.sdk.Log.OlisLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	 
	/**
	 * Used only as the log tag for the raw body in makeHttpRequestReturnJSONArray.
	 */
	private String TAG = "JSONParser";
 
    public JSONParser() {
 
    }
 
    /**
     * method must be exactly "POST" or "GET", and the match is case-sensitive; any other value, or
     * null, sends nothing, the read below fails, and the result is null.
     */
    public JSONObject makeHttpRequest(String url, String method,
            List<NameValuePair> params) {
 
        // The stream, body and result are this call's own, so a failed call returns null and not
        // an earlier call's reply.
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        // Making HTTP request     
        try {
             
            // check for request method
            if(method.equals("POST")){
                // request method is POST
            	DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The pairs become an application/x-www-form-urlencoded body encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
 
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
 
            }else if(method.equals("GET")){
            	// GET uses the client with the custom SSL socket factory and the thread-safe
            	// connection manager; the POST branch above does not.
            	HttpClient httpClient = getNewHttpClient();
            	
                // request method is GET
                String paramString = URLEncodedUtils.format(params, "UTF-8");
                // url is reassigned here, so the log lines below show the full query URL. Example:
                // pairs a=1 and b=2 give url + "?a=1&b=2", while an empty list still appends a
                // bare "?".
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
 
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }             
 
        } catch (Exception e) {
            // A failed request leaves is null, so the read below also fails and is logged, and
            // json keeps its initial value.
            e.printStackTrace();
        }
 
        StringBuilder sb = new StringBuilder();
        // 8 is the reader's buffer size in characters. readLine strips line terminators, so
        // each line gets "\n" back and a non-empty body always ends in a newline. The reader
        // closes the stream also when a read fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8)) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
 
        // try parse the string to a JSONObject
        try {
        	OlisLog.e("ddd", "url " + url);
        	OlisLog.e("ddd", "params " + params);
        	OlisLog.e("ddd", json);
            // If parsing fails, jObj stays null and is returned; the raw body is logged first so a
            // reply that is not JSON can be seen.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
        	OlisLog.e("JSON String", sb.toString());
            OlisLog.e("JSON Parser", "Error parsing data " + e.toString());
            e.printStackTrace();
        }
 
        // return JSON object
        return jObj;
 
    }
    
    
    /**
     * Uses the same request and read steps as makeHttpRequest, but the body must be a top-level
     * JSON array; an object reply fails to parse and gives null.
     */
    public JSONArray makeHttpRequestReturnJSONArray(String url, String method,
            List<NameValuePair> params) {
 
        InputStream is = null;
        JSONArray jArray = null;
        String json = "";
        // Making HTTP request     
        try {
             
            // check for request method
            if(method.equals("POST")){
                // request method is POST
            	DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
 
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
 
            }else if(method.equals("GET")){
            	HttpClient httpClient = getNewHttpClient();
            	
                // request method is GET
                String paramString = URLEncodedUtils.format(params, "UTF-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
 
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }             
 
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8)) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
 
        // try parse the string to a JSONArray
        try {
        	OlisLog.e(TAG, json);
            jArray = new JSONArray(json);
        } catch (JSONException e) {
        	OlisLog.e("JSON String", sb.toString());
            OlisLog.e("JSON Parser", "Error parsing data " + e.toString());
            e.printStackTrace();
        }
 
        // return JSON array
        return jArray;
 
    }
    
    /**
     * Builds a client that uses HTTP/1.1, a UTF-8 content charset, and SSLSocketFactoryEx with
     * browser-compatible hostname checks for HTTPS. If any step throws, it falls back to a plain
     * DefaultHttpClient without these settings.
     */
    public static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store. It only satisfies the
            // superclass constructor, because SSLSocketFactoryEx makes its sockets from its own
            // TLS context.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            // SSLSocketFactoryEx.createSocket reads this verifier back through
            // getHostnameVerifier, so it applies to each layered HTTPS socket.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets one client serve requests from several threads, unlike
            // the single-connection manager a plain DefaultHttpClient uses.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
}
