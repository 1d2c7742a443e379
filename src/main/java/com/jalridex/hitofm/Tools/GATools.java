/*
 * Records screen views and events through one FirebaseAnalytics instance kept in a static field.
 */
package com.jalridex.hitofm.Tools;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalridex.hitofm.MainActivity;

public class GATools {
    /**
     * Static, so the instance set by the latest constructor call serves every GATools object. The
     * send methods do nothing until one has been constructed.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public GATools(Context applicationContext, String name) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
    }

    public static void easyStart(AppCompatActivity activity){
    }

    public static void easyStop(AppCompatActivity activity){
    }

    public boolean sendView(String ViewName){
        // Returns false when analytics is not set up or MainActivity.context is null. Otherwise it
        // records ViewName as the current screen of that activity and returns true.
        if(mFirebaseAnalytics == null || MainActivity.context == null) return false;
        mFirebaseAnalytics.setCurrentScreen(MainActivity.context, ViewName, null);
        return true;
    }

    public void sendEvent(String category,String action,String label){
        if(mFirebaseAnalytics == null) return;
        // category, action and label are also attached as event parameters under those keys.
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        // category doubles as the event name.
        mFirebaseAnalytics.logEvent(category, bundle);
    }
}
