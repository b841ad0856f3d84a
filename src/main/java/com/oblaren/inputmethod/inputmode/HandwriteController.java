/*
 * Wraps a handwriting touch listener built once in the constructor from the engine and the two
 * given views, and hands it out through its getter.
 */
package com.oblaren.inputmethod.inputmode;

import android.view.View;

import com.oblaren.inputmethod.inputmode.handwrite.TouchListener;
import com.oblaren.inputmethod.inputmode.handwrite.engine.EngineFacade;

public final class HandwriteController
{
    private TouchListener handwriteCallback = null;

    public HandwriteController(EngineFacade engine, View keyboardHandwrite,
            View pentialHandWrite)
    {
        this.handwriteCallback = new HandwriteTouchListener(this, engine,
                keyboardHandwrite, pentialHandWrite);
    }

    public final TouchListener getHandwriteCallback()
    {
        return this.handwriteCallback;
    }
}
