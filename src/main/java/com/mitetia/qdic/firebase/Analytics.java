/*
 * Wraps the Firebase Analytics instance for a context and records every call as a SELECT_CONTENT
 * event. The event name is stored as the content type and its hash as the item id, so the same
 * name always gives the same id.
 */
package com.mitetia.qdic.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public Analytics(Context context) {
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * For those events with no parameters
     * @param event event name
     */
    public void log(String event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getId(event));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs the same event as log(String) and also puts param under VALUE.
     */
    public void log(String event, String param) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getId(event));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event);
        bundle.putString(FirebaseAnalytics.Param.VALUE, param);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * A null name maps to "0", and any other name maps to its String hash, so "a" gives "97"; a
     * negative hash keeps its minus sign.
     */
    private String getId(String eventName) {
        if (eventName == null) {
            return "0";
        } else {
            return String.valueOf(eventName.hashCode());
        }
    }
}
