/*
 * Holds the app-wide settings (language id, font size, night mode, speech engine and rate,
 * translation-service switch) and mirrors them to SharedPreferences under keys prefixed "main_".
 * The constructor loads at once, and each setter writes the whole set back, so the fields and the
 * store match after any setter call. The field initializers act as defaults for keys not yet
 * stored.
 */
package com.mitetia.qdic.config;

import android.content.SharedPreferences;
import android.os.Build;

import com.mitetia.qdic.core.TLanguage;

public class MainPreferences extends TBaseConfig{
    /*general configuration*/
    private static String ID = "main_";
    private int language = TLanguage.NONE;
    private int fontSize = 1;
    private int nightMode = 1;

    // TTS
    private String speechEngine = null;
    /**
     * Public, so it can be assigned directly, but only setSpeechRate saves it;
     * TVoiceService.setSpeechRate(int) divides by 5, so the default 5 maps to rate 1.0.
     */
    public int speechRate = 5;

    // Online
    public boolean translationService = true;

    public MainPreferences(SharedPreferences mPrefs) {
        super(mPrefs);

        load();
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
        save();
    }

    public String getSpeechEngine() {
        return speechEngine;
    }

    public void setSpeechEngine(String speechEngine) {
        this.speechEngine = speechEngine;
        save();
    }

    public int getSpeechRate() {
        return speechRate;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
        save();
    }

    public boolean isTranslationServiceEnabled() {
        return translationService;
    }

    public void setTranslationService(boolean translationService) {
        this.translationService = translationService;
        save();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        save();
    }

    @Override
    public void save() {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putInt(ID + "language", language);

        editor.putInt(ID + "font_size", fontSize);
        editor.putInt(ID + "night_mode", nightMode);

        //tts
        editor.putString(ID + "speech_engine", speechEngine);
        editor.putInt(ID + "speech_rate", speechRate);

        //translate
        editor.putBoolean(ID + "t_service", translationService);


        // commit writes synchronously, so a setter returns only after the store holds the new
        // values.
        editor.commit();
    }

    @Override
    public void load() {
        // From Android 10 the default for the translation switch becomes off; a value already
        // stored still wins at the read below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            translationService = false;
        }

        // Each read falls back to the field's current value, so absent keys keep the initializer
        // defaults.
        language  = mPrefs.getInt(ID + "language", language);
        fontSize  = mPrefs.getInt(ID + "font_size", fontSize);
        nightMode = mPrefs.getInt(ID + "night_mode", nightMode);

        speechEngine   = mPrefs.getString(ID + "speech_engine", speechEngine);
        speechRate     = mPrefs.getInt(ID + "speech_rate", speechRate);
        translationService = mPrefs.getBoolean(ID + "t_service", translationService);
    }
}
