/*
 * Parses the settings element of the input method's configuration into five optional lists:
 * shortcuts, features, settings, input modes and keyboards. Each recognized child tag is handed to
 * its own parser, which consumes that child's events, and the result is appended in document
 * order. The loop ends at the element's end tag or at any other event that is not a start tag;
 * parse errors are printed and the lists keep what was collected so far.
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

public final class ImeSettings implements Tagged {
	/**
	 * Each list stays null until its first matching child appears, so the getters return null, not
	 * an empty list, when a tag is absent.
	 */
	private List features = null;
	private List shortcuts = null;
	private List settings = null;
	private List inputmodes = null;
	private List keyboards = null;

	private Context context;

	public ImeSettings(Context context) {
		this.context = context;
	}

	public final List getFeatures() {
		return features;
	}

	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);

			value = EngineUtils.resolveString(context, value);
		}

		try {
			do {
				int event = xmlPullParser.next();
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();

					// Tag names are compared case-sensitively; keyboards are matched as Keyboard
					// while the other tags are lowercase.
					if (tag.equals("shortcut")) {
						ConfigItem shortcut = new ConfigItem(context);

						shortcut.parse(xmlPullParser);

						// Created lazily on first use; the same pattern repeats for each list
						// below.
						if (shortcuts == null) {
							shortcuts = new LinkedList();
						}

						shortcuts.add(shortcut);
					} else if (tag.equals("feature")) {
						FeatureProperties feature = new FeatureProperties(context);
						feature.parse(xmlPullParser);

						if (features == null) {
							features = new LinkedList();
						}

						features.add(feature);
					} else if (tag.equals("setting")) {
						PreferenceScreenProperties setting = new PreferenceScreenProperties(context);
						setting.parse(xmlPullParser);

						if (settings == null) {
							settings = new LinkedList();
						}

						settings.add(setting);
					} else if (tag.equals("inputmode")) {
						InputModeProperties inputmode = new InputModeProperties(context);
						inputmode.parse(xmlPullParser);

						if (inputmodes == null) {
							inputmodes = new LinkedList();
						}

						inputmodes.add(inputmode);
					} else if (tag.equals("Keyboard")) {
						KeyboardProperties keyboard = new KeyboardProperties(context);
						keyboard.parse(xmlPullParser);

						if (keyboards == null) {
							keyboards = new LinkedList();
						}

						keyboards.add(keyboard);
					}

					// break leaves only the switch; the do loop then reads the next event after
					// the child just parsed.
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

	public final List getShortcuts() {
		return shortcuts;
	}

	public final List getSettings() {
		return settings;
	}

	public final List getKeyboards() {
		return keyboards;
	}
}
