/*
 * Pinyin keyboard view that, on each key, swaps one key of a PinyinKeyboard between its separator
 * form and its original form according to the engine's count. For counts 1 and 2 the key moves to
 * separator form if it still has output text. For any other count it is restored if its output
 * text is null. getState returns true as the first flag when the key was changed, and keyboards of
 * any other type always get (true, false).
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.BaseKeyboardView;
import com.oblaren.inputmethod.StateHolder;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;

public final class PinyinInputMethod extends BaseKeyboardView
{
	private Context context;
	
    public PinyinInputMethod(Context context,ThemedKeyboard kb)
    {
        super(kb, 4, 1, "拼音");
        this.context = context;
    }

    @Override
    public final StateHolder getState(int key)
    {
        // A keyboard of another type skips the swap.
        if (!(getKeyboard() instanceof PinyinKeyboard)) {
            return StateHolder.configure(true, false);
        }
        PinyinKeyboard kb = (PinyinKeyboard) getKeyboard();
        InputModeEngine engine = InputModeEngine.getInstance(context);
        int count = engine.getCount();
        EngineUtils.logDebugTag("Pinyin26InputMethod", "" + this.getClass().getName() + "#finishOnKey inputState = " + count);
        switch (count) {
        // hasSeparator is true while the mode key still has output text, its original form, so
        // this case switches it to the separator. Once switched, only key 4116 reports a change.
        case 1:
        case 2:
            if (!kb.hasSeparator()) {
                EngineUtils.logDebug("Pinyin26InputMethod", "do not need to setSeparator");
                if (key == 4116) {
                    return StateHolder.configure(true, false);
                }
                else {
                	return StateHolder.configure(false, false);
                }
            }
            EngineUtils.logDebug("Pinyin26InputMethod", "kb.setSeparator");
            kb.updateProximity();
            return StateHolder.configure(true, false);
        // Any other count, including 0: a key still holding output text is left as it is, and
        // otherwise buildKeyGrid restores it.
        default:       	
            if (kb.hasSeparator()) {
                EngineUtils.logDebug("Pinyin26InputMethod", "do not need to reset");
                return StateHolder.configure(false, false);
            }
            EngineUtils.logDebug("Pinyin26InputMethod", "kb.reset");
            kb.buildKeyGrid();
            return StateHolder.configure(true, false);
        }
    }
}
