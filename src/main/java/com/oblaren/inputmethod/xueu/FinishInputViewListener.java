/*
 * Declares a single no-argument callback, onFinishInputView, that implementers receive.
 */
package com.oblaren.inputmethod.xueu;

public interface FinishInputViewListener
{
    void onFinishInputView();
}
