/*
 * Parses a Keyboard element into public fields that describe one keyboard, plus optional
 * engine-option and coincide-default-data children. Attributes are handled in one pass: string
 * values are resolved through EngineUtils.resolveString and stored resolved, integers fall back to
 * -1, and booleans fall back to the field's current value. Children go to their own parsers, which
 * consume their elements, and the loop stops at the Keyboard end tag. ImeSettings and
 * InputModeProperties both create these.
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

public final class KeyboardProperties implements Tagged {
	public String key = null;
	public String icon = null;
	public String label = null;
	public String langDataPath = null;
	private EngineConfig engineConfig = null;
	private CoincideDefaultDataProperties coincideDefaultData = null;
	private Context context;
	public String type = null;
	public String layout = null;

	/**
	 * -1 marks a language or mode that was not given; parse passes -1 again as the integer
	 * fallback, so both cases read the same.
	 */
	public int language = -1;
	public int mode = -1;
	public String name = null;
	/**
	 * Boolean defaults: isDisplay starts true and the others false; parse changes them only when
	 * the attribute appears.
	 */
	public boolean isUsing = false;
	public boolean isPop = false;
	public boolean enableCaps = false;
	public boolean isDisplay = true;
	public String category = null;

	public KeyboardProperties(Context context) {
		this.context = context;
	}

	public final EngineConfig getEngineConfig() {
		return engineConfig;
	}

	public final CoincideDefaultDataProperties getCoincideDefaultData() {
		return coincideDefaultData;
	}

	// =============================================================================
	// XXX: Public methods
	// =============================================================================
	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = null;

			// If an attribute repeats, the later one overwrites the field.
			if (name.equals("mode")) {
				int value2 = attrs.getAttributeIntValue(i, -1);
				this.mode = value2;
			} else if (name.equals("type")) {
				value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
				this.type = value;
			} else if (name.equals("layout")) {
				value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
				this.layout = value;
			} else if (name.equals("name")) {
				value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
				// this. is required here because the local name holds the attribute name and
				// shadows the field.
				this.name = value;
			} else if (name.equals("key")) {
				value = attrs.getAttributeValue(i);
				key = EngineUtils.resolveString(context, value);
			} else if (name.equals("icon")) {
				value = attrs.getAttributeValue(i);
				icon = EngineUtils.resolveString(context, value);
			} else if (name.equals("label")) {
				value = attrs.getAttributeValue(i);
				label = EngineUtils.resolveString(context, value);
			} else if (name.equals("langDataPath")) {
				value = attrs.getAttributeValue(i);
				langDataPath = EngineUtils.resolveString(context, value);
			} else if (name.equals("language")) {
				language = attrs.getAttributeIntValue(i, -1);
			} else if (name.equals("isPop")) {
				// The field's current value is the fallback, so a boolean the attribute set cannot
				// read keeps its default; isDisplay, for example, stays true.
				isPop = attrs.getAttributeBooleanValue(i, isPop);
			} else if (name.equals("enableCaps")) {
				enableCaps = attrs.getAttributeBooleanValue(i, enableCaps);
			} else if (name.equals("isDisplay")) {
				isDisplay = attrs.getAttributeBooleanValue(i, isDisplay);
			} else if (name.equals("category")) {
				value = attrs.getAttributeValue(i);
				category = EngineUtils.resolveString(context, value);
			} else if (name.equals("isUsing")) {
				isUsing = attrs.getAttributeBooleanValue(i, isUsing);
			} else if (name.equals("loadType")) {
				value = attrs.getAttributeValue(i);
				value = EngineUtils.resolveString(context, value);
			}
		}

		int event = 0;
		try {
			do {
				event = xmlPullParser.next();
				// This END_TAG is the Keyboard's own, since each child parser reads its element
				// through its end tag.
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equals("engine-option")) {
						EngineConfig temp3 = new EngineConfig(context);
						temp3.parse(xmlPullParser);
						// A second engine-option child replaces the first; the same holds for
						// coincide-default-data.
						this.engineConfig = temp3;
					} else if (tag.equals("coincide-default-data")) {
						CoincideDefaultDataProperties temp4 = new CoincideDefaultDataProperties();
						temp4.parse(xmlPullParser);
						this.coincideDefaultData = temp4;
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
