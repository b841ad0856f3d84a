/*
 * Parses an inputmode element: the type attribute is resolved and kept, and each Keyboard child
 * becomes a KeyboardProperties appended to keyboards. An engine-option child is parsed into a
 * fresh EngineConfig. ImeSettings builds one of these for each inputmode tag it meets.
 */
package com.oblaren.inputmethod.xueu.config;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.Tagged;

public final class InputModeProperties implements Tagged {

	/**
	 * Created empty in the constructor, unlike the lazily created lists in ImeSettings, so it is
	 * never null.
	 */
	private List keyboards;

	private String type;

	private Context context;

	public InputModeProperties(Context context) {
		this.context = context;
		this.type = null;
		this.keyboards = new LinkedList<KeyboardProperties>();
	}

	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);

			if (name.equals("inputMode")) {
				// -1 is the integer fallback here, the same value KeyboardProperties uses for its
				// defaults.
				int value = attrs.getAttributeIntValue(i, -1);
			} else if (name.equals("type")) {
				// type is resolved once at parse time and stored already resolved.
				String value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
				this.type = value;
			} else if (name.equals("language")) {
				int value = attrs.getAttributeIntValue(i, -1);
			} else if (name.equals("langDataPath")) {
				String value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
			} else if (name.equals("label")) {
				String value = attrs.getAttributeValue(i);
			} else if (name.equals("icon")) {
				String value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
			} else if (name.equals("name")) {
				String value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
			}
		}

		int event = 0;
		try {
			do {
				event = xmlPullParser.next();
				// An END_TAG here is this inputmode's own, since each child parser reads its
				// element through its end tag.
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					EngineUtils.logDebug("InputmodeProperties", "CoincideDefaultDataProperties#sesolveAbc InputmodeProperties tag = " + tag);

					if (tag.equals("engine-option")) {
						EngineConfig temp2 = new EngineConfig(context);
						// Running the EngineConfig parser moves past the whole engine-option
						// element, so the loop resumes at the next sibling instead of meeting that
						// element's children or end tag.
						temp2.parse(xmlPullParser);
					} else if (tag.equals("Keyboard")) {
						KeyboardProperties keyboardProperties = new KeyboardProperties(context);
						keyboardProperties.parse(xmlPullParser);
						keyboards.add(keyboardProperties);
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
