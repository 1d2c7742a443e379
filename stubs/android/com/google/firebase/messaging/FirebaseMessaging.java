// Stand-in for Firebase Cloud Messaging's topic subscriptions. No push service is reached: the
// topics this install is subscribed to are kept as a set in the application's SharedPreferences.
// The application is found through ActivityThread.currentApplication(), because getInstance()
// takes no context.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopics(topic, false);
    }

    private static synchronized Task<Void> changeTopics(String topic, boolean subscribe) {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null) throw new IllegalStateException("No application is running");
            SharedPreferences prefs = application.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
            if (subscribe) topics.add(topic);
            else topics.remove(topic);
            prefs.edit().putStringSet("topics", topics).apply();
        } catch (Exception e) {
            return new Task<>(e);
        }
        return new Task<>((Void) null);
    }
}
