package com.oblaren.inputmethod.inputmode.pinyin2;

import com.oblaren.gbime.engine.IndexTriple;

/**
 * Callback given the option triple that PinyinSettings.setOption has just changed or created.
 */
public interface OptionChangeListener {
    public void onOptionChanged(IndexTriple tripe);
}
