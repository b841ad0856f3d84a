/*
 * Collects the children of an engine-option element: each option becomes an OptionProperties
 * appended to items in document order, and a correction becomes the single CorrectionProperties.
 * parse is called with the parser on the engine-option start tag and returns once that element's
 * events end; KeyboardProperties and InputModeProperties both drive it.
 */
package com.oblaren.inputmethod.xueu.config;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.inputmethod.Tagged;

public final class EngineConfig implements Tagged {
	/**
	 * Raw list of OptionProperties; it is empty rather than null when no option child exists.
	 */
	private List items = new LinkedList();
	/**
	 * Null until a correction child is seen; a later correction replaces an earlier one.
	 */
	private CorrectionProperties correction = null;

// =============================================================================
// Constructor
// =============================================================================
	public EngineConfig(Context context) {
	}

	public final List getItems() {
		return items;
	}

	// =============================================================================
	// XXX: Public methods
	// =============================================================================
	public final void parse(XmlPullParser xmlPullParser) {
		try {
			do {
				// Each child parser reads its own element through its end tag, so an END_TAG here
				// belongs to engine-option itself and ends the loop.
				int event = xmlPullParser.next();
				if (event == XmlPullParser.END_TAG) {
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equals("option")) {
						OptionProperties temp = new OptionProperties(this);
						// parse runs before add, so the stored entry already holds its attributes
						// and the parser has moved past the option.
						temp.parse(xmlPullParser);
						items.add(temp);
					} else if (tag.equals("correction")) {
						CorrectionProperties temp2 = new CorrectionProperties(this);
						temp2.parse(xmlPullParser);
						this.correction = temp2;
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

	public final CorrectionProperties getCorrection() {
		return correction;
	}
}
