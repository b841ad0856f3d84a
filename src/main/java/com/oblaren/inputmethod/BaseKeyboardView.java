/*
 * Stores the themed keyboard passed to the constructor and forwards theme refreshes to it when one
 * is set.
 */
package com.oblaren.inputmethod;

import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.theme.ThemeListener;

public abstract class BaseKeyboardView implements ThemeListener {

    private ThemedKeyboard keyboard;

    public BaseKeyboardView(ThemedKeyboard keyboard, int i, int keyboardId, String layoutNum) {
        this.keyboard = keyboard;
    }

    public StateHolder getState(int x) {
        return StateHolder.configure(false, true);
    }

    public final ThemedKeyboard getKeyboard() {
        return keyboard;
    }

    @Override
    public void updateTheme() {
        // With a null keyboard, a theme update does nothing.
        if (keyboard != null) {
            keyboard.updateTheme();
        }
    }
}
