/*
 * Wraps Android text-to-speech and speech recognition for English and Arabic. The constructor
 * stores the engine and rate and starts an engine; the engine comes up asynchronously, and on
 * success onInit records which of the two languages it can speak, selects English, notifies the
 * callbacks and posts an EVoiceServiceInitialized event on the EventBus. speakText applies pitch
 * and rate per call, and a single stored callback, mSpeakDone, is told when an utterance ends.
 * Switching engine shuts the old TextToSpeech down and builds a new one the same way.
 */
package com.mitetia.qdic.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.mitetia.qdic.events.EVoiceServiceInitialized;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class TVoiceService {
    /**
     * Request code passed to startActivityForResult, so the fragment can recognize the
     * recognizer's reply.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    public static final int VOICE_DATA_CHECK = 1;

    public static final String TAG = "VOICE_SERVICE";

    private Context mContext;

    /* user configuration*/
    private String mEngine;
    /**
     * ISO-639 code of the locale last passed to setTTSLanguage; null until that first runs.
     */
    private String mLanguage;

    /**
     * Start true; onInit sets them again for each engine, false when it reports missing data or no
     * support.
     */
    private boolean mArabicTTSAvailable = true;
    private boolean mEnglishTTSAvailable = true;

    private float mPitch = 1.0f;
    private float mSpeechRate = 1.0f;

    private boolean mTextToSpeechAvailable;
    private TextToSpeech mTts;

    /**
     * Set back to false when an engine restart begins and true when onInit arrives, whatever its
     * status.
     */
    private boolean isInitialized;

    private ITaskCompleted mInitCallback;
    /**
     * Only one speak callback is held: each speakText call with a callback replaces the previous
     * one, and the progress listener reports to whichever is current when an utterance ends.
     */
    private ITaskCompleted mSpeakDone;

    public TVoiceService(Context c, String engine, int speechRate, ITaskCompleted engineTestListener) {
        this.mContext = c;

        /*initialize*/
        this.mEngine = engine;
        // The int overload, so a setting of 5 becomes rate 1.0.
        setSpeechRate(speechRate);
        this.mInitCallback = engineTestListener;

        /* Check if specific engine id defined */
        if(this.mEngine == null){
            // mTts is still null at this point, so this yields null; onInit later replaces a null
            // engine with the engine's default.
            this.mEngine = getDefaultEngine();
        }

        /*initialize tts service */
        initTextToSpeech(this.mEngine, null);
    }

    /**
     * Returns two parallel arrays, labels at index 0 and engine names at index 1, or null when no
     * engine object exists or it lists no engines.
     */
    public String[][] getEngines() {
        if(mTts == null){
            return null;
        }

        List<TextToSpeech.EngineInfo> engines = mTts.getEngines();
        if(engines.size() == 0){
            return null;
        }

        String[] lbls = new String[engines.size()];  String[] vals = new String[engines.size()];
        for(int i = 0; i < engines.size(); i++){
            lbls[i] = engines.get(i).label;
            vals[i] = engines.get(i).name;
        }

        return new String[][] {lbls, vals};
    }

    public String getDefaultEngine(){
        if(mTts == null) return  null;

        return mTts.getDefaultEngine();
    }

    public String getEngine(){
        return mEngine;
    }

    public  void setEngine(String engine, ITaskCompleted callback){
        initTextToSpeech(engine, callback);
    }

    // Language codes follow ISO-639
    public int getLanguage(){
        int language = TLanguage.ENGLISH;
        // Any code other than "ar" counts as English.
        if(this.mLanguage.equals("ar")){
            language = TLanguage.ARABIC;
        }
        return  language;
    }

    public boolean isTTSLanguageSupported(int language){
        if (mTts == null) {
            return false;
        }

        // Any id other than ENGLISH is answered with the Arabic flag.
        if (language == TLanguage.ENGLISH) {
            return mEnglishTTSAvailable;
        } else {
            return mArabicTTSAvailable;
        }
    }

    public boolean setTTSLanguage(int language){
        if (mTts == null) {
            return false;
        }

        // Any id other than ARABIC selects English.
        Locale locale = new Locale("en");
        if(language == TLanguage.ARABIC){
            locale = new Locale("ar");
        }

        int result = mTts.setLanguage(locale);
        boolean success = true;
        // Missing data or no support returns false and opens the voice-data install screen;
        // mLanguage is updated either way.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            success = false;
            installTTS();
        }

        mLanguage = locale.getLanguage();
        return success;
    }

    public void installTTS(){
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // NEW_TASK lets the activity start from a context that need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            mContext.startActivity(intent);
        }
        catch (Exception ignored) {
        }
    }

    public void initTextToSpeech(final String engine, final ITaskCompleted callback){
        // The old engine is shut down before mTts is overwritten, since afterwards no reference to
        // it would remain.
        isInitialized = false;
        shutdown();
        final ITaskCompleted initCallback = mInitCallback;
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                isInitialized = true;
                try {
                    if (status == TextToSpeech.SUCCESS) {
                        mTextToSpeechAvailable = true;
                        mEnglishTTSAvailable = true;
                        mArabicTTSAvailable = true;
                        // No engine named means the default one.
                        mEngine = engine == null ? mTts.getDefaultEngine() : engine;
                        //Start with english as the active language
                        setTTSLanguage(TLanguage.ENGLISH);

                        //test english language
                        int result;
                        Locale locale = new Locale("en");
                        result = mTts.isLanguageAvailable(locale);
                        // Both flags were set true above, so each language check can only clear
                        // its own flag.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            mEnglishTTSAvailable = false;
                        }

                        //test arabic language
                        locale = new Locale("ar");
                        result = mTts.isLanguageAvailable(locale);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            mArabicTTSAvailable = false;
                        }

                        // The per-call callback and the constructor's listener both receive
                        // success, and only on this success path.
                        if(callback != null) {
                            callback.onCompleted(null, true);
                        }
                        if(initCallback != null) {
                            initCallback.onCompleted(null, true);
                        }

                        EventBus.getDefault().post(new EVoiceServiceInitialized());

                        // onError wraps the reported utterance id string in an Exception; onDone
                        // reports success.
                        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                            }

                            @Override
                            public void onError(String s) {
                                if(mSpeakDone != null){
                                    mSpeakDone.onCompleted(new Exception(s), false);
                                }
                            }

                            @Override
                            public void onDone(String s) {
                                if(mSpeakDone != null){
                                    mSpeakDone.onCompleted(null, true);
                                }
                            }
                        });
                    } else {
                        // isInitialized is still true here, so callers must check
                        // isTextToSpeechAvailable to tell failure from success.
                        mTextToSpeechAvailable = false;
                        Log.e(TAG, "Voice output not available");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Voice input not available");
                    Log.e(TAG, ex.getMessage());
                }
            }
        }, engine);
    }

    //QUEUE_FLUSH: Any speech currently playing is stopped, any other entries in the
    // queue is dropped in favor of the current string.
    public void speakText(String key) {
        if (mTts == null || key == null) return;

        // A fresh id per call lets the progress listener fire for each utterance.
        String utteranceId = UUID.randomUUID().toString();
        //set parameters
        mTts.setPitch(mPitch);
        mTts.setSpeechRate(mSpeechRate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTts.speak(key, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

            // Before Lollipop the utterance id goes in the params map, and the text is queued
            // behind any current speech instead of replacing it.
            mTts.speak(key, TextToSpeech.QUEUE_ADD, map);
        }
    }

    public void speakText(String key, ITaskCompleted callback) {
        if(mTts == null){
            return;
        }

        // Not stored when mTts is null, so an earlier callback stays in place.
        mSpeakDone = callback;
        speakText(key);
    }

    public boolean isTextToSpeechAvailable(){
        return mTextToSpeechAvailable;
    }

    public boolean isSpeechToTextAvailable(){
        try {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            // Available means at least one installed activity handles the recognize-speech intent;
            // a lookup error also answers false.
            if(activities.size() != 0) {
                return true;
            }
            else{
                Log.e(TAG, "Voice input not available");
            }
        }
        catch (Exception ignored) {
        }
        return false;
    }

    public void startVoiceRecognition(Fragment fragment) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            // This second EXTRA_LANGUAGE put replaces the package-name value above, so the request
            // asks for English.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    Locale.ENGLISH.toLanguageTag());
            intent.putExtra("calling_package", mContext.getPackageName());

            // The recognized phrases, at most 5, come back in the fragment's onActivityResult
            // under VOICE_RECOGNITION_REQUEST_CODE; with no recognizer installed the exception is
            // swallowed and nothing happens.
            fragment.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        }
        catch (ActivityNotFoundException anf) {
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public float getPitch() {
        return mPitch;
    }

    public void setPitch(float pitch) {
        this.mPitch = pitch;
    }

    public float getSpeechRate() {
        return mSpeechRate;
    }

    public void setSpeechRate(int rate) {
        // Example: 5 gives 1.0, 10 gives 2.0 and 1 gives 0.2.
        this.mSpeechRate = rate / 5.0f; //a setting of 5 is normal speed
    }

    public void setSpeechRate(float rate) {
        this.mSpeechRate = rate;
    }

    public void shutdown(){
        // On success mTts becomes null, so the speaking methods return early until
        // initTextToSpeech builds a new engine.
        if(mTts != null) {
            if(mTts.isSpeaking()){
                mTts.stop();
            }
            try {
                mTts.stop();
                mTts.shutdown();
                mTts = null;
            } catch (Exception e) {
            }
        }
    }
}
