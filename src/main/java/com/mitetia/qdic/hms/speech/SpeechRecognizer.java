/*
 * Runs speech recognition through the ML Kit capture activity hosted by a fragment:
 * startRecognizing launches it for result with RECOGNIZER_INTENT_CODE, and the fragment must pass
 * its onActivityResult arguments to getActivityResult to read the recognized text. The API key is
 * set on the shared MLApplication instance in the constructor, and destroy releases the recognizer
 * created there.
 */
package com.mitetia.qdic.hms.speech;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.hms.mlsdk.asr.MLAsrRecognizer;
import com.huawei.hms.mlsdk.common.MLApplication;

public class SpeechRecognizer {
    /**
     * Public and mutable; a change must happen before startRecognizing, or getActivityResult will
     * not match the request code that comes back.
     */
    public static int RECOGNIZER_INTENT_CODE = 1020;
    Fragment mFragment;
    MLAsrRecognizer mSpeechRecognizer;

    /**
     * The fragment must already be attached, since its context is used to create the recognizer.
     */
    public SpeechRecognizer(Fragment fragment, String apiKey) {
        MLApplication.getInstance().setApiKey(apiKey);
        mFragment = fragment;
        mSpeechRecognizer = MLAsrRecognizer.createAsrRecognizer(fragment.getContext());
    }

    public void startRecognizing() {
        Intent intent = new Intent(mFragment.getContext(), MLAsrCaptureActivity.class)
                .putExtra("LANGUAGE", "en-US")
                .putExtra("FEATURE", 11);
        mFragment.startActivityForResult(intent, RECOGNIZER_INTENT_CODE);
    }

    /**
     * Returns the "result" string only for a matching request code and resultCode 0 with non-null
     * extras holding that key; every other path, including errors, returns null.
     */
    public String getActivityResult(int requestCode, int resultCode, Intent data) {
        String result=null;
        if (requestCode == RECOGNIZER_INTENT_CODE) {
            // The capture activity returns 0 on success and -1 on failure.
            String scanResult = null;
            if (resultCode == 0) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return null; // recognized nothing.
                    }
                    if (bundle.containsKey("result")) {
                        scanResult = bundle.getString("result");
                        result=scanResult;
                    }
                }
            } else if (resultCode == -1) {
                if (data == null)
                    return null; // recognized nothing.
                // The error details are read but not used.
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("errorCode")) {
                    int errorCode = bundle.getInt("errorCode");
                }
                if (bundle != null && bundle.containsKey("errorMessage")) {
                    String errorMessage = bundle.getString("errorMessage");
                }
                if (bundle != null && bundle.containsKey("subErrorCode")) {
                    int subErrorCode = bundle.getInt("subErrorCode");
                }
            }
        }
        return result;
    }

    public void destroy() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
    }

}
