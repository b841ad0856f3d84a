/*
 * Loads keyboard layouts compiled into the app as XML resources. The layout name is looked up as
 * an "xml" resource in the app's own package and the resulting parser is passed to PinyinKeyboard.
 * A null name returns null. An unknown name gives identifier 0, and getXml throws
 * Resources.NotFoundException for it.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.oblaren.inputmethod.inputmode.PinyinKeyboard;

final class ResourceKeyboardSource
    implements KeyboardSource
{
    ResourceKeyboardSource(KeyboardManager keyboardmanager)
    {
    }

    @Override
    public final ThemedKeyboard loadKeyboard(Context context, String name)
    {
        PinyinKeyboard pinyinkeyboard = null;
        if(name != null)
        {
            String packageName = context.getPackageName();
            int identifier = context.getResources().getIdentifier(name, "xml", packageName);
            XmlResourceParser xmlresourceparser = context.getResources().getXml(identifier);
            pinyinkeyboard = new PinyinKeyboard(context, xmlresourceparser);
        }
        return pinyinkeyboard;
    }
}
