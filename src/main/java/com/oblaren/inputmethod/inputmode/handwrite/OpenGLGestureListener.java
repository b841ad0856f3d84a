/*
 * Handles a single tap on the OpenGL paint view by cancelling the pending finish message and, if a
 * touch dispatcher is set, dispatching a null touch. Unlike the finger-paint listener, it does not
 * reset or redraw the view.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class OpenGLGestureListener extends GestureDetector.SimpleOnGestureListener{
    
    private FullscreenHwOpenGLPaintView view;
    
    OpenGLGestureListener(FullscreenHwOpenGLPaintView view){
        this.view = view;
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Message 0 is the one OpenGLPaintHandler acts on to finish writing.
        view.glHandler.removeMessages(0);
        if (view.touchDispatcher != null) {
            view.touchDispatcher.dispatchTouch(null);
        }
        return true;
    }
}
