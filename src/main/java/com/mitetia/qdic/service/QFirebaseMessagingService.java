/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived gets the notification manager and the channel strings, and on Android O and up
 * it creates a high-importance channel with no sound. It then passes the notification body, the
 * click action and the data map to sendNotification. sendNotification chooses the activity to open
 * from the click action, wraps it in a pending intent, builds the notification and posts it under
 * a fixed id. The fields are reassigned on every message, so sendNotification relies on
 * onMessageReceived having set notificationManager and hChannel first.
 */
package com.mitetia.qdic.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mitetia.qdic.MarketingActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.UpdateActivity;

import java.util.Map;

public class QFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM_MESSAGING";
    NotificationManager notificationManager;
    private NotificationChannel hChannel;
    private String channelDescription, channelName, channelId;
    private final int NOTIFICATION_ID = 1;
    private Notification notification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        channelId = getString(R.string.notification_channel_id);
        channelName = getString(R.string.notification_channel_name);
        channelDescription = getString(R.string.notification_channel_description);

        // Creating a channel whose id already exists leaves its importance and sound unchanged and
        // can only update its name and description, so repeating this for every message has no
        // further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            hChannel.setShowBadge(false);
            hChannel.setSound(null, null);
            notificationManager.createNotificationChannel(hChannel);
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Body and click action come from the notification payload, which a data-only message
        // lacks, and the data map supplies the extras for the opened activity.
        RemoteMessage.Notification payload = remoteMessage.getNotification();
        sendNotification(payload == null ? null : payload.getBody(), payload == null ? null : payload.getClickAction(), remoteMessage.getData());
        Log.i(TAG, "onMessageReceived: " + remoteMessage.getData());
    }

    /**
     * A null body leaves the notification with the app name as its title and no text.
     */
    private void sendNotification(String messageBody, String clickAction, Map<String, String> data) {
        // Any click action other than these two opens the app as its launcher does.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (clickAction != null) {
            // Extras are read from the data map by key, and a key missing from the message gives a
            // null extra.
            if (clickAction.equals("update.activity")) {
                intent = new Intent(getApplicationContext(), UpdateActivity.class);
                intent.putExtra("version", data.get("version"));
                intent.putExtra("details", data.get("details"));
                intent.setType("text/plain");
            } else if (clickAction.equals("marketing.activity")) {
                intent = new Intent(getApplicationContext(), MarketingActivity.class);
                intent.putExtra("url", data.get("url"));
                intent.setType("text/plain");
            }
        }

        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once;
        // FLAG_UPDATE_CURRENT puts this message's extras into an earlier, unsent one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // hChannel is non-null here only because onMessageReceived created it under the same
            // version check.
            notification = new NotificationCompat.Builder(this, hChannel.getId())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.ic_translation_a)
                    .setSound(null)
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{})
                    .addAction(R.drawable.ic_details, getString(R.string.service_more_details), pendingIntent)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            // Before O there are no channels, so priority sets how prominent the notification is;
            // this branch also omits setAutoCancel, so the notification stays after it is tapped.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.ic_translation_a)
                    .setSound(null)
                    .setShowWhen(false)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[]{})
                    .addAction(R.drawable.ic_details, getString(R.string.service_more_details), pendingIntent)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // Every message uses the same id, so a newer one replaces the notification on screen
        // instead of adding another. QdtService also posts under id 1, so either service's
        // notification replaces the other's.
        notificationManager.notify(NOTIFICATION_ID, notification);

    }
}
