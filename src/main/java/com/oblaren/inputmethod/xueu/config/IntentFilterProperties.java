/*
 * Parses an intent-filter element into a list of ExtraProperties, one per extra child, for
 * IntentProperties. For each extra, the name comes from the start tag's attributes and the value
 * from the text inside it, with a nested loop reading up to the extra's end tag. The parser is
 * expected on the intent-filter start tag.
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

public final class IntentFilterProperties implements Tagged {
	/**
	 * Null until the first extra is added, so getExtras returns null for a filter with no extras.
	 */
	private List extras = null;
	/**
	 * Package-visible because ExtraProperties writes it and the extra-attribute loop reads it
	 * through temp.owner.
	 */
	Context context;

	public IntentFilterProperties(IntentProperties temp, Context context) {
		this.context = context;
	}

	public final List getExtras() {
		return extras;
	}

	// =============================================================================
	// XXX: Public methods
	// =============================================================================
	public final void parse(XmlPullParser xmlPullParser) {
		int event = 0;
		try {
			do {
				event = xmlPullParser.next();
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equals("extra")) {
						ExtraProperties temp = new ExtraProperties(this, context);

						AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
						for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
							String name = attrs.getAttributeName(i);
							String value = attrs.getAttributeValue(i);

							// temp.owner.context is this filter's context, which the
							// ExtraProperties constructor has just set to the same value; each
							// attribute value is resolved, and only name is kept.
							value = EngineUtils.resolveString(temp.owner.context, value);
							if (name.equals("name")) {
								temp.setName(value);
							}
						}

						int extraEvent = 0;

						try {
							do {
								// Example: for an extra named k whose text is v, the first event
								// is TEXT and sets the value to v, then END_TAG breaks; for an
								// empty extra the first event is END_TAG and the value stays null.
								extraEvent = xmlPullParser.next();
								// Only start tags and text keep the extra element open
								if (extraEvent != XmlPullParser.START_TAG && extraEvent != XmlPullParser.TEXT) {
									break;
								}

								switch (extraEvent) {
								case XmlPullParser.START_TAG:
									break;

								case XmlPullParser.TEXT:
									// If several TEXT events arrive, the last one wins.
									temp.setValue(xmlPullParser.getText());
								}
							} while (extraEvent != XmlPullParser.END_TAG);
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The extra is added even when the inner loop stopped on an exception,
						// with whatever name and value it had by then.
						if (extras == null) {
							extras = new LinkedList();
						}

						extras.add(temp);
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
