/*
 * Runs keyboard view work on this handler's thread, chosen by message code. Code 3 repeats a key,
 * 4 shows popup characters for a touch event, 5 starts voice recognition, 6 closes the voice
 * dialog and 7 resizes the microphone image to match the volume. It reads and writes the owning
 * view's key and voice fields directly.
 */
package com.oblaren.inputmethod.keyboard;

import com.oblaren.inputmethod.R;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

final class KeyboardMessageHandler extends Handler {
    private KeyboardView v;
    
    KeyboardMessageHandler(KeyboardView view) {
        this.v = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // The repeat reschedules itself every 50 ms while repeatKey returns true and a
                // long-press key index is set. Either repeatKey returning false or
                // longPressKeyIndex becoming -1 ends the loop.
                if (KeyboardView.repeatKey(v) && v.longPressKeyIndex != -1) {
                    this.sendMessageDelayed(Message.obtain(this, 3), 50);
                }
                break;
            
            case 4:
                 KeyboardView.showPopupCharacters(v, (MotionEvent) msg.obj);
                 break;
            
            case 5:
                 v.voiceActive = true;
                 v.startRecognize();
                 break;
            
            case 6:
                 v.voiceDialog.dismiss();
                 v.voiceActive = false;
                 break;
            
            case 7:
                 // Volume buckets: 0 uses the default width, 1 to 9 the minimum, 10 to 19 the
                 // middle and 20 to 29 the maximum. A value of 30 or more, or a negative one,
                 // leaves the size unchanged. For example, volume 15 applies the middle width to
                 // both width and height.
                 if(v.volumeLevel == 0) {
                     int width = (int)v.getContext().getResources().getDimension(R.dimen.gbime_voice_image_width);
                     v.voiceDialog.setMicSize(width, width);
                 }
                 else if(v.volumeLevel > 0 && v.volumeLevel < 10) {
                     int width = (int)v.getContext().getResources().getDimension(R.dimen.gbime_voice_image_width_min);
                     v.voiceDialog.setMicSize(width, width);
                 }
                 else if(v.volumeLevel >= 10 && v.volumeLevel < 20) {
                     int width = (int)v.getContext().getResources().getDimension(R.dimen.gbime_voice_image_width_mid);
                     v.voiceDialog.setMicSize(width, width);
                 }
                 else if(v.volumeLevel >= 20 && v.volumeLevel < 30) {
                     int width = (int)v.getContext().getResources().getDimension(R.dimen.gbime_voice_image_width_max);
                     v.voiceDialog.setMicSize(width, width);
                 }

                 break;
        }
    }
}
