/*
 * Finishes handwriting on the OpenGL paint view when message 0 arrives. It clears the writing
 * flag, notifies the listener and has the dispatcher commit its candidate. It then tells the
 * surface view to finish and marks the next stroke as the first.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.os.Handler;
import android.os.Message;

final class OpenGLPaintHandler extends Handler{
    
    private FullscreenHwOpenGLPaintView view;
    OpenGLPaintHandler( FullscreenHwOpenGLPaintView view){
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
                view.surfaceView.finishHandwriting();
                view.firstStroke = true;
                break;
            default :
                break;
        }
    }
}
