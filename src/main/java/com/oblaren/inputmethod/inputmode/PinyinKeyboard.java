/*
 * Keyboard that tracks the key with code 7683 while its layout is parsed, saving that key's label
 * and output text. updateProximity turns the key into a separator key with code 4120 and no
 * output, and buildKeyGrid restores its code, label and output. hasSeparator reports whether
 * output text is present, which holds in the restored form. getKeys exposes only that key.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;
import com.oblaren.inputmethod.keyboard.ThemedKey;

import org.xmlpull.v1.XmlPullParser;

public final class PinyinKeyboard extends ThemedKeyboard
{
    private ThemedKey modeKey;
    
    /**
     * Per instance, so each keyboard keeps its own mode key's original label and output. No
     * initialiser: createKey sets them while the superclass constructor parses.
     */
    private CharSequence savedLabel;
    
    private CharSequence savedSubLabel;
    
    private Context context2;

    public PinyinKeyboard(Context context, XmlPullParser parser) {
        super(context, parser);
        this.context2 = context;
    }

    @Override
    protected final com.oblaren.inputmethod.keyboard.Key createKey(Context context,
            com.oblaren.inputmethod.keyboard.Row row, XmlPullParser parser) {
        // If several keys carry code 7683, the last one parsed is kept.
        ThemedKey key = (ThemedKey) super.createKey(context, row, parser);
        switch (key.codes[0]) {
        case 7683:
            this.modeKey = key;
            savedLabel = key.label;
            savedSubLabel = key.outputText;
            break;
        }
        return key;
    }

    public final void buildKeyGrid()
    {
        if (this.modeKey != null)
        {
        	// Code, label and output are restored.
        	this.modeKey.codes[0] = 7683;
        	this.modeKey.label = savedLabel;
            this.modeKey.outputText = savedSubLabel;
        }
    }

    /**
     * Needs a parsed key with code 7683, because modeKey is otherwise null. Clearing outputText
     * makes hasSeparator return false afterwards.
     */
    public final void updateProximity()
    {
        String separator = this.context2.getResources().getString(R.string.separator);
        this.modeKey.codes[0] = 4120;
        this.modeKey.label = separator;
        this.modeKey.outputText = null;
    }

    /**
     * True only while a tracked key has output text, so a key whose original output is null never
     * reports true.
     */
    public final boolean hasSeparator()
    {
        return (this.modeKey != null) && (this.modeKey.outputText != null);
    }

    @Override
    public final ThemedKey[] getKeys()
    {
        // Always a one-element array, which holds null when no key with code 7683 was parsed.
        return new ThemedKey[] { this.modeKey };
    }
}
