/*
 * Base for settings groups: holds the SharedPreferences handle that each subclass's save and load
 * use.
 */
package com.mitetia.qdic.config;

import android.content.SharedPreferences;

public abstract class TBaseConfig {
    protected SharedPreferences mPrefs;

    public TBaseConfig(SharedPreferences preferences) {
        this.mPrefs = preferences;
    }

    protected abstract void save();

    protected abstract void load();
}
