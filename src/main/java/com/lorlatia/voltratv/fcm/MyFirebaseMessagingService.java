/*
 * Receives Firebase Cloud Messaging pushes and turns each one that has a title and body into a
 * system notification. onMessageReceived takes the text from the notification payload and falls
 * back to the data payload's "title" and "body" keys for anything absent or empty. It then calls
 * showNotification, which makes sure the channel exists and posts a notification that opens
 * SplashActivity when tapped.
 */
package com.lorlatia.voltratv.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "voltratv_notifications";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        String title = "";
        String body = "";

        // The notification block wins; the data block only fills in what is missing.
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            body  = message.getNotification().getBody();
        }
        if (message.getData().size() > 0) {
            if (title == null || title.isEmpty()) title = message.getData().get("title");
            if (body == null || body.isEmpty())  body  = message.getData().get("body");
        }

        // Only a null title or body stops here; empty strings still go on to be posted.
        if (title == null || body == null) return;
        showNotification(title, body);
    }

    private void showNotification(String title, String body) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26). Creating the channel on
        // every message is allowed, because the platform keeps an existing channel with the same
        // ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE sets the PendingIntent's mutability, which Android 12 and later require.
        // Request code 0 with the same intent means every notification shares one PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // Dismisses the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pending);
        // The id comes from the clock, cut to its low 32 bits. Messages arriving in different
        // milliseconds therefore get different ids and don't replace one another.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
