/*
 * Delays key feedback through a handler bound to the constructing thread. scheduleVibrate and
 * scheduleSettingsRefresh post messages that FeedbackHandler later turns into a vibration or a
 * key-down sound. The sound manager, the vibrator and the static duration are shared with that
 * handler through package-visible fields.
 */
package com.oblaren.inputmethod.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.oblaren.inputmethod.settings.KeySoundManager;

public final class FeedbackController {
    private Context context;
    private Handler handler;
    KeySoundManager settings;
    static int vibrateDuration = 50;
    Vibrator vibrator;


    public FeedbackController(Context context) {
        this.handler = new FeedbackHandler(this);
        // Both scheduling methods need a non-null context here, because the handler uses settings
        // and vibrator when the messages arrive.
        if (context != null) {
            this.context = context;
            this.settings = KeySoundManager.getInstance(this.context);
            this.vibrator = (Vibrator) this.context.getSystemService("vibrator");
        }
    }

    public final void scheduleVibrate() {
        int delay = vibrateDuration;
        // Message code 2 fires after vibrateDuration ms, 50 by default, and the same value then
        // sets the vibration length.
        this.handler.sendEmptyMessageDelayed(2, (long) delay);
    }

    /**
     * The key-down sound plays the given delay after this call.
     */
    public final void scheduleSettingsRefresh(long delay, int currentKey) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = currentKey;
        this.handler.sendMessageDelayed(msg, delay);
    }
}
