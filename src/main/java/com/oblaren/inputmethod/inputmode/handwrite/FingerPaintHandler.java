/*
 * Runs the end-of-writing step for the finger-paint view when message 0 arrives. It clears the
 * writing flag, notifies the handwriting listener, has the touch dispatcher commit its candidate
 * and finally resets the view.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.os.Handler;
import android.os.Message;

final class FingerPaintHandler extends Handler{
    
    private FullscreenHwFingerPaintView view;
    FingerPaintHandler( FullscreenHwFingerPaintView view){
        this.view = view;
    }
    
    @Override
    public final void handleMessage(final Message m){
        // Any other message code is ignored.
        switch (m.what) {
            case 0 :
                view.writing = false;
                if(view.handwriteListener != null){
                	view.handwriteListener.onFinish();
                }
                if(view.touchDispatcher != null){
                	view.touchDispatcher.commitCandidate();
                }
                view.reset();
                break;
            default :
                break;
        }
    }
}
