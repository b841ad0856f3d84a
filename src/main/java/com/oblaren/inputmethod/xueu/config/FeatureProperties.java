/*
 * Keeps the class attribute of a feature element, which ImeSettings collects into its features
 * list; the stored string stays unresolved until getClassName resolves it against the context.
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

public final class FeatureProperties implements Tagged {
	private String className = null;

	private Context context;

	public FeatureProperties(Context context) {
		this.context = context;
	}

	public final String getClassName() {
		// Resolution runs on each call rather than once at parse time; a null className is handed
		// to resolveString as it is.
		return EngineUtils.resolveString(context, className);
	}

	public final void parse(XmlPullParser xmlPullParser) {
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
			String name = attrs.getAttributeName(i);
			String value = attrs.getAttributeValue(i);

			if (name.equals("name")) {
			} else if (name.equals("class")) {
				className = value;
			}
		}

		// Stops on the first event that is not a start tag, leaving the caller's loop to continue
		// after this element.
		int event = 0;
		try {
			// Skip start tags; any other event ends the element
			do {
				event = xmlPullParser.next();
			} while (event == XmlPullParser.START_TAG);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
