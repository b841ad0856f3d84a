/*
 * Parses a PreferenceScreen element: key, title and summary are stored as raw attribute strings,
 * and an intent child becomes an IntentProperties. The getters for key, title and summary resolve
 * against the stored context on each call, while the intent is returned as parsed.
 * PreferenceScreenProperties creates one per PreferenceScreen child.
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

public final class PreferenceProperties implements Tagged {
	private String key = null;
	private String title = null;
	private String summary = null;
	private IntentProperties intent = null;
	private Context context;

	public PreferenceProperties(Context context) {
		this.context = context;
	}

	public final String getKey() {
		return EngineUtils.resolveString(context, key);
	}

	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);

			// Values are kept unresolved here, and resolution is left to the getters.
			if (name.equals("key")) {
				key = value;
			} else if (name.equals("title")) {
				title = value;
			} else if (name.equals("summary")) {
				summary = value;
			}
		}

		try {
			do {
				int event = xmlPullParser.next();
				// This END_TAG closes the PreferenceScreen element, because IntentProperties
				// consumes its own element.
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();

					if (tag.equals("intent")) {
						IntentProperties temp2 = new IntentProperties(context);
						temp2.parse(xmlPullParser);
						// A later intent child replaces an earlier one; intent stays null when
						// there is none.
						intent = temp2;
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

	public final String getTitle() {
		return EngineUtils.resolveString(context, title);
	}

	public final String getSummary() {
		return EngineUtils.resolveString(context, summary);
	}

	public final IntentProperties getIntent() {
		return intent;
	}
}
