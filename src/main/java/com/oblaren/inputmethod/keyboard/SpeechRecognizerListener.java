/*
 * Feeds speech recognition events into the keyboard view. Each result is parsed from its JSON
 * string and appended to the view's recognized text. The last result, unless voice was cancelled,
 * is committed through the action listener, and message 6 is posted after 500 ms to close the
 * dialog. An error is shown in the dialog and posts the same message after one second, and each
 * volume change stores the level and posts message 7 to resize the microphone.
 */
package com.oblaren.inputmethod.keyboard;

import android.os.Bundle;
import android.os.Message;

import com.oblaren.gbime.engine.EngineUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class SpeechRecognizerListener implements RecognizerListener {
    private KeyboardView v;
    
    SpeechRecognizerListener(KeyboardView view) {
        v = view;
    }
    @Override
    public final void onBeginOfSpeech() {

    }

    @Override
    public final void onEndOfSpeech() {

    }

    @Override
    public final void onError(SpeechError error) {
        v.voiceDialog.showResult(error, false);
        Message msg = v.uiHandler.obtainMessage(6);
        v.uiHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
    @Override
    public final void onResult(RecognizerResult results, boolean islast) {

        String text = EngineUtils.parseJsonWords(results.getResultString());
        KeyboardView.appendRecognizedText(v, text);

        // The text is committed only on the final chunk, so everything appended so far is sent in
        // one call.
        if (islast && !v.voiceCancelled) {
            v.actionListener.onText(v.recognizedText);
            Message msg = v.uiHandler.obtainMessage(6);
            v.uiHandler.sendMessageDelayed(msg, 500);
        }

    }

    @Override
    public final void onVolumeChanged(int volume) {
        v.volumeLevel = volume;
        v.uiHandler.sendEmptyMessage(7);
    }
}
