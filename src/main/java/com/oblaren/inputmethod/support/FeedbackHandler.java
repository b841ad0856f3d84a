/*
 * Runs delayed feedback for a FeedbackController. Code 1 plays the key-down sound through the
 * controller's sound manager, code 2 restarts vibration for the shared duration, and any other
 * code is ignored.
 */
package com.oblaren.inputmethod.support;

import android.os.Handler;
import android.os.Message;

import com.oblaren.inputmethod.settings.KeySoundManager;

final class FeedbackHandler extends Handler {
    private FeedbackController owner;

    FeedbackHandler(FeedbackController feedbackController) {
        this.owner = feedbackController;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                KeySoundManager soundManager = this.owner.settings;
                int currentKey = msg.arg1;
                soundManager.playKeyDown();
                return;
            case 2:
                // Cancelling first stops any vibration still running before the new one starts.
                this.owner.vibrator.cancel();
                this.owner.vibrator.vibrate(FeedbackController.vibrateDuration);
                return;
            default:
                return;
        }
    }
}
