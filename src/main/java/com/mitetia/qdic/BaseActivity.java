/*
 * Wraps each activity's base context with the app's locale, so every screen uses the chosen
 * language.
 */
package com.mitetia.qdic;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetia.qdic.config.LocaleManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

}
