/*
 * Keeps the last update time in the app-private "OLIS_RECORD" preferences file. It holds the daid
 * and token only in static fields, so those two start empty in each new process and are never
 * written to disk.
 */
package com.jalridex.sdk.Tool;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordTool {

    /**
     * Both start as empty strings and keep whatever value was last set, including null.
     */
    private static String daid  = "";
    private static String token = "";

    private static final String RECORD_UPDATETIME = "RECORD_UPDATETIME";

    public static SharedPreferences getRecord(Context context) {
        return context.getSharedPreferences("OLIS_RECORD", Context.MODE_PRIVATE);
    }

    public static void setUpdatetime(Context context, String updatetime) {
        SharedPreferences sharedPreferences = getRecord(context);
        // apply() saves in the background and returns at once, but a getUpdatetime right after it
        // already sees the new value.
        sharedPreferences.edit().putString(RECORD_UPDATETIME, updatetime).apply();
    }

    public static String getUpdatetime(Context context) {
        SharedPreferences sharedPreferences = getRecord(context);
        // The fallback is used until setUpdatetime has run once. It follows TimeTool's pattern, so
        // it can be parsed with strToDate.
        return sharedPreferences.getString(RECORD_UPDATETIME, "1989-09-09T00:00:00+0800");
    }



    public static String getDaid() {
        return daid;
    }

    public static String getToken() {
        return token;
    }



    public static void setDaid(String daid_) {
        daid = daid_;
    }

    public static void setToken(String token_) {
        token = token_;
    }

}
