package com.jalridex.hitofm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalridex.hitofm.Tools.GlobeTimeService;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // for noti
    private static int counter = 2;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only data payloads produce notifications. "Notify" defaults to true when the user
            // has never set it.
            SharedPreferences record = getSharedPreferences("record", MODE_PRIVATE);
            if(record.getBoolean("Notify", true))
                sendNotification(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        // 將上次儲存的使用者ID取出
        SharedPreferences record = getSharedPreferences("record", MODE_PRIVATE);
        // "-1" means no user ID is saved yet, so a new token is only reported for a known user.
        String uid = record.getString("uidx", "-1");
        if(!"-1".equals(uid)) {
            // 送出更新Token的指令
            new HitFMAPI.UpdateTokenTask(uid, token).execute();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void sendNotification(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for(String key : data.keySet()) {
            String value = data.get(key);
            bundle.putString(key, value);
        }

        SharedPreferences record = getSharedPreferences("record", MODE_PRIVATE);
        String message = data.get("message");
        // Skip the same message if it was already shown within the last 30 minutes
        if(record.getString("Gmessage", "").equals(message)) {
            // The default time lies far in the past, so a missing timestamp never suppresses a
            // message.
            String time = record.getString("GTmessage", "1989-09-09 00:00:00");
            // 1800000 ms is 30 minutes. The stored time is only refreshed when a message is shown:
            // shown at 10:00, a repeat at 10:29 is dropped, one at 10:31 is shown and restarts the
            // window.
            if(GlobeTimeService.getGlobalTimeDate(time).getTime() + 1800000 > GlobeTimeService.getGlobalTimeDate(-1).getTime())
                return;
            else {
                record.edit().putString("Gmessage", message)
                        .putString("GTmessage", GlobeTimeService.getGlobalTime(-1)).apply();
            }
        } else {
            record.edit().putString("Gmessage", message)
                    .putString("GTmessage", GlobeTimeService.getGlobalTime(-1)).apply();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        // Each notification's own request code (its id) keeps its own PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, counter,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.app_name);
        // Channels exist only from API 26. Recreating an existing channel id does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                // notification icon
                .setSmallIcon(R.drawable.nav_logo)
                // background
                .setColor(0xCCF60000)
                // Title
                .setContentTitle(getString(R.string.app_name))
                // Body
                .setContentText(message)
                // Expand for big message
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    // 設定通知時間 預設為傳送時間
                .setWhen(System.currentTimeMillis())
                    // 使否自動替你要消除掉通知
                .setAutoCancel(true)
                    // 設定 Action Intent
                .setContentIntent(pendingIntent).build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(counter++, notification);
    }
}
