// Stand-in for the maker's java_tool helper library: opens a web address with ACTION_VIEW.
package tw.com.tp6gl4cj86.java_tool.Tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IntentTool {
    private static final String TAG = "IntentTool";

    /**
     * Hands the url to whatever app views it (usually the browser). An empty url, or one that
     * no app can open, is only logged.
     */
    public static void intentToWeb(Context context, String url) {
        if (context == null || JAVATool.isStringEmpty(url)) {
            Log.w(TAG, "intentToWeb: nothing to open for " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "intentToWeb: no app opens " + url, e);
        }
    }
}
