/*
 * Implements the ML Kit speech recognition listener with empty bodies, so every event it gets,
 * from start of speech through partial and final results to errors, is ignored.
 */
package com.mitetia.qdic.hms.speech;

import android.os.Bundle;

import com.huawei.hms.mlsdk.asr.MLAsrListener;

public class SpeechRecognitionListener implements MLAsrListener {

    @Override
    public void onStartingOfSpeech() {

    }

    @Override
    public void onVoiceDataReceived(byte[] data, float energy, Bundle bundle) {
    }

    @Override
    public void onState(int i, Bundle bundle) {
    }

    @Override
    public void onRecognizingResults(Bundle partialResults) {

    }

    @Override
    public void onResults(Bundle results) {

    }

    @Override
    public void onError(int error, String errorMessage) {

    }

    @Override
    public void onStartListening() {

    }
}
