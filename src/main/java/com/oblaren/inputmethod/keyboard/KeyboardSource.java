/*
 * Produces a themed keyboard from a layout name.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;

interface KeyboardSource
{

    public abstract ThemedKeyboard loadKeyboard(Context context, String name);
}
