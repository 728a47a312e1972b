/*
 * Watches the clipboard and, when newly copied text looks like a single word, looks up its first
 * translation, records the word in history and shows the result as a notification. On Android O
 * and up, onCreate sets up a low and a high channel and starts the service in the foreground with
 * an idle notification. onStartCommand opens the database tables lazily and registers the
 * clipboard listener once. NotifyUser posts a translation under the idle notification's id, and
 * expireNotification swaps it back after 30 seconds. onTaskRemoved schedules a restart, and
 * onDestroy unregisters the listener, drops the pending expiry and closes the tables.
 */
package com.mitetia.qdic.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.mitetia.qdic.App;
import com.mitetia.qdic.Helpers.NlpUtils;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.MainActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.core.database.TRealmTranslate;

import io.realm.Realm;

public class QdtService extends Service {
    private static String TAG = "QDT_SERVICE";
    NotificationManager notificationManager;
    private TRealmTranslate rTranslate = null;
    private TRealmHistory rHistory = null;
    /**
     * Last clipboard text handled, so a repeated change event with the same text is skipped. It is
     * set even when the text fails CheckData or has no translation, so copying that same text
     * again is not retried.
     */
    private String mText = null;
    private ClipboardManager mClipboardManager = null;
    private ClipboardManager.OnPrimaryClipChangedListener mListener = null;
    /**
     * Delay in milliseconds (30 seconds) before a translation notification is replaced by the idle
     * one.
     */
    private int NOTIFICATION_EXPIRATION = 30000;
    private final int NOTIFICATION_ID = 1;
    /**
     * Created only on Android O and up and null before that, which is why every use of getId sits
     * behind the same version check.
     */
    private NotificationChannel lChannel, hChannel;
    private Notification notification;
    /** Puts back the idle notification once a translation expires */
    private final Handler mExpireHandler = new Handler();
    private String channelDescription, channelName, channelId;

    public QdtService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        channelId = getString(R.string.notification_channel_id);
        channelName = getString(R.string.notification_channel_name);
        channelDescription = getString(R.string.notification_channel_description);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The low channel, whose id ends in _l, carries the persistent idle notification at
            // default importance; the high channel carries translations.
            lChannel = new NotificationChannel(channelId + "_l", channelName + " L", NotificationManager.IMPORTANCE_DEFAULT);
            lChannel.setShowBadge(false);
            lChannel.setSound(null, null);

            hChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            hChannel.setShowBadge(false);
            hChannel.setSound(null,null);

            notificationManager.createNotificationChannel(hChannel);
            notificationManager.createNotificationChannel(lChannel);

            // Before O nothing is posted here, so the service does not run in the foreground until
            // a translation is shown.
            notification = getStartNotification(lChannel);
            startForeground(NOTIFICATION_ID, notification);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start because the database may not have been ready at an earlier start; it
        // returns at once when both tables exist.
        getDatabaseTables();

        // The null check stops repeated start commands from registering a second listener.
        if(mClipboardManager == null)
            bindClipboardListener();

        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getDatabaseTables(){
        // Both tables are assigned together, so either both are set or neither is.
        if(rTranslate!=null && rHistory!=null)return;

        // If the app database is not ready, the tables stay null and lookups are skipped until a
        // later call finds it ready.
        if(App.getInstance()!=null && App.getInstance().getDB()!=null && App.getInstance().getDB().isReady()) {
            rTranslate = new TRealmTranslate(Realm.getDefaultInstance());
            rHistory = new TRealmHistory(Realm.getDefaultInstance());
        }
    }

    private void bindClipboardListener(){
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        mListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // A copy flagged as internal is ignored. The else branch clears the flag both for
                // that case and when the service setting is off, so the next copy counts as
                // external.
                if(App.getInstance().getConfig().getMainPref().isTranslationServiceEnabled() && !App.getInstance().getConfig().isInternalCopy()){
                    ClipData clip = mClipboardManager.getPrimaryClip();
                    // Only the first clip item is read, and an item without text gives null and is
                    // ignored.
                    if(clip != null && clip.getItemCount()>0) {
                        CharSequence textClip = clip.getItemAt(0).getText();
                        if(textClip!=null && (mText==null || !mText.equals(textClip.toString())) ){
                            // Retried here so that a database which became ready after the service
                            // started is picked up.
                            getDatabaseTables();
                            String query = textClip.toString();

                            // rHistory is not checked separately because it is set together with
                            // rTranslate.
                            if(CheckData(textClip) && rTranslate!=null) {
                                String translation = rTranslate.getFirstTranslation(query);
                                // An empty translation, or one identical to the copied text, is
                                // neither recorded nor shown.
                                if (translation != null && translation.length() > 0 && !translation.equals(query)) {
                                    rHistory.add(query, null);
                                    String fixedTranslate = NlpUtils.capitalizeString(translation);
                                    NotifyUser(query + " = " + fixedTranslate, Utils.getCapText(query), fixedTranslate);
                                }
                            }
                            mText = query;
                        }
                    }
                }else App.getInstance().getConfig().setInternalCopy(false);
            }
        };

        mClipboardManager.addPrimaryClipChangedListener(mListener);
    }

    // Rejects phrases with a space from the third character on and texts made only of digits, spaces and dashes.
    private boolean CheckData(CharSequence text){
        if(text==null || text.length() == 0)return false;
        String trimmed = text.toString().trim();
        if(trimmed.indexOf(" ")>=2)return false;
        return !trimmed.matches("(\\d|\\s|-)+");
    }

    /**
     * The channel argument is read only on O and up, so the null channel passed before O is never
     * dereferenced.
     */
    private Notification getStartNotification(NotificationChannel channel){
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, channel.getId())
                    .setContentTitle(channelName)
                    .setContentText(channelDescription)
                    .setTicker("")
                    .setSound(null)
                    .setSmallIcon(R.drawable.ic_translation_a)
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{});
        }
        else {
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(channelName)
                    .setContentText(channelDescription)
                    .setTicker("")
                    .setSound(null)
                    .setSmallIcon(R.drawable.ic_translation_a)
                    .setShowWhen(false)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[]{});
        }

        return builder.build();
    }


    private void NotifyUser(String msg, String word, String trans) {
        // The a icon is used when TLanguage classifies the copied word as ENGLISH, and the e icon
        // otherwise.
        int icon = (TLanguage.getLanguage(word) == TLanguage.ENGLISH) ? R.drawable.ic_translation_a : R.drawable.ic_translation_e;
        long when = System.currentTimeMillis();

        Intent doneIntent = new Intent(getApplicationContext(), MainActivity.class);
        doneIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        doneIntent.setAction(Intent.ACTION_SEND);
        doneIntent.putExtra("word", word);
        doneIntent.setType("text/plain");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and replaces its
        // word extra, so tapping opens the newest word.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, doneIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, hChannel.getId())
                    .setContentTitle(word)
                    .setContentText(trans)
                    .setTicker(msg)
                    .setSmallIcon(icon)
                    .setSound(null)
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setVibrate(new long[]{})
                    .addAction(R.drawable.ic_details, getString(R.string.service_more_details), pendingIntent)
                    .setContentIntent(pendingIntent);
        }
        else {
            // Before O, priority sets prominence, and without setAutoCancel the notification stays
            // after a tap.
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(word)
                    .setContentText(trans)
                    .setTicker(msg)
                    .setSmallIcon(icon)
                    .setSound(null)
                    .setShowWhen(false)
                    .setWhen(when)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrate(new long[]{})
                    .addAction(R.drawable.ic_details, getString(R.string.service_more_details), pendingIntent)
                    .setContentIntent(pendingIntent);
        }

        notification = builder.build();
        // Same id as the foreground notification, so this replaces the idle notification in place
        // instead of adding a second one.
        notificationManager.notify(NOTIFICATION_ID, notification);

        // Each new translation restarts the 30-second countdown.
        expireNotification();
    }

    private void expireNotification(){
        // The idle notification is built now, when the delay starts, and captured for the delayed
        // runnable.
        final Notification idleNotification = getStartNotification(lChannel);

        // The Handler posts to the looper of the thread that created the service. A newer
        // translation's expiry replaces an older one's.
        mExpireHandler.removeCallbacksAndMessages(null);
        mExpireHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On O and up the service is in the foreground under this id, so the idle
                // notification is restored. Before O, cancelAll removes every notification the app
                // has posted, including one from QFirebaseMessagingService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    notificationManager.notify(NOTIFICATION_ID, idleNotification);
                else notificationManager.cancelAll();
            }
        }, NOTIFICATION_EXPIRATION);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, an alarm starts this service again through a one-shot
        // pending intent.
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the restart fires one second later, or
        // when the device next wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mClipboardManager != null && mListener != null)
            mClipboardManager.removePrimaryClipChangedListener(mListener);
        // Removing the pending expiry stops it from posting an idle notification after the service
        // is gone.
        mExpireHandler.removeCallbacksAndMessages(null);
        if (rTranslate != null) rTranslate.close();
        if (rHistory != null) rHistory.close();

        // notification stays null until something has been posted (before O, until the first
        // translation), and in that case cancelAll is skipped.
        if (notification != null)
            notificationManager.cancelAll();
    }
}
