/*
 * Writes error-level log lines in pieces of 1000 characters, so a long text such as a full JSON
 * reply comes out whole over several lines, behind one global on/off switch.
 */
package com.jalridex.sdk.Log;

import android.util.Log;

public class OlisLog {

    private static final int MaxLogSize = 1000;
    private static boolean isLog = true; //是否開啟Log

    public static void e(String content) {
        e("OlisLog", content);
    }

    public static void e(String TAG, String content) {
        if(! isLog) return;

        // Runs length/1000 + 1 times. For example, 2500 characters give 0–1000, 1000–2000 and
        // 2000–2500. Exactly 2000 characters end with one empty piece.
        for(int i = 0; i <= content.length() / MaxLogSize; i++) {
            int start = i * MaxLogSize;
            int end = (i+1) * MaxLogSize;
            end = end > content.length()? content.length() : end;

            Log.e(TAG, content.substring(start, end));
        }
    }

    public static void setIsLog(boolean isLog) {
        OlisLog.isLog = isLog;
    }
}
