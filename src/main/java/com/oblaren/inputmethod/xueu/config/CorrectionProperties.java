/*
 * Fills an InputSegment from the attributes of a correction element: charcount goes to start,
 * unitcount to length, and value to both text and its char array. EngineConfig creates one and
 * keeps it as its correction.
 */
package com.oblaren.inputmethod.xueu.config;

import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.InputSegment;
import com.oblaren.inputmethod.Tagged;

public final class CorrectionProperties extends InputSegment implements Tagged {
  public CorrectionProperties(EngineConfig properties) {
  }

  public final void parse(XmlPullParser xmlPullParser) {
    AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
    for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
      String name = attrs.getAttributeName(i);

      if (name.equals("charcount")) {
        // Integer attributes fall back to 0 here.
        start = attrs.getAttributeIntValue(i, 0);
      } else if (name.equals("unitcount")) {
        length = attrs.getAttributeIntValue(i, 0);
      } else if (name.equals("value")) {
        text = attrs.getAttributeValue(i);
        // The null check keeps toCharArray from failing; chars is only replaced when a value
        // string is present.
        if (text != null) {
          chars = text.toCharArray();
        }
      }
    }

    // Stops on the first non-start-tag event so the caller resumes after this element.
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
