package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, which starts only from a Firebase app built from the
 * project's Google services file, and this build ships none. It keeps the subscribed topics;
 * messages reach FirebaseMessagingService.onMessageReceived from whoever delivers them.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Set<String> mTopics = new LinkedHashSet<>();
    private boolean mAutoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) sInstance = new FirebaseMessaging();
        return sInstance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        mAutoInitEnabled = enabled;
    }

    public synchronized void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }
}
