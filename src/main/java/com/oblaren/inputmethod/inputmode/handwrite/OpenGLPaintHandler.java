package com.oblaren.inputmethod.inputmode.handwrite;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the writing timeout (what == 0). Ends handwriting in the renderer instead of resetting a
 * bitmap.
 */
final class OpenGLPaintHandler extends Handler{
    
    private FullscreenHwOpenGLPaintView view;
    OpenGLPaintHandler( FullscreenHwOpenGLPaintView view){
        this.view = view;
    }
    
    @Override
    public final void handleMessage(final Message m){
        switch (m.what) {
            case 0 :
                view.writing = false;
                if(view.finishListener != null){
                	view.finishListener.onFinish();
                }
                if(view.inputListener != null){
                	view.inputListener.onFinish();
                }
                view.renderer.finishHandwriting();
                // The next touch then counts as the first stroke again.
                view.firstStroke = true;
                break;
            default :
                break;
        }
    }
}
