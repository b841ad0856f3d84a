/*
 * A keyboard for handwriting mode, built from XML like any ThemedKeyboard. Key creation logs a
 * debug line and then delegates to the parent. The result is cast to ThemedKey, which throws at
 * runtime if the parent returns another Key type.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.Row;
import com.oblaren.inputmethod.keyboard.ThemedKey;
import com.oblaren.inputmethod.keyboard.ThemedKeyboard;

import org.xmlpull.v1.XmlPullParser;

public final class HandwriteKeyboard extends ThemedKeyboard {

	public HandwriteKeyboard(Context context, XmlPullParser parser) {
		super(context, parser);
	}

	@Override
	protected final Key createKey(Context context, Row parent, XmlPullParser parser) {
		EngineUtils.logDebug("HandwriteKeyboard", "createKeyFromXml");
		return (ThemedKey) super.createKey(context, parent, parser);
	}

}
