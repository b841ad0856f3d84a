/*
 * Parses a setting element whose PreferenceScreen child is turned into a PreferenceProperties and
 * kept as screen. ImeSettings builds one per setting tag and adds it to its settings list.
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

public final class PreferenceScreenProperties implements Tagged {
	private PreferenceProperties screen = null;
	private Context context;

	public PreferenceScreenProperties(Context context) {
		this.context = context;
	}

	/**
	 * Null until a PreferenceScreen child has been parsed.
	 */
	public final PreferenceProperties getScreen() {
		return screen;
	}

	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);

			EngineUtils.resolveString(context, value);
		}

		try {
			do {
				int event = xmlPullParser.next();
				if (event == XmlPullParser.END_TAG) {
					// Reaching this end tag with screen still null means the setting had no
					// PreferenceScreen child.
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();

					// The tag match is case-sensitive; a second PreferenceScreen child replaces
					// the first.
					if (tag.equals("PreferenceScreen")) {
						PreferenceProperties temp = new PreferenceProperties(context);
						temp.parse(xmlPullParser);
						screen = temp;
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
}
