package com.jalridex.hitofm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioFocusRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jalridex.hitofm.service.RadioService;

/**
 * Wraps constructors and calls from API 26. Callers must confirm that SDK_INT is at least 26
 * before using any method here.
 */
@RequiresApi(26)
public final class ApiHelper {
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static Object getSystemService(RadioService context, @NonNull Class serviceClass) {
        return context.getSystemService(serviceClass);
    }

    /** The three-argument overload exists from API 29; API 26-28 take the two-argument one. */
    public static void startForeground(RadioService context, int id, Notification notification, int foregroundServiceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            context.startForeground(id, notification, foregroundServiceType);
        else
            context.startForeground(id, notification);
    }

}
