/*
 * Parses an intent element: action, targetClass and targetPackage are read from its attributes,
 * and an intent-filter child is parsed into an IntentFilterProperties. PreferenceProperties
 * creates one for its intent child, and the getters hand back the stored values as they are.
 */
package com.oblaren.inputmethod.xueu.config;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.Tagged;

public final class IntentProperties implements Tagged {
	private String action = null;
	private String targetClass = null;
	private String targetPackage = null;
	private IntentFilterProperties intentFilter = null;
	private Context context;

	public IntentProperties(Context context) {
		this.context = context;
	}

	public final String getAction() {
		return action;
	}

	// =============================================================================
	// XXX: Public methods
	// =============================================================================
	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);

			// Unlike PreferenceProperties, values are resolved here at parse time, so the getters
			// return resolved strings; an absent attribute leaves its field null.
			value = EngineUtils.resolveString(context, value);
			if (name.equals("action")) {
				action = value;
			} else if (name.equals("targetClass")) {
				targetClass = value;
			} else if (name.equals("targetPackage")) {
				targetPackage = value;
			}
		}

		try {
			do {
				int event = xmlPullParser.next();
				// This END_TAG closes the intent element, since the filter parser has already read
				// through its own.
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();

					if (tag.equals("intent-filter")) {
						// The filter parser consumes the whole intent-filter element; a second
						// intent-filter child would replace the first.
						IntentFilterProperties temp2 = new IntentFilterProperties(this, context);
						temp2.parse(xmlPullParser);
						this.intentFilter = temp2;
					}

					break;

				default:
					// Any event other than a start tag ends the element
					return;
				}

			} while (true);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String getTargetClass() {
		return this.targetClass;
	}

	public final String getTargetPackage() {
		return this.targetPackage;
	}

	public final IntentFilterProperties getIntentFilter() {
		return this.intentFilter;
	}
}
