package com.mitetia.qdic.Helpers;

import android.app.Application;

/**
 * App-open ad manager; App creates one for the application at start-up.
 */
public class AppOpenManager {
    private final Application mApplication;

    public AppOpenManager(Application application) {
        this.mApplication = application;
    }
}
